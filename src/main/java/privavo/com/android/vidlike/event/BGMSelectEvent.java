/*
 * Holds a single bgmPath string, set in the constructor and replaceable through its setter.
 */
package privavo.com.android.vidlike.event;

public class BGMSelectEvent {
    private String bgmPath;

    public BGMSelectEvent(String bgmPath) {
        this.bgmPath = bgmPath;
    }

    public String getBgmPath() {
        return bgmPath;
    }

    public void setBgmPath(String bgmPath) {
        this.bgmPath = bgmPath;
    }
}
