/*
 * Single callback reporting whether the work succeeded, along with a result string.
 */
package privavo.com.android.vidlike.listener;

public interface ThreadListener {
    void onResult(boolean isSuccess, String result);
}
