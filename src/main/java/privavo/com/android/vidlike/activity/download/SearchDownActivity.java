/*
 * Lets the user paste or type a video link and start a download, on a screen whose language comes
 * from a saved preference. onClick takes the text field, or the clipboard when the field is empty.
 * A YouTube link gets a warning dialog; any other link goes through Utils.downloadCheck, and a
 * positive result shows a loading dialog while the link goes to Utils.regularUrl. Results come
 * back through EventBus: a download response dismisses the loading dialog, a downloading event of
 * type 1 closes the screen, and a Facebook-login event prompts login only while the screen is
 * resumed. EventBus registration in onCreate is paired with unregistration in onDestroy.
 */
package privavo.com.android.vidlike.activity.download;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.LocaleList;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import privavo.com.android.vidlike.R;
import privavo.com.android.vidlike.activity.FBLoginActivity;
import privavo.com.android.vidlike.common.singleton.AdsConfigManager;
import privavo.com.android.vidlike.event.AddDownloadResponselEvent;
import privavo.com.android.vidlike.event.DownloadingEvent;
import privavo.com.android.vidlike.event.FaceBookLoginEvent;
import privavo.com.android.vidlike.utils.Logger;
import privavo.com.android.vidlike.utils.PrefUtil;
import privavo.com.android.vidlike.utils.SystemUtils;
import privavo.com.android.vidlike.utils.UmengEvent;
import privavo.com.android.vidlike.utils.UrlUtils;
import privavo.com.android.vidlike.utils.Utils;
import privavo.com.android.vidlike.view.dialog.DialogManager;

import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import oversea.com.android.app.core.base.CoreApplication;
import oversea.com.android.app.core.log.LogPool;

public class SearchDownActivity extends Activity implements View.OnClickListener {

    private static String TAG = "OverSeaLog_" + SearchDownActivity.class.getSimpleName();

    private EditText mPastEditText;
    private Button mBtnPasteDown;
    private TextView tv_cancel;
    /**
     * Built lazily by loadingDialog() and reused on later calls; set to null in onDestroy.
     */
    private Dialog loadingDialog;

    private Dialog warnDialog;
    private Dialog fbLoginDialog;

    /**
     * Swaps the button label as the field's text changes; created in initView, then detached and
     * dropped in onStop.
     */
    private MyEditTextChangeListener myEditTextChangeListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Applied before setContentView, so the layout inflates with the chosen language.
        setAppLanguage();
        setContentView(R.layout.activity_search_down);
        initView();
        //在要接收消息事件的Activity注册注册EventBus
        EventBus.getDefault().register(this);

        //prepare interstitial ad
        if (!PrefUtil.getBoolean(getApplicationContext(), PrefUtil.KEY_PAY_VIP)) {
            AdsConfigManager.getInstance()
                    .adInterstitialAdLoad();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == mBtnPasteDown.getId()) {
            String url = mPastEditText.getText().toString();
            // Typed text takes precedence; the clipboard is read only when the field is empty.
            if (TextUtils.isEmpty(url)) {
                url = SystemUtils.getTextFromClip(this);
                if (!TextUtils.isEmpty(url)) {
                    url = UrlUtils.getPatternUrl(url);
                    // Putting the extracted link into the field fires afterTextChanged, which
                    // turns the button label to "download now".
                    mPastEditText.setText(url);
                }
            }

            if (!TextUtils.isEmpty(url)) {
                UmengEvent.event(CoreApplication.getInstance(), "VD_080", "url", url);
                UmengEvent.fbEvent(CoreApplication.getInstance(), "Manual download");

                // YouTube links never reach the download check; they only produce the warning
                // dialog and an analytics event.
                if (UrlUtils.isYoutubeUrl(url)) {
                    wranDialogShow();

                    UmengEvent.event(CoreApplication.getInstance(), "VD_096", "url", url);
                } else {
                    // Pattern extraction runs here so typed text gets it too; clipboard text
                    // passes through it a second time.
                    url = UrlUtils.getPatternUrl(url);
                    int netCheckResult = Utils.downloadCheck(this, url, 1);
                    // A positive result starts the request behind a loading dialog, and -1 routes
                    // the link to loadWebView; zero and other negative values do nothing here.
                    if (netCheckResult > 0) {
                        loadingDialog();

                        // The loading dialog stays up until onAddDownloadResponselEvent or onPause
                        // dismisses it.
                        Utils.regularUrl(url, Utils.downloadLinkCheck(getApplicationContext(), url), 1);
                    } else if (netCheckResult == -1) {
                        loadWebView(url);
                    }
                }

            }
        } else if (v.getId() == tv_cancel.getId()) {
            UmengEvent.event(CoreApplication.getInstance(), "VD_081");
            finish();
        }

    }


    @Override
    protected void onResume() {
        super.onResume();
        isFront = true;
    }

    /**
     * True only between onResume and onPause; onFaceBookLoginEvent uses it to skip the login
     * prompt while this screen is not in front.
     */
    private boolean isFront = false;

    @Override
    protected void onPause() {
        super.onPause();
        isFront = false;
        // A pending load's dialog is closed when the screen leaves the foreground; the Dialog
        // object itself is kept and reshown by the next loadingDialog() call.
        if (null != loadingDialog && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Both checks tolerate a second onStop or a field already nulled; once the watcher is
        // removed, the button label stops following the text.
        if (myEditTextChangeListener != null) {
            if (mPastEditText != null) {
                mPastEditText.removeTextChangedListener(myEditTextChangeListener);
            }
            myEditTextChangeListener = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //用完EventBus后在Activity销毁的时候要解除注册消息
        EventBus.getDefault().unregister(this);
        // After these are nulled, afterTextChanged relies on its own null check of mBtnPasteDown.
        loadingDialog = null;
        mPastEditText = null;
        mBtnPasteDown = null;

        DialogManager.getInstance().dismissAllDialog(this);
    }

    private void initView() {
        mPastEditText = (EditText) findViewById(R.id.et_search_down);
        mBtnPasteDown = (Button) findViewById(R.id.btn_search_copy_past);
        tv_cancel = (TextView) findViewById(R.id.tv_cancel);

        mBtnPasteDown.setOnClickListener(this);
        tv_cancel.setOnClickListener(this);

        // The null check keeps an existing watcher instance instead of creating a second one.
        if (myEditTextChangeListener == null) {
            myEditTextChangeListener = new MyEditTextChangeListener();
        }
        mPastEditText.addTextChangedListener(myEditTextChangeListener);

    }

    /**
     * The first call inflates dialog_loading_wm into a dialog that outside touches cannot close;
     * later calls just reshow the same instance.
     */
    public void loadingDialog() {
        if (null != loadingDialog) {
            loadingDialog.show();
            return;
        }
        View rootView = null;
        loadingDialog = new Dialog(this);
        rootView = getLayoutInflater().inflate(R.layout.dialog_loading_wm, null);

        loadingDialog.setCanceledOnTouchOutside(false);
        // Window features must be requested before setContentView, so this order cannot be
        // swapped.
        loadingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE); // ignore title
        loadingDialog.setContentView(rootView);
        loadingDialog.show();
        LogPool.d(TAG, "loadingDialog1 = " + loadingDialog);
    }


    boolean isRequesting;


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAddDownloadResponselEvent(AddDownloadResponselEvent event) {
        // The isShowing check makes a response with no visible dialog, for example after onPause,
        // a no-op.
        if (null != loadingDialog && loadingDialog.isShowing()) {
            loadingDialog.dismiss();

        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDownloadingEvent(DownloadingEvent event) {
        LogPool.d(TAG, "onDownloadingEvent type:" + event.getType());
        // Only type 1 closes the screen; any other type is just logged.
        if (event.getType() == 1) {
            finish();
        }
    }

    /**
     * Built once and reused; neither Back nor an outside touch cancels it, and the OK button's
     * listener dismisses it.
     */
    public void wranDialogShow() {
        if (null != warnDialog) {
            warnDialog.show();
            return;
        }
        View rootView = null;
        warnDialog = new Dialog(this);
        rootView = getLayoutInflater().inflate(R.layout.dialog_warn, null);

        Button btnCancel = rootView.findViewById(R.id.bt_d_cancel);
        Button btnOk = rootView.findViewById(R.id.bt_d_ok);
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                warnDialog.dismiss();
            }
        });

        warnDialog.setCancelable(false);
        warnDialog.setCanceledOnTouchOutside(false);
        warnDialog.requestWindowFeature(Window.FEATURE_NO_TITLE); // ignore title
        warnDialog.setContentView(rootView);

        warnDialog.show();
    }

    /**
     * Reuses the dialog_warn layout but reveals its cancel button and swaps the icon and title; OK
     * opens FBLoginActivity in a new task and then dismisses.
     */
    public void fbLoginDialogShow() {
        if (null != fbLoginDialog) {
            fbLoginDialog.show();
            return;
        }
        View rootView = null;
        fbLoginDialog = new Dialog(this);
        rootView = getLayoutInflater().inflate(R.layout.dialog_warn, null);

        Button btnCancel = rootView.findViewById(R.id.bt_d_cancel);
        Button btnOk = rootView.findViewById(R.id.bt_d_ok);
        ImageView iv_dialog_icon = rootView.findViewById(R.id.iv_dialog_icon);
        TextView tv_dialog_title = rootView.findViewById(R.id.tv_dialog_title);

        btnCancel.setVisibility(View.VISIBLE);
        iv_dialog_icon.setImageResource(R.drawable.guide_fb);
        tv_dialog_title.setText(getString(R.string.text_no_login_notice));

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fbLoginDialog.dismiss();
            }
        });
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent loginIntent = new Intent(SearchDownActivity.this, FBLoginActivity.class);
                loginIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(loginIntent);
                fbLoginDialog.dismiss();
            }
        });

        fbLoginDialog.setCancelable(false);
        fbLoginDialog.setCanceledOnTouchOutside(false);
        fbLoginDialog.requestWindowFeature(Window.FEATURE_NO_TITLE); // ignore title
        fbLoginDialog.setContentView(rootView);

        fbLoginDialog.show();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFaceBookLoginEvent(FaceBookLoginEvent event) {
        if (isFront) {
            // The prompt goes to DialogManager with the event's link; when the screen is not
            // resumed the event is dropped, not queued.
            DialogManager.getInstance().fbLoginDialogShow(this, event.link);
        }
    }

    private class MyEditTextChangeListener implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            LogPool.d(TAG, "afterTextChanged---" + editable.toString());
            // Any non-empty text shows the download-now label, and clearing the field restores the
            // paste-and-download label.
            if (!TextUtils.isEmpty(editable.toString())) {
                if (mBtnPasteDown != null) {
                    mBtnPasteDown.setText(getString(R.string.d_download_now));
                }

            } else {
                if (mBtnPasteDown != null) {
                    mBtnPasteDown.setText(getString(R.string.text_search_paste_down));
                }
            }
        }
    }

    private void setAppLanguage() {
        // "default" follows the system locale, using the first LocaleList entry on API 24 and
        // above; other values split on "-", so "pt-BR" gives Locale("pt","BR") and "en" gives
        // Locale("en").
        String language = PrefUtil.getString(this, PrefUtil.KEY_LANGUAGE_SETTING, "default");
        Locale locale;
        if ("default".equals(language)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                locale = LocaleList.getDefault().get(0);
            } else {
                locale = Locale.getDefault();
            }
            changeAppLanguage(locale);
        } else {
            String[] locales = language.split("-");
            String country = null;
            // String.split drops trailing empty strings, so "en-" yields a one-element array and
            // ends up as Locale("en").
            if (locales.length > 1) {
                country = locales[1];
            }
            locale = !TextUtils.isEmpty(country) ? new Locale(locales[0], locales[1]) : new Locale(locales[0]);
            changeAppLanguage(locale);
        }
    }

    /**
     * Mutates the current Resources configuration in place and pushes it with updateConfiguration,
     * so only strings and layouts loaded afterwards use the new locale; API 17 and above use
     * setLocale, older versions set the field directly.
     */
    private void changeAppLanguage(Locale locale) {
        Resources resources = getResources();
        DisplayMetrics dm = resources.getDisplayMetrics();
        Configuration config = resources.getConfiguration();
        // LOCALE
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            config.setLocale(locale);
        } else {
            config.locale = locale;
        }
        resources.updateConfiguration(config, dm);
    }

    private class mEditorActionListener implements TextView.OnEditorActionListener {

        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            Logger.d(TAG, "onEditorAction actionId:" + actionId);
            // On the keyboard's search action the raw field text goes to loadWebView without
            // pattern extraction; returning false leaves the default editor handling in place.
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                String url = mPastEditText.getText().toString();
                Logger.d(TAG, "webview search url:" + url);
                loadWebView(url);
            }
            return false;
        }
    }

    private void loadWebView(String url) {
    }
}
