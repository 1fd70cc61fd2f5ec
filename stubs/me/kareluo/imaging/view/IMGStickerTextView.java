/*
 * Part of the stand-in for the "imaging" picture editor (me.kareluo.imaging, never published to
 * Maven): the text sticker, whose content is the text in its colour.
 */
package me.kareluo.imaging.view;

import android.content.Context;
import android.util.TypedValue;
import android.widget.TextView;

import me.kareluo.imaging.core.IMGText;

public class IMGStickerTextView extends IMGStickerView {

    private final IMGText mText;

    public IMGStickerTextView(Context context, IMGText text) {
        super(context);
        mText = text;
        TextView textView = new TextView(context);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
        textView.setIncludeFontPadding(false);
        int pad = (int) (4 * context.getResources().getDisplayMetrics().density);
        textView.setPadding(pad, pad / 2, pad, pad / 2);
        textView.setText(text.getText());
        textView.setTextColor(text.getColor());
        setContentView(textView);
    }

    public IMGText getText() {
        return mText;
    }
}
