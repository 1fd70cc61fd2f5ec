/*
 * Entry point that opens a url by delegating to WebViewActivity.startWebViewActivity, passing null
 * as its middle argument.
 */
package com.seldarel.web;

import android.content.Context;

import com.zk.libthirdsdk.utils.WebViewActivity;

/**
 * Opens a web page in the app's page screen, WebViewActivity (links open in the same page).
 */
public class WebActivity {

    public static void startActivity(Context context, String url) {
        WebViewActivity.startWebViewActivity(context, null, url);
    }
}
