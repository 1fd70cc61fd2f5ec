/*
 * Declares a single generic callback that receives the item a confirmed dialog acted on.
 */
package privavo.com.android.vidlike.utils.callback;

/**
 * Called with the item of type T once the user confirmed a dialog.
 */
public interface ConfirmCallback<T> {

    void onCallback(T data);
}
