/*
 * Shows a full-screen, untitled dialog with a policy text, two tappable titles inside it, and
 * agree / browse-only buttons. onCreateView finds the two marked titles in a string resource,
 * using either 《 》 pairs or # markers. It attaches a PrivacyClickableSpan to each title, so
 * tapping one opens its own page. Button clicks are reported through BtnClickListener.
 */
package com.evtaro.googleplay.module.main.dialog;

import android.app.DialogFragment;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.evtaro.znqsy.R;

public class GooglePlayPrivacyDialog extends DialogFragment implements View.OnClickListener {
    private BtnClickListener btnClickListener;
    /**
     * Character offsets of the first and second marked titles, filled in by onCreateView. Each end
     * value is the index of the closing marker, and the spans run to end + 1 so the markers are
     * included.
     */
    private int start;
    private int end;
    private int twoStart;
    private int twoEnd;

    public static GooglePlayPrivacyDialog newInstance() {
        GooglePlayPrivacyDialog dialogFragment = new GooglePlayPrivacyDialog();
        Bundle args = new Bundle();
        dialogFragment.setArguments(args);
        return dialogFragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Has to come before super, which adds the content view; the window rejects feature
        // requests after that.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE); //这一句一定要放到前面
        super.onActivityCreated(savedInstanceState);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));
        getDialog().getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().setCanceledOnTouchOutside(false);
        View view = inflater.inflate(R.layout.dialog_privacy, container);
        TextView btn_agree = (TextView)view.findViewById(R.id.btn_agree);
        TextView btn_browse_only = (TextView)view.findViewById(R.id.btn_browse_only);
        TextView tv_privacy_title = (TextView)view.findViewById(R.id.text_privacy_title);

        String privacyText = getString(R.string.privacy_policy_content);
        SpannableString spannableInfo;
        // Text containing 《 is split on 《 and 》 pairs. The second pair is searched for after the
        // positions of the first.
        if(privacyText.contains("《")){//兼容中文状态分割下标记
            spannableInfo = new SpannableString(privacyText);
            start = privacyText.indexOf("《");
            end = privacyText.indexOf("》");
            twoStart = privacyText.indexOf("《",start + 1);
            twoEnd = privacyText.indexOf("》",end + 1);
        }else{//兼容英文状态分割下标记
            // Otherwise four # marks are found in turn, each search starting just past the
            // previous hit. For "Read #Privacy# and #Terms#." this gives start 5, end 13, twoStart
            // 19 and twoEnd 25.
            start = privacyText.indexOf("#");
            end = privacyText.indexOf("#",start+1);
            twoStart = privacyText.indexOf("#",end+1);
            twoEnd = privacyText.indexOf("#",twoStart+1);
            // Swapping each # for a double quote keeps the length the same, so the offsets found
            // above still fit the new text. In the example the quotes sit at 5, 13, 19 and 25.
            privacyText = privacyText.replace("#","\"");
            spannableInfo = new SpannableString(privacyText);
        }

        // In the example the span runs from 5 to 14 and covers "Privacy" with both quotes. With
        // INCLUSIVE_EXCLUSIVE, text inserted at the start would join the span, but text inserted
        // at the end would not.
        spannableInfo.setSpan(new PrivacyClickableSpan("https://links.example/privacy-policy",getActivity()), start,end + 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);//第一个设置的点击点
        spannableInfo.setSpan(new PrivacyClickableSpan("https://links.example/privacy-terms",getActivity()), twoStart,twoEnd + 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);//第二个设置的点击点
        tv_privacy_title.setText(spannableInfo);
        // LinkMovementMethod is what routes taps on the text to the spans' onClick.
        tv_privacy_title.setMovementMethod(LinkMovementMethod.getInstance());

        btn_agree.setOnClickListener(this);
        btn_browse_only.setOnClickListener(this);
        return view;
    }

    public void setBtnClickListener(BtnClickListener btnClickListener) {
        this.btnClickListener = btnClickListener;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.btn_agree) {
            if(btnClickListener != null){
                btnClickListener.onPositive();
            }
            dismiss();
        } else if (id == R.id.btn_browse_only) {
            if(btnClickListener != null){
                btnClickListener.onNegative();
            }
        }
    }

    public interface BtnClickListener {
        void onPositive();

        void onNegative();
    }
}
