/*
 * Immutable: the remaining time is fixed at construction, so each tick needs a new event.
 */
package privavo.com.android.vidlike.event;

/**
 * Countdown tick for resending the phone code: the seconds left.
 */
public class PhoneCodeTimeEvent {
    private int time;

    public PhoneCodeTimeEvent(int time) {
        this.time = time;
    }

    public int getTime() {
        return time;
    }
}
