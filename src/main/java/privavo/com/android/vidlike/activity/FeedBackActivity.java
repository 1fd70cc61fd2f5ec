/*
 * Collects a feedback message and a contact string, checks that both are non-empty, and posts them
 * with a stored user token through Retrofit. When the launching Intent carries a non-empty "flag",
 * the "objId" and "type" extras are added and the post goes to addTousu instead of addFeedback.
 * onCreate reads the extras before initView, which uses flag to choose the header text, the title
 * and whether the contact row shows. Both posts share the isRequesting flag and one lazily built
 * loading dialog. A reply with resultCode 0 reports an event, shows a toast and closes the screen.
 * The contact views open a Facebook page or a WhatsApp chat through ACTION_VIEW Intents.
 */
package privavo.com.android.vidlike.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import privavo.com.android.vidlike.R;
import privavo.com.android.vidlike.interfacer.IRequest;
import privavo.com.android.vidlike.result.ResultEntity;
import privavo.com.android.vidlike.utils.LogUtil;
import privavo.com.android.vidlike.utils.PrefUtil;
import privavo.com.android.vidlike.utils.ToastUtil;
import privavo.com.android.vidlike.utils.UmengEvent;

import java.util.HashMap;

import oversea.com.android.app.core.log.LogPool;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class FeedBackActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout ll_contact_us;
    private TextView feedback_content, tv_feedback_contact_fb, tv_feedback_contact_fb_link,
            tv_feedback_contact_wh, tv_feedback_contact_wh_link;
    private EditText feedback_content_edit, feedback_contact_edit;
    private TextView feedback_content_length;
    private Button feedback_send_button;
    private LinearLayout ll_contact_wh, ll_contact_fb;
    /**
     * Kept as a field so that onDestroy can detach the same instance it attached.
     */
    private MyEditTextChangeListener myEditTextChangeListener;
    /**
     * Sent to the server together with type only on the flagged path in onClick.
     */
    private String objId;
    private String type;
    private static String TAG = "OverSeaLog_FeedBackActivity";
    private Dialog loadingDialog;
    /**
     * "complaint" and "tort" change the text and title; any other non-empty value only routes the
     * send to postTousu.
     */
    private String flag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        setTitleMiddle(getString(R.string.x_feedback), "FeedBackActivity");
        // The extras must be read before initView runs, because initView branches on flag.
        flag = getIntent().getStringExtra("flag");
        objId = getIntent().getStringExtra("objId");
        type = getIntent().getStringExtra("type");
        initView();
    }

    private void initView() {
        ll_contact_us = (LinearLayout) findViewById(R.id.ll_contact_us);
        feedback_content = (TextView) findViewById(R.id.feedback_content);
        feedback_content_edit = (EditText) findViewById(R.id.feedback_content_edit);
        feedback_contact_edit = (EditText) findViewById(R.id.feedback_contact_edit);
        feedback_content_length = (TextView) findViewById(R.id.feedback_content_length);
        tv_feedback_contact_fb = (TextView) findViewById(R.id.tv_feedback_contact_fb);
        tv_feedback_contact_wh = (TextView) findViewById(R.id.tv_feedback_contact_wh);
        feedback_send_button = (Button) findViewById(R.id.feedback_send_button);
        tv_feedback_contact_fb_link = (TextView) findViewById(R.id.tv_feedback_contact_fb_link);
        // setFlags replaces the paint's whole flag set with UNDERLINE_TEXT_FLAG rather than adding
        // it to the existing flags.
        tv_feedback_contact_fb_link.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        tv_feedback_contact_wh_link = (TextView) findViewById(R.id.tv_feedback_contact_wh_link);
        tv_feedback_contact_wh_link.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        ll_contact_wh = (LinearLayout) findViewById(R.id.ll_contact_wh);
        ll_contact_fb = (LinearLayout) findViewById(R.id.ll_contact_fb);
        myEditTextChangeListener = new MyEditTextChangeListener();
        feedback_content_edit.addTextChangedListener(myEditTextChangeListener);
        feedback_send_button.setOnClickListener(this);
        tv_feedback_contact_fb.setOnClickListener(this);
        tv_feedback_contact_wh.setOnClickListener(this);
        tv_feedback_contact_fb_link.setOnClickListener(this);
        tv_feedback_contact_wh_link.setOnClickListener(this);
        // Both flagged modes hide the contact row and replace the default title set in onCreate; a
        // null or unknown flag keeps the default title and shows the row.
        if("complaint".equals(flag)) {
            ll_contact_us.setVisibility(View.GONE);
            feedback_content.setText(R.string.tousu_content);
            setTitleMiddle(getString(R.string.tousu_tip), "FeedBackActivity");
        } else if("tort".equals(flag)) {
            ll_contact_us.setVisibility(View.GONE);
            feedback_content.setText(R.string.tort_content);
            setTitleMiddle(getString(R.string.tour_tip), "FeedBackActivity");
        } else {
            ll_contact_us.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The field is nulled after removal, so a second pass through this method does nothing.
        if(myEditTextChangeListener != null) {
            if(feedback_content_edit != null) {
                feedback_content_edit.removeTextChangedListener(myEditTextChangeListener);
            }
            myEditTextChangeListener = null;
        }
    }

    @Override
    public void onClick(View v) {
        // Views are matched by comparing their ids against the fields' ids, so one listener can
        // serve all five views.
        if (v.getId() == feedback_send_button.getId()) {
            String content = feedback_content_edit.getText().toString();
            // Empty content is checked first; when both fields are blank, only the missing-content
            // toast appears.
            if (TextUtils.isEmpty(content)) {
                ToastUtil.shortToast(getString(R.string.feedback_no_content));
                return;
            }
            String contact = feedback_contact_edit.getText().toString();
            if (TextUtils.isEmpty(contact)) {
                ToastUtil.shortToast(getString(R.string.feedback_contact_error));
                return;
            }
            HashMap<String, String> map = new HashMap<>();
            map.put("content", content);
            map.put("contact", contact);
            // The token comes from preferences and is sent as stored.
            map.put("token", PrefUtil.getString(getApplicationContext(), PrefUtil.KEY_USER_TOKEN));
            // The dialog is shown before the request starts; each callback in both post methods
            // dismisses it.
            loadingDialog();
            // TextUtils.isEmpty treats null and "" alike, so a screen opened without a flag extra
            // sends plain feedback.
            if(!TextUtils.isEmpty(flag)) {
                map.put("objId", objId);
                map.put("type", type);
                postTousu(map);
            } else {
                postFeedback(map);
            }
        } else if (v.getId() == tv_feedback_contact_fb.getId() || v.getId() == tv_feedback_contact_fb_link.getId()) {
            clickFacebook();
        } else if (v.getId() == tv_feedback_contact_wh.getId() || v.getId() == tv_feedback_contact_wh_link.getId()) {
            clickWhatsApp();
        }
    }

    private void clickFacebook() {
        try {
            //设置页面的跳转和数据
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(getFacebookPageURL(this)));
            startActivity(intent);
        } catch (Exception e) {
            LogUtil.e(TAG, e.getMessage());
            e.printStackTrace();

        }
    }

    private void clickWhatsApp() {
        try {
            //设置页面的跳转和数据
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("https://chat.whatsapp.com/EXAMPLE_INVITE_CODE"));
            startActivity(intent);
        } catch (Exception e) {
            LogUtil.e(TAG, e.getMessage());
            e.printStackTrace();

        }
    }

    public String getFacebookPageURL(Context context) {
        final String FACEBOOK_URL = "https://www.facebook.com/examplepage";
        String facebookUrl;
        String facebookPageID = "FACEBOOK_PAGE_ID";
        //通过包管理器查询facebook的包名
        PackageManager packageManager = context.getPackageManager();
        Integer versionCode = null;

        try {
            versionCode = packageManager.getPackageInfo("com.facebook.katana", 0).versionCode;

        } catch (PackageManager.NameNotFoundException e) {		//抛出找不到包名的异常
            return FACEBOOK_URL;
        }
        facebookUrl = "fb://page/" + facebookPageID;

        return facebookUrl;
    }


    /**
     * 反馈请求
     */
    boolean isRequesting;

    private void postFeedback(HashMap<String, String> map) {
        // A tap made while a request is in flight returns here without sending anything.
        if (isRequesting) {
            return;
        }
        if (map != null) {
            // Added only when map is non-null, but onClick always passes a filled map.
            map.put("appName", "1");
        }

        String BASE_URL = IRequest.BASE_URL;
        LogPool.d(TAG, "postFeedback url:" + BASE_URL);

        // Set before enqueue and cleared in both onResponse and onFailure, so the guard lifts once
        // the call ends either way.
        isRequesting = true;

        // A new Retrofit instance is built for each call; the Gson converter turns the reply body
        // into a ResultEntity.
        Retrofit mRetrofit = new Retrofit.Builder()
                .baseUrl(BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        IRequest request = mRetrofit.create(IRequest.class);
        Call<ResultEntity> call = request.addFeedback(map);
        // enqueue runs the call in the background; on Android, Retrofit delivers the callbacks on
        // the main thread, which allows the dialog and toast calls.
        call.enqueue(new Callback<ResultEntity>() {
            @Override
            public void onResponse(Call<ResultEntity> call, Response<ResultEntity> response) {
                // Only a successful HTTP response whose body has resultCode 0 counts as success;
                // then the success event is reported and the screen closes.
                dismissDialog();
                isRequesting = false;
                if (!response.isSuccessful() || response.body() == null || response.body().resultCode != 0) {
                    LogPool.e(TAG, "response error: " + response.code());
                    ToastUtil.shortToast(getString(R.string.downloadman_no_network));
                    return;
                }
                //计数工具.反馈,反馈成功上报
                UmengEvent.event(getApplicationContext(), "VD_009");

                ToastUtil.shortToast(getString(R.string.feedback_send_ok));
                finish();
            }

            @Override
            public void onFailure(Call<ResultEntity> call, Throwable t) {
                // Reached on network errors or when the body cannot be converted; the user sees
                // the same no-network toast as for a rejected reply.
                dismissDialog();
                isRequesting = false;
                LogPool.e(TAG, "response onFailure: " + t.toString());
                ToastUtil.shortToast(getString(R.string.downloadman_no_network));
            }
        });
    }


    private void postTousu(HashMap<String, String> map) {
        if (isRequesting) {
            return;
        }
        if (map != null) {
            map.put("appName", "1");
        }

        String BASE_URL = IRequest.BASE_URL;
        LogPool.d(TAG, "postFeedback url:" + BASE_URL);

        isRequesting = true;

        Retrofit mRetrofit = new Retrofit.Builder()
                .baseUrl(BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        IRequest request = mRetrofit.create(IRequest.class);
        // Same request set-up as postFeedback; only the endpoint differs.
        Call<ResultEntity> call = request.addTousu(map);
        call.enqueue(new Callback<ResultEntity>() {
            @Override
            public void onResponse(Call<ResultEntity> call, Response<ResultEntity> response) {
                dismissDialog();
                isRequesting = false;
                // Same success test as postFeedback: HTTP success, a body, and resultCode 0.
                if (!response.isSuccessful() || response.body() == null || response.body().resultCode != 0) {
                    LogPool.e(TAG, "response error: " + response.code());
                    ToastUtil.shortToast(getString(R.string.downloadman_no_network));
                    return;
                }
                //计数工具.反馈,反馈成功上报
                UmengEvent.event(getApplicationContext(), "VD_009");

                ToastUtil.shortToast(getString(R.string.feedback_send_ok));
                finish();
            }

            @Override
            public void onFailure(Call<ResultEntity> call, Throwable t) {
                dismissDialog();
                isRequesting = false;
                LogPool.e(TAG, "response onFailure: " + t.toString());
                ToastUtil.shortToast(getString(R.string.downloadman_no_network));
            }
        });
    }


    /**
     * 监听反馈内容输入，显示已输入的字符数并限制在500个以内
     */
    public class MyEditTextChangeListener implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // s holds the full current text, not just the inserted part, so its length is the
            // total count.
            LogPool.d(TAG, "onTextChanged---" + s.toString());
            String allText = s.toString();
            // Example: typing the 120th character shows "120/500"; pasting to reach 520 characters
            // takes the else branch.
            if (allText.length() <= 500) {
                feedback_content_length.setText(allText.length() + "/500");
            } else {
                feedback_content_length.setText("500/500");
                // setText calls this listener again with exactly 500 characters, so the first
                // branch runs and "500/500" is set again; the extra 20 characters are dropped.
                feedback_content_edit.setText(allText.substring(0, 500));
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }

    /**
     * The dialog is built on first use and reused afterwards; a touch outside it does not cancel
     * it.
     */
    public void loadingDialog() {
        if (loadingDialog != null) {
            loadingDialog.show();
        } else {
            loadingDialog = new Dialog(this);
            // Inflated with a null parent, so the root layout's parameters come from the dialog's
            // content view.
            View view = getLayoutInflater().inflate(R.layout.dialog_loading_wm, null);
            loadingDialog.setCanceledOnTouchOutside(false);
            loadingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            loadingDialog.setContentView(view);
            loadingDialog.show();
        }
    }

    /**
     * The null check covers a call made before loadingDialog ever built the dialog.
     */
    private void dismissDialog() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

}
