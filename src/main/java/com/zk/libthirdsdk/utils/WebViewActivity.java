/*
 * Shows a web page in an activity with a title bar, where tapping the back icon or the title
 * closes it. startWebViewActivity passes the title and URL as intent extras. onCreate reads them
 * and sets the title, then initView sets up the WebView, shows a loading dialog and loads the URL
 * if one was given. The WebViewClient keeps every navigation inside this WebView and dismisses the
 * dialog when a page finishes loading. When leaving, finish clears the window's views, and
 * onDestroy dismisses the dialog and destroys the WebView.
 */
package com.zk.libthirdsdk.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.zk.libthirdsdk.R;

public class WebViewActivity extends Activity {
    private static String TAG = "WebViewActivity";

    /**
     * Intent extra keys. PARAMS_FROM carries the title text shown in the bar.
     */
    private static final String PARAMS_LOAD_URL = "loadUrl";
    private static final String PARAMS_FROM = "from";


    public static final String privacyUrl = "https://www.config-host.example/privacy/pub_privacy.html";


    private WebView myWebView;
    private Dialog loadingDialog;

    private String loadUrl;

    /**
     * Any failure from startActivity is caught and printed, so the caller gets no error and
     * nothing opens.
     */
    public static void startWebViewActivity(Context mContext, String title, String url) {
        try {
            Intent intent = new Intent(mContext, WebViewActivity.class);
            intent.putExtra(PARAMS_FROM, title);
            intent.putExtra(PARAMS_LOAD_URL, url);
            mContext.startActivity(intent);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);

        // A missing extra gives null. A null title leaves the title text empty, and a null loadUrl
        // makes initView skip loading.
        if(getIntent() != null){
            String title = getIntent().getStringExtra(PARAMS_FROM);
            TextView tv_title_middle = findViewById(R.id.tv_title_middle);
            tv_title_middle.setText(title);

            loadUrl = getIntent().getStringExtra(PARAMS_LOAD_URL);
        }

        // Must run after loadUrl has been read, because initView loads it straight away.
        initView();
    }

    @Override
    public void finish() {
        // Removes every view from the decor view before finishing, which detaches the WebView from
        // the window before onDestroy destroys it.
        ViewGroup view = (ViewGroup) getWindow().getDecorView();
        if (view != null) {
            view.removeAllViews();
        }
        super.finish();
    }

    @Override
    protected void onDestroy() {
        // The dialog is dismissed and its reference cleared, so any later dismissDialog call does
        // nothing.
        super.onDestroy();

        dismissDialog();
        loadingDialog = null;

        try {
            if (myWebView != null) {
                // The WebView is paused, emptied of child views and destroyed. Clearing the field
                // then makes another pass through this block do nothing. Errors are printed, not
                // rethrown.
                myWebView.onPause();

                myWebView.removeAllViews();
                myWebView.destroy();
                myWebView = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initView(){
        findViewById(R.id.iv_left_icon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        findViewById(R.id.tv_title_middle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        myWebView = findViewById(R.id.my_webview);
        // Must follow the findViewById call above, because initWebView reads myWebView's settings.
        // It also shows the loading dialog before any load starts.
        initWebView();
        LogEx.getInstance().d(TAG, "initView() --> loadWebView:" + loadUrl);
        if (!TextUtils.isEmpty(loadUrl)) {
            myWebView.loadUrl(loadUrl);
        }
    }

    private void initWebView() {
        WebSettings webSettings = myWebView.getSettings();
        // Enables JavaScript, file access, built-in zoom controls, automatic image loading and
        // windows opened by scripts.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);

        webSettings.setUseWideViewPort(true);//重要设置，将图片调整到适合webview的大小
        webSettings.setLoadWithOverviewMode(true);//内容缩放至适合屏幕

        // After this point the dialog is dismissed only by onPageFinished or onDestroy.
        loadingDialog();

        myWebView.setWebViewClient(new WebViewClient() {
            // Loads every requested URL in this same WebView and returns true, so links never hand
            // off to another app.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // This can run more than once per load, for example after redirects. dismissDialog
                // checks isShowing, so repeated calls do nothing.
                dismissDialog();
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
            }

        });
    }

    /**
     * Reuses the existing dialog if there is one. Otherwise it builds one from dialog_loading_wm
     * that has no title and ignores touches outside it. requestWindowFeature has to be called
     * before setContentView, which Android requires.
     */
    public void loadingDialog() {
        if (loadingDialog != null) {
            loadingDialog.show();
        } else {
            loadingDialog = new Dialog(WebViewActivity.this);
            View view = getLayoutInflater().inflate(R.layout.dialog_loading_wm, null);
            loadingDialog.setCanceledOnTouchOutside(false);
            loadingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            loadingDialog.setContentView(view);
            loadingDialog.show();
        }
    }

    private void dismissDialog() {
        // The null and isShowing checks mean calls made after a dismissal, or after onDestroy has
        // cleared the field, do nothing.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }


}
