/*
 * Builds a row of four single-digit EditTexts in code and joins them with listeners that share the
 * boxes array. A TextWatcher moves focus forward when a box gets its digit. A key listener handles
 * delete on an empty box by clearing and focusing the previous box. getPhoneCode concatenates the
 * boxes in order.
 */
package privavo.com.android.vidlike.view;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

/**
 * Input for the SMS verification code: one box per digit. Typing a digit moves the focus to the
 * next box and delete on an empty box goes back to the previous one. getPhoneCode returns the
 * digits typed so far, in order.
 */
public class FocusPhoneCode extends LinearLayout {

    /**
     * Sets both how many boxes are created and the length of a full code.
     */
    private static final int CODE_LENGTH = 4;
    private final EditText[] boxes = new EditText[CODE_LENGTH];

    public FocusPhoneCode(Context context) {
        this(context, null);
    }

    public FocusPhoneCode(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, getResources().getDisplayMetrics());
        for (int i = 0; i < CODE_LENGTH; i++) {
            // A final copy of the loop index, so each listener knows its own box's position.
            final int index = i;
            EditText box = new EditText(context);
            box.setGravity(Gravity.CENTER);
            box.setInputType(InputType.TYPE_CLASS_NUMBER);
            // Each box holds at most one digit, so afterTextChanged sees length 1 exactly when a
            // digit has been typed.
            box.setFilters(new InputFilter[]{new InputFilter.LengthFilter(1)});
            box.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
            box.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // The last box keeps focus; for example a digit typed in box 0 moves focus to
                    // box 1, while index 3 has no next box.
                    if (s.length() == 1 && index < CODE_LENGTH - 1) {
                        boxes[index + 1].requestFocus();
                    }
                }
            });
            box.setOnKeyListener(new OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    // Only acts on an empty box, so delete in a filled box removes its digit as
                    // usual. For example, with boxes "1", "2", "" and focus on the third, delete
                    // clears "2" and focuses box 1; returning true consumes the event.
                    if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN
                            && boxes[index].getText().length() == 0 && index > 0) {
                        boxes[index - 1].setText("");
                        boxes[index - 1].requestFocus();
                        return true;
                    }
                    return false;
                }
            });
            // Width 0 with weight 1 splits the row equally among the boxes, with 6 dp on each side
            // of every box.
            LayoutParams lp = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
            lp.setMargins(margin, 0, margin, 0);
            addView(box, lp);
            boxes[i] = box;
        }
    }

    /**
     * Empty boxes add nothing, so a partly filled input gives a shorter string; the length has to
     * be checked against CODE_LENGTH before use.
     */
    public String getPhoneCode() {
        StringBuilder code = new StringBuilder();
        for (EditText box : boxes) {
            code.append(box.getText().toString());
        }
        return code.toString();
    }
}
