/*
 * Callback that receives either a typed result or an error code and message.
 */
package privavo.com.android.vidlike.interfacer;

public interface ResultCallback<T> {
    void onSuccess(T result);

    void onFailed(int errorCode, String errorMessage);
}
