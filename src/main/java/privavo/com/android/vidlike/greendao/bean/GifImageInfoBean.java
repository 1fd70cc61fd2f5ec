/*
 * A greenDAO entity pairing a generated Long key with a GIF name string.
 */
package privavo.com.android.vidlike.greendao.bean;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

/**
 * A saved GIF image: id and name make its file name.
 */
@Entity
public class GifImageInfoBean {
    /**
     * A Long rather than a long so that an unsaved object can carry null, letting greenDAO assign
     * the key on insert and write it back.
     */
    @Id
    private Long gifImageId;

    private String gifImageName;

    public GifImageInfoBean(Long gifImageId, String gifImageName) {
        this.gifImageId = gifImageId;
        this.gifImageName = gifImageName;
    }

    public GifImageInfoBean() {
    }

    public Long getGifImageId() {
        return gifImageId;
    }

    public void setGifImageId(Long gifImageId) {
        this.gifImageId = gifImageId;
    }

    public String getGifImageName() {
        return gifImageName;
    }

    public void setGifImageName(String gifImageName) {
        this.gifImageName = gifImageName;
    }
}
