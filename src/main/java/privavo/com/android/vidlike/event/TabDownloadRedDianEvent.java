/*
 * Immutable flag: the state is fixed at construction, so showing and hiding each post a new event.
 */
package privavo.com.android.vidlike.event;

/**
 * Event asking to show (true) or hide (false) the red dot of the download tab.
 */
public class TabDownloadRedDianEvent {
    private boolean show;

    public TabDownloadRedDianEvent(boolean show) {
        this.show = show;
    }

    public boolean isShow() {
        return show;
    }
}
