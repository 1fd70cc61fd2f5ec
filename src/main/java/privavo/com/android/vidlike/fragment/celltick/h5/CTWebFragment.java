/*
 * Base for the WebView pages. onCreateView inflates a layout with a SmartRefreshLayout around a
 * WebView. onViewCreated configures the WebView and loads the subclass URL, and the fragment
 * itself handles pull-to-refresh. The refresh indicator stops when a page finishes loading, and
 * onDestroy tears the WebView down.
 */
package privavo.com.android.vidlike.fragment.celltick.h5;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.Fragment;

import privavo.com.android.vidlike.R;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

/**
 * A page of the find tab shown in a WebView (the subclass names its URL); pull down reloads it.
 */
public abstract class CTWebFragment extends Fragment implements OnRefreshListener {

    private SmartRefreshLayout smartRefreshLayout;
    private WebView webView;

    /**
     * Called once per view creation, in onViewCreated; the page first loaded into the WebView.
     */
    protected abstract String getUrl();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout must contain refreshLayout and game_webview, since onViewCreated casts both
        // without checking.
        return inflater.inflate(R.layout.fragment_find_game, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        smartRefreshLayout = (SmartRefreshLayout) view.findViewById(R.id.refreshLayout);
        smartRefreshLayout.setOnRefreshListener(this);
        webView = (WebView) view.findViewById(R.id.game_webview);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setLoadsImagesAutomatically(true);
        // Wide viewport together with overview mode scales a desktop-width page down to the screen
        // width.
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every followed link loads in this same WebView instead of another app; returning
                // true marks the load as handled here.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Also runs after the first load and after followed links, when no refresh is in
                // progress.
                smartRefreshLayout.finishRefresh();
            }
        });
        webView.loadUrl(getUrl());
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        if (webView != null) {
            // Reloads the current page, which may be a followed link rather than getUrl().
            webView.loadUrl(webView.getUrl());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (webView != null) {
            // Pause, drop child views, then destroy. Clearing the field makes onRefresh's null
            // check skip a destroyed view.
            webView.onPause();
            webView.removeAllViews();
            webView.destroy();
            webView = null;
        }
    }
}
