package privavo.com.android.vidlike.entity.celltick;

/**
 * Image entry of ImagesBean. Nothing in the app reads its fields, so none are declared.
 */
public class MainImageBean {
}
