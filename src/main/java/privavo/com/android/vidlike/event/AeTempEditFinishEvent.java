/*
 * Immutable message: the path is set once in the constructor and afterwards only read by
 * receivers.
 */
package privavo.com.android.vidlike.event;

/**
 * Event posted by AEVideoShareActivity when a made video is finished, carrying its path.
 */
public class AeTempEditFinishEvent {
    private String filePath;

    public AeTempEditFinishEvent(String filePath) {
        this.filePath = filePath;
    }

    public String getFilePath() {
        return filePath;
    }
}
