/*
 * Base status of every typed reply; subclasses only add their own result field.
 */
package privavo.com.android.vidlike.result;

/**
 * Reply of the downloader server: resultCode 0 means success, any other code an error described
 * by resultMsg. Replies that carry data extend this with a result field.
 */
public class ResultEntity {
    public int resultCode;
    public String resultMsg;
}
