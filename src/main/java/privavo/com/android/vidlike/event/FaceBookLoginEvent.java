/*
 * Holds one public link string, assigned in the constructor.
 */
package privavo.com.android.vidlike.event;

public class FaceBookLoginEvent {
    public String link;

    public FaceBookLoginEvent(String link) {
        this.link = link;
    }
}
