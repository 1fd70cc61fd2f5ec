/*
 * Mutable holder filled by setters. The GIF grid reads the path to open or share the file, and it
 * flips checkStatus on taps in selection mode.
 */
package privavo.com.android.vidlike.entity;

/**
 * A GIF saved by the app, shown in the GIF tab of the files view: its name, its file path and
 * whether it is checked in selection mode.
 */
public class LocalGifInfoBean {
    private String gifImageName;
    private String gifImageUrl;
    /**
     * Starts false, so a new entry is unchecked until it is tapped or long-pressed.
     */
    private boolean checkStatus;

    public void setGifImageName(String gifImageName) {
        this.gifImageName = gifImageName;
    }

    public String getGifImageUrl() {
        return gifImageUrl;
    }

    public void setGifImageUrl(String gifImageUrl) {
        this.gifImageUrl = gifImageUrl;
    }

    public boolean isCheckStatus() {
        return checkStatus;
    }

    public void setCheckStatus(boolean checkStatus) {
        this.checkStatus = checkStatus;
    }
}
