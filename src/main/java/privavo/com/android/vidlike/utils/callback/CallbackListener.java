/*
 * Declares a generic pair of callbacks through which a list hands over the tapped or long-pressed
 * item.
 */
package privavo.com.android.vidlike.utils.callback;

/**
 * Click and long-click callback for a list item of type T.
 */
public interface CallbackListener<T> {

    void onClickListener(T data);

    void onLongClickListener(T data);
}
