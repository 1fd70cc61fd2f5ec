package privavo.com.android.vidlike.event;

/**
 * Empty marker event that DownloadFragment posts once its list adapter is attached.
 */
public class DownloadFragInitFinishEvent {
    public DownloadFragInitFinishEvent() {
    }
}
