/*
 * Builds a text-input dialog view from a layout that has an edit field, a mask image and an OK
 * image. Callers pass in the starting text, a length limit and a callback through
 * setInputDialogData, which also raises the soft keyboard after a short delay. A tap on either
 * image hides the keyboard, then reports to the callback. The mask tap is reported as an outside
 * touch; the OK tap sends the field's trimmed text. Length is weighted: each character in the
 * filter's regex range counts as two units.
 */
package privavo.com.android.vidlike.view;

import android.content.Context;
import android.os.Handler;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;

import privavo.com.android.vidlike.R;
import privavo.com.android.vidlike.utils.KeyBoardUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AEEditTextDialogView extends RelativeLayout implements View.OnClickListener {

    private EditText edit_text;
    private AEInputDialogCallback callback;

    public AEEditTextDialogView(Context context) {
        super(context);
        initUI();
    }

    public AEEditTextDialogView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initUI();
    }

    public AEEditTextDialogView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initUI();
    }

    public void setCallback(AEInputDialogCallback callback) {
        this.callback = callback;
    }

    private void initUI() {
        View.inflate(getContext(), R.layout.view_ae_input_dialog, this);
        edit_text = (EditText) findViewById(R.id.edit_text);
        findViewById(R.id.image_mask).setOnClickListener(this);
        findViewById(R.id.image_ok).setOnClickListener(this);

    }

    public void setInputDialogData(String text, int maxNum, AEInputDialogCallback callback) {
        this.callback = callback;
        // The text is set before this call's filter is installed, so it is checked against
        // whatever filters the field already had, not against maxNum.
        edit_text.setText(text);
        // setFilters replaces the whole filter array, so each call resets the limit and drops any
        // filter set earlier, including one from the layout.
        edit_text.setFilters(new InputFilter[]{new MaxLengthFilter(maxNum)});
        showSoft();
    }

    @Override
    public void onClick(View view) {
        // The keyboard is hidden on every click, before the callback runs.
        KeyBoardUtil.hideSoftInput(edit_text);
        switch (view.getId()) {
            case R.id.image_mask:
                if (callback != null) {
                    callback.onOutsideTouchListener();
                }
                break;
            case R.id.image_ok:
                if (callback != null) {
                    callback.onConfirm(edit_text.getText().toString().trim());
                }
                break;
        }
    }

    private void showSoft() {
        // A no-argument Handler binds to the calling thread's looper, so this must be called on a
        // thread that has one, such as the UI thread; the keyboard request then runs 80 ms later.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                KeyBoardUtil.showSoftInput(edit_text);
            }
        }, 80);
    }

    //-----限制输入框内输入文字的长度，中文按两个字符计算：
    private class MaxLengthFilter implements InputFilter {
        int MAX_EN;
        String regEx = "[\\u4e00-\\u9fa5]";

        public MaxLengthFilter(int max) {
            MAX_EN = max;
        }

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // Weight of the existing text outside the replaced range: each char counts 1, plus 1
            // more for each char in the regex range.
            String kept = dest.subSequence(0, dstart).toString() + dest.subSequence(dend, dest.length()).toString();
            // A trace with MAX_EN = 10, a kept weight of 9 and a source of "中a": the total is 9 +
            // 3 = 12, over the limit, so surplus = 1.
            int sourceText = kept.length() + getChineseCount(kept);
            int temp = source.toString().length() + getChineseCount(source.toString());
            if ((sourceText + temp) > MAX_EN)
            {
                int surplus = MAX_EN - sourceText;
                String sub = "";
                // In that trace, 中 needs 2 but surplus is 1, so it is skipped and surplus drops to
                // -1; the loop ends and "" is returned. Because surplus is less than the source's
                // weight, the loop stops before the source runs out. If surplus starts at 0 or
                // below, all input is rejected.
                while (surplus > 0) {
                    char s = source.charAt(0);
                    if (isChinest("" + s)) {
                        if (surplus >= 2) { // 剩余不足两个字符时中文不加
                            sub += s;
                        }
                        surplus -= 2;
                    } else {
                        sub += s;
                        surplus--;
                    }
                    source = source.subSequence(1, source.length());
                }
                return sub;
            }
            return source;
        }

        private boolean isChinest(String s) {
            return Pattern.matches(regEx, s);
        }

        private int getChineseCount(String str) {
            int count = 0;
            Pattern p = Pattern.compile(regEx);
            Matcher m = p.matcher(str);
            while (m.find()) {
                // The pattern has no groups, so groupCount() is 0 and this adds exactly 1 per
                // match; the method returns the number of matching characters.
                for (int i = 0; i <= m.groupCount(); i++) {
                    count = count + 1;
                }
            }
            return count;
        }
    }

    public interface AEInputDialogCallback {
        void onOutsideTouchListener();

        void onConfirm(String inputNum);
    }
}
