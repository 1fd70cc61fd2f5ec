/*
 * Keeps one request at a time in mListener, mUrl, mReloads and mLoading, and changes them only
 * inside Runnables posted to a main-thread Handler. loadUrl arms a timeout and starts the page.
 * onPageFinished schedules a delayed script that passes the HTML to the bridge object. The bridge
 * then either ends the request through cancelLoad or asks for reLoadUrl. The timeout and reload
 * limit both end in fail(), which reports onException once.
 */
package privavo.com.android.vidlike.view;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import privavo.com.android.vidlike.common.InJavaScriptLocalObj;
import privavo.com.android.vidlike.greendao.bean.TemplateTempNewsEntity;

import oversea.com.android.app.core.base.CoreApplication;
import oversea.com.android.app.core.log.LogPool;

/**
 * One hidden WebView shared by the app. It opens a page whose template needs the logged-in
 * (cookie) session, and once the page has loaded hands its HTML to InJavaScriptLocalObj through
 * the JavaScript bridge "local_obj"; that object matches the template's regulars and tells the
 * listener. A page that loads no usable HTML is reloaded a few times, and a page that gives no
 * result in time ends with onException. All WebView work runs on the main thread, whatever thread
 * the callers are on.
 */
public class MyWebView {

    private static final String TAG = "OverSeaLog_MyWebView";
    private static final String JS_NAME = "local_obj";
    /**
     * Run as a javascript: URL; it passes the whole document's outer HTML to the bridge object's
     * getSource.
     */
    private static final String GET_SOURCE_SCRIPT =
            "javascript:window." + JS_NAME + ".getSource(document.documentElement.outerHTML);";
    /**
     * Covers the whole request including reloads, because reLoadUrl does not restart it.
     */
    private static final long TIMEOUT_MS = 30 * 1000L;
    private static final long SOURCE_DELAY_MS = 1000L;
    /**
     * mReloads goes 1, 2, 3 over three reloads; the fourth request sees 3 >= 3 and ends in fail().
     */
    private static final int MAX_RELOADS = 3;

    /**
     * volatile makes the double-checked locking in getInstance publish a fully built object.
     */
    private static volatile MyWebView instance;

    /**
     * All state changes go through this main-thread Handler, so the fields below need no locks as
     * long as only posted Runnables touch them.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final InJavaScriptLocalObj mLocalObj = new InJavaScriptLocalObj();
    private WebView mWebView;
    private WebViewListener mListener;
    private String mUrl;
    private int mReloads;
    /**
     * True from a started load until fail() or cancelLoad(); it keeps the delayed read and
     * reLoadUrl from acting on a finished request.
     */
    private boolean mLoading;

    public interface WebViewListener {
        void onComplete(String analysisUrl, String templateId, String result);

        void onException();
    }

    public static MyWebView getInstance() {
        if (instance == null) {
            synchronized (MyWebView.class) {
                if (instance == null) {
                    instance = new MyWebView();
                }
            }
        }
        return instance;
    }

    private MyWebView() {
    }

    private final Runnable mTimeout = new Runnable() {
        @Override
        public void run() {
            LogPool.e(TAG, "load timeout url:" + mUrl);
            fail();
        }
    };

    private final Runnable mGetSource = new Runnable() {
        @Override
        public void run() {
            // The delayed read can outlive its request, so a read scheduled before cancelLoad or
            // fail is dropped here.
            if (mLoading && mWebView != null) {
                mWebView.loadUrl(GET_SOURCE_SCRIPT);
            }
        }
    };

    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface", "AddJavascriptInterface"})
    private WebView getWebView() {
        if (mWebView == null) {
            // Built on the application context so the shared WebView outlives any Activity; it is
            // created lazily, always from a posted main-thread Runnable.
            mWebView = new WebView(CoreApplication.getInstance());
            WebSettings settings = mWebView.getSettings();
            settings.setJavaScriptEnabled(true);
            settings.setDomStorageEnabled(true);
            // Reading HTML needs no images, so they are not loaded.
            settings.setLoadsImagesAutomatically(false);
            // The bridge is added before any page loads, so window.local_obj exists when
            // GET_SOURCE_SCRIPT runs.
            mWebView.addJavascriptInterface(mLocalObj, JS_NAME);
            mWebView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    LogPool.d(TAG, "onPageFinished url:" + url);
                    // Script-built pages need a moment after the load before their HTML is read.
                    mHandler.removeCallbacks(mGetSource);
                    // Because pending reads are removed first, a page that finishes several times
                    // (redirects, reloads) leaves only one read, SOURCE_DELAY_MS after the last
                    // finish.
                    mHandler.postDelayed(mGetSource, SOURCE_DELAY_MS);
                }
            });
        }
        return mWebView;
    }

    /**
     * Opens url in the hidden WebView; the listener gets the template's match (or onException).
     */
    public void loadUrl(final String url, final TemplateTempNewsEntity temp, final WebViewListener listener) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // A new request replaces any running one: old timers are cleared and the previous
                // listener is dropped without a callback.
                mHandler.removeCallbacks(mTimeout);
                mHandler.removeCallbacks(mGetSource);
                mListener = listener;
                mUrl = url;
                mReloads = 0;
                // The listener and url are already stored, so fail() reports onException to this
                // caller.
                if (TextUtils.isEmpty(url)) {
                    fail();
                    return;
                }
                // True for any url that contains "facebook.com", e.g. a subdomain or a query that
                // mentions it.
                boolean fbClear = url.contains("facebook.com");
                mLocalObj.setListenerRegex(listener, temp, fbClear);
                mLoading = true;
                // Armed before the load starts; fail() and cancelLoad() clear it.
                mHandler.postDelayed(mTimeout, TIMEOUT_MS);
                getWebView().loadUrl(url);
            }
        });
    }

    /**
     * Loads the current page again, called when it gave too little HTML. After MAX_RELOADS tries
     * the listener gets onException.
     */
    public void reLoadUrl() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // Ignored once the request has ended, so a late call can't restart a finished
                // load.
                if (!mLoading || mWebView == null) {
                    return;
                }
                if (mReloads >= MAX_RELOADS) {
                    fail();
                    return;
                }
                mReloads++;
                LogPool.d(TAG, "reLoadUrl " + mReloads + " url:" + mUrl);
                // Reloads the stored url, not the page's url after redirects; onPageFinished then
                // schedules a fresh read.
                mWebView.loadUrl(mUrl);
            }
        });
    }

    /**
     * Stops the page once its HTML has been taken.
     */
    public void cancelLoad() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // Clearing mLoading makes any pending or later read or reload do nothing;
                // mListener stays set, but nothing here calls it again.
                mLoading = false;
                mHandler.removeCallbacks(mTimeout);
                mHandler.removeCallbacks(mGetSource);
                if (mWebView != null) {
                    mWebView.stopLoading();
                }
            }
        });
    }

    /**
     * Reached only from main-thread Runnables. The listener is cleared before it is called, so a
     * request gets at most one onException even if fail() runs again.
     */
    private void fail() {
        mLoading = false;
        mHandler.removeCallbacks(mTimeout);
        mHandler.removeCallbacks(mGetSource);
        if (mWebView != null) {
            mWebView.stopLoading();
        }
        WebViewListener listener = mListener;
        mListener = null;
        if (listener != null) {
            listener.onException();
        }
    }
}
