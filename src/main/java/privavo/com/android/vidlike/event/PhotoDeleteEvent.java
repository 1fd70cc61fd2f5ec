/*
 * Immutable message: the path is fixed at construction, and receivers read it with getPath.
 */
package privavo.com.android.vidlike.event;

/**
 * Event posted when a picture was deleted, carrying its path.
 */
public class PhotoDeleteEvent {
    private String path;

    public PhotoDeleteEvent(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }
}
