/*
 * Immutable message: the minute count is fixed in the constructor and stored as given, 0 included,
 * with no check.
 */
package privavo.com.android.vidlike.event;

/**
 * Event posted when a link was handed to the server ("agent") download; min is the number of
 * minutes after which the result is fetched.
 */
public class AgentDownEvent {
    private int min;

    public AgentDownEvent(int min) {
        this.min = min;
    }

    public int getMin() {
        return min;
    }
}
