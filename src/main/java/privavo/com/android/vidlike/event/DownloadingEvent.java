/*
 * Immutable message: the type is fixed in the constructor, so every receiver sees the value the
 * download was started with.
 */
package privavo.com.android.vidlike.event;

/**
 * Event posted when a download was added; type is the type the download was started with
 * (1: started from the app's own screen).
 */
public class DownloadingEvent {
    private int type;

    public DownloadingEvent(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
