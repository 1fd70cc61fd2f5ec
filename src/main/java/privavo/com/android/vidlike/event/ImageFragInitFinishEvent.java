/*
 * Empty marker event with no fields; its type alone is the signal.
 */
package privavo.com.android.vidlike.event;

public class ImageFragInitFinishEvent {
    public ImageFragInitFinishEvent() {
    }
}
