/*
 * Holds two public boolean flags, refreshRecommend and refreshUpdate. Both start as false and are
 * then overwritten by the constructor arguments.
 */
package privavo.com.android.vidlike.event;

/**
 * 功能描述:configEvent
 */
public class FirebaseConfigEvent {

    public boolean refreshRecommend = false;

    public boolean refreshUpdate = false;

    public FirebaseConfigEvent(boolean refreshRecommend, boolean refreshUpdate) {
        this.refreshRecommend = refreshRecommend;
        this.refreshUpdate = refreshUpdate;
    }
}
