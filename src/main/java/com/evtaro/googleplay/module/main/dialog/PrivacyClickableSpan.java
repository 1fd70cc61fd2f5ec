/*
 * Makes a stretch of text tappable: a tap opens the span's URL in WebActivity, and the text is
 * drawn in a fixed colour with no underline.
 */
package com.evtaro.googleplay.module.main.dialog;

import android.content.Context;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.evtaro.znqsy.R;
import com.seldarel.web.WebActivity;

public class PrivacyClickableSpan extends ClickableSpan {
    private String url;
    /**
     * Used both to start the page and to read the colour resource; GooglePlayPrivacyDialog passes
     * its host activity here.
     */
    private Context mContext;
    public PrivacyClickableSpan(String url, Context context){
        this.url = url;
        this.mContext = context;
    }

    @Override
    public void onClick(View view) {
        WebActivity.startActivity(mContext,url);
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // super first applies the default link colour and underline, and the next two lines
        // override both.
        super.updateDrawState(ds);
        ds.setColor(mContext.getResources().getColor(R.color.text_color_4c92fd));
        ds.setUnderlineText(false);
    }
}
