/*
 * Shows a game page in a WebView, using the URL that FirebaseRemoteManager returns when the view
 * is created. Pull-to-refresh reloads the page now on screen, and onPageFinished stops the
 * spinner. Links open inside the same WebView. canGoBackWebView and goBackWebView let the host
 * move back through its history. onDestroy tears the WebView down, and the null checks in the
 * other methods then make them do nothing.
 */
package privavo.com.android.vidlike.fragment.celltick.game;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.Fragment;

import privavo.com.android.vidlike.R;
import privavo.com.android.vidlike.push.FirebaseRemoteManager;
import privavo.com.android.vidlike.utils.Logger;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

/**
 * 用WebView实现的游戏界面，下拉刷新WebView重加载
 */
public class CTWebGameFragment extends Fragment implements OnRefreshListener {
    private String TAG = "OverSeaLog_CTWebGameFragment";
    private SmartRefreshLayout smartRefreshLayout;
    private WebView gameWebview;
    /**
     * Only used for the first load. Refresh reloads the WebView's current URL instead, so after
     * following a link, refresh reloads that page.
     */
    private String url;

    public static CTWebGameFragment newInstance(){
        Bundle bundle = new Bundle();
        CTWebGameFragment fragment = new CTWebGameFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_find_game, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        smartRefreshLayout = (SmartRefreshLayout)view.findViewById(R.id.refreshLayout);
        smartRefreshLayout.setOnRefreshListener(this);

        url = FirebaseRemoteManager.getGameUrl(getContext());
        gameWebview = (WebView) view.findViewById(R.id.game_webview);
        initWebView();
        // Loaded after initWebView, so the settings and the client already apply to the first
        // page.
        gameWebview.loadUrl(url);
    }

    private void initWebView() {
        WebSettings webSettings = gameWebview.getSettings();
        webSettings.setJavaScriptEnabled(true); //支持js
        webSettings.setAllowFileAccess(true); //可以访问文件
        //缩放操作
        webSettings.setBuiltInZoomControls(true); //支持缩放
        webSettings.setLoadsImagesAutomatically(true);// 支持自动加载图片
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true); //支持通过JS打开新窗口
        webSettings.setUseWideViewPort(true);// 使用宽视口
        // Wide viewport with overview mode scales a wide page down to fit the screen width.
        webSettings.setLoadWithOverviewMode(true);// 内容缩放至适应屏幕宽度

        gameWebview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // 设置不用系统浏览器打开,直接显示在当前Webview
                view.loadUrl(url);
                // Returning true tells the WebView the link was handled here. The loadUrl above
                // then opens it in this same view.
                return true;
            }

            @Override
            public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
                super.onPageStarted(webView, url, bitmap);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                Logger.d(TAG,"onPageFinished view.getTitle()："+ view.getTitle()+ ", url:" + url);
                // This also runs for the first load and for link navigation, when no refresh is
                // active, so the spinner is stopped whenever a page finishes loading.
                showfinishRefresh();
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try{
            if(gameWebview !=null ){
                // The WebView is paused, its child views are removed and it is destroyed in that
                // order. The field is then cleared so the later null checks see that it is gone.
                gameWebview.onPause();
                gameWebview.removeAllViews();
                gameWebview.destroy();
                gameWebview = null;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public void showfinishRefresh(){
        smartRefreshLayout.finishRefresh();
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        if(gameWebview != null){
            // getUrl gives the page now shown, so a refresh keeps the user where they are instead
            // of going back to the remote-config URL.
            gameWebview.loadUrl(gameWebview.getUrl());
        }
    }

    public boolean canGoBackWebView(){
        // Returns false once the WebView has been destroyed, so a caller checking it before
        // goBackWebView never touches a released view.
        if(gameWebview!=null){
            return gameWebview.canGoBack();
        }
        return false;
    }

    public void goBackWebView(){
        if(gameWebview!=null){
           gameWebview.goBack();
        }
    }

}
