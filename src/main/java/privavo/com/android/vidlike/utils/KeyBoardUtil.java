/*
 * Both methods do nothing for a null field and reach InputMethodManager through the field's own
 * context.
 */
package privavo.com.android.vidlike.utils;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * Shows or hides the soft keyboard for an input field.
 */
public class KeyBoardUtil {

    public static void showSoftInput(EditText editText) {
        if (editText == null) {
            return;
        }
        // The field is made focusable and focused first, because the input method only attaches to
        // the view that holds focus.
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // SHOW_IMPLICIT is a request, not a forced show, so the system may decline to open the
            // keyboard.
            imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    public static void hideSoftInput(EditText editText) {
        if (editText == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // Hiding goes through the field's window token, so it acts on whatever window the
            // field is in; a field not attached to a window has a null token.
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
    }
}
