/*
 * Hosts an in-app WebView where the user browses or searches, then downloads a video found on the
 * current page. Typed text enters through loadWebView as a URL or a search query. The
 * WebViewClient callbacks keep the activity's address bar in sync, record history and most-visited
 * counts in preferences, and sort each page into a LinkStatus that tints the download button. A
 * button press reads mLinkStatus and mCurrentVideo, which are set by checkLinkStatus, by
 * DownloadService results and by page scripts calling getVideoData. A confirmed video is queued
 * through MyDownloadManager, or, for .m3u8 URLs, saved with GreenDao and passed to
 * M3u8DownloadManager.
 */
package privavo.com.android.vidlike.view;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Patterns;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import privavo.com.android.vidlike.R;
import privavo.com.android.vidlike.activity.download.BrowserActivity;
import privavo.com.android.vidlike.common.singleton.PagesSupportManager;
import privavo.com.android.vidlike.download.DownloadStatus;
import privavo.com.android.vidlike.download.MyDownloadManager;
import privavo.com.android.vidlike.download.m3u8.M3u8DownloadManager;
import privavo.com.android.vidlike.entity.browserDownload.PagesSupported;
import privavo.com.android.vidlike.entity.browserDownload.Video;
import privavo.com.android.vidlike.entity.browserDownload.WebViewData;
import privavo.com.android.vidlike.greendao.GreenDaoManager;
import privavo.com.android.vidlike.greendao.bean.FileDownloadData;
import privavo.com.android.vidlike.greendao.gen.FileDownloadDataDao;
import privavo.com.android.vidlike.logic.DownloadService;
import privavo.com.android.vidlike.push.FirebaseRemoteManager;
import privavo.com.android.vidlike.utils.FileUtil;
import privavo.com.android.vidlike.utils.ImageLoader;
import privavo.com.android.vidlike.utils.LogUtil;
import privavo.com.android.vidlike.utils.Logger;
import privavo.com.android.vidlike.utils.PrefUtil;
import privavo.com.android.vidlike.utils.ScriptUtil;
import privavo.com.android.vidlike.utils.SystemUtils;
import privavo.com.android.vidlike.utils.ThreadManager;
import privavo.com.android.vidlike.utils.ToastUtil;
import privavo.com.android.vidlike.utils.UmengEvent;
import privavo.com.android.vidlike.utils.UrlUtils;
import privavo.com.android.vidlike.utils.Utils;
import privavo.com.android.vidlike.view.dialog.DialogUtil;
import privavo.com.android.vidlike.view.dialog.GuidelineDialog;
import privavo.com.android.vidlike.view.dialog.YoutubeDialog;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.hdl.m3u8.M3U8DownloadTask;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * A RelativeLayout that inflates its own layout and acts as the click listener for the download
 * button and the back, forward and refresh icons.
 */
public class BrowserDownloadView extends RelativeLayout implements View.OnClickListener {
    
    private static String TAG = "OverSeaLog_" + BrowserDownloadView.class.getSimpleName();
    
    private WebView webView;
    private ProgressBar progressBar;
    private FloatingActionButton fab;
    private ImageView iv_browser_left, iv_browser_right, iv_browser_refresh;
    /**
     * Set from getContext() in initUI, so this view must be created with a BrowserActivity as its
     * context or the cast throws ClassCastException.
     */
    private BrowserActivity mActivity;
    /**
     * The raw text the user typed when loadWebView treated it as a search, shown again in the
     * address bar while search result pages are open.
     */
    private String searchKeyword;
    /**
     * True after loadWebView builds a search URL, false after it loads a typed address;
     * setSearchEditText reads it to choose what the address bar shows.
     */
    private boolean isSearch;
    private boolean isFacebook;
    
    /**
     * Starts as SUPPORTED and is replaced by checkLinkStatus on every page start, page finish and
     * address change; downloadVideo branches on it.
     */
    private LinkStatus mLinkStatus = LinkStatus.SUPPORTED;
    
    public BrowserDownloadView(Context context) {
        super(context);
        initUI();
    }
    
    public BrowserDownloadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initUI();
    }
    
    public BrowserDownloadView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initUI();
    }
    
    private void initUI() {
        // Inflating into this with attach set to true places the layout's children directly under
        // this RelativeLayout, so initView can find them by id.
        mActivity = (BrowserActivity) getContext();
        View.inflate(getContext(), R.layout.layout_browser_download, this);
        initView();
    }
    
    private void initView() {
        fab = findViewById(R.id.fab_download);
        progressBar = findViewById(R.id.progressBar);
        webView = findViewById(R.id.webview_download);
        fab.setOnClickListener(this);
        iv_browser_left = findViewById(R.id.iv_browser_left);
        iv_browser_right = findViewById(R.id.iv_browser_right);
        iv_browser_refresh = findViewById(R.id.iv_browser_refresh);
        iv_browser_left.setOnClickListener(this);
        iv_browser_right.setOnClickListener(this);
        iv_browser_refresh.setOnClickListener(this);
        
        // Page scripts reach the two @JavascriptInterface methods of this view under the global
        // name browser.
        webView.addJavascriptInterface(this, "browser");
        webView.setWebViewClient(webViewClient);
        webView.setWebChromeClient(webChromeClient);
        WebSettings webSettings = webView.getSettings();
        
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setLoadsImagesAutomatically(true);
        // Lets page media start without a user tap, so a video can begin loading as soon as the
        // page opens.
        webSettings.setMediaPlaybackRequiresUserGesture(false);
    }
    
    /**
     * Pauses, clears and destroys the WebView, then drops the reference; nothing in this view may
     * touch webView after this call, since every other method uses it without a null check.
     */
    public void onDestroy() {
        try {
            if (webView != null) {
                webView.onPause();
                webView.removeAllViews();
                webView.destroy();
                webView = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    @Override
    public void onClick(View v) {
        // Each branch records a separate UmengEvent tag after it handles the tap.
        if (v.getId() == fab.getId()) {
            downloadVideo();
            UmengEvent.event(getContext(), "VD_194");
        } else if (v.getId() == iv_browser_left.getId()) {
            if (webView.canGoBack()) {
                webView.goBack();
            } else {
                // With no back history, the back icon closes the whole activity.
                mActivity.finish();
            }
            UmengEvent.event(getContext(), "VD_192");
        } else if (v.getId() == iv_browser_right.getId()) {
            if (webView.canGoForward()) {
                webView.goForward();
            } else {
                // Returns early, so no event is recorded when there is nothing to go forward to.
                return;
            }
            UmengEvent.event(getContext(), "VD_193");
        } else if (v.getId() == iv_browser_refresh.getId()) {
            webView.reload();
            UmengEvent.event(getContext(), "VD_191");
        }
    }
    
    /**
     * Swaps the forward icon between its lit and plain image; it is refreshed on each page start,
     * when the forward history may have changed.
     */
    private void checkIconBrowserRight() {
        if (webView.canGoForward()) {
            iv_browser_right.setImageResource(R.mipmap.icon_browser_right_ligth);
        } else {
            iv_browser_right.setImageResource(R.mipmap.icon_browser_right);
        }
    }
    
    public WebView getWebView() {
        return webView;
    }
    
    public void loadWebView(String urlStr) {
        if (TextUtils.isEmpty(urlStr)) {
            Logger.d(TAG, "loadWebView url is null");
            return;
        }
        
        if (UrlUtils.isYoutubeUrl(urlStr)) {
            YoutubeDialog.getDialog(mActivity, true).show();
            return;
        }
        
        if (Patterns.WEB_URL.matcher(urlStr).matches()) {
            isSearch = false;
            if (!urlStr.startsWith("http://") && !urlStr.startsWith("https://")) {
                urlStr = "http://" + urlStr;
            }
        } else {
            isSearch = true;
            searchKeyword = urlStr;
            UmengEvent.event(getContext(), "VD_212", "keyword", searchKeyword);
            urlStr = FirebaseRemoteManager.getSearchUrl(getContext()) + urlStr;
        }
        // The address bar is updated right after loading begins, so it shows the final URL, not
        // the text the user typed.
        webView.loadUrl(urlStr);
        setSearchEditText(urlStr);
    }
    
    WebChromeClient webChromeClient = new WebChromeClient() {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // newProgress runs from 0 to 100, which matches the progress bar's default range.
            progressBar.setProgress(newProgress);
            super.onProgressChanged(view, newProgress);
        }
    };
    
    WebViewClient webViewClient = new WebViewClient() {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            Logger.d(TAG, "onPageStarted url:" + url);
            // The download button and progress bar are shown again here because onPageFinished
            // hides the progress bar.
            webView.setVisibility(VISIBLE);
            setSearchEditText(view.getUrl());
            fab.setVisibility(VISIBLE);
            progressBar.setVisibility(VISIBLE);
            // view.getUrl() is used, not the url argument, so the status follows the address the
            // WebView now reports.
            checkLinkStatus(view.getUrl());
            checkIconBrowserRight();
            super.onPageStarted(view, url, favicon);
        }
        
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Logger.d(TAG, "shouldOverrideUrlLoading url:" + url);
            // Such links are never loaded here; the dialog is shown and true stops the navigation.
            if (UrlUtils.isYoutubeUrl(url)) { // 判断youtube链接
                YoutubeDialog.getDialog(mActivity, true).show();
                return true;
            }
            
            try {
                // Schemes other than http and https go out as an ACTION_VIEW intent limited to
                // browsable activities, with component and selector cleared so the link alone
                // picks the app. If no app can take it, startActivity throws, the catch logs it
                // and false lets the WebView handle the URL.
                if (!url.startsWith("http://") && !url.startsWith("https://")) { // 非http链接交给系统打开
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    intent.setComponent(null);
                    intent.setSelector(null);
                    getContext().startActivity(intent);
                    return true;
                }
            } catch (Exception e) {
                Logger.e(TAG, "shouldOverrideUrlLoading error:" + e.getMessage());
                return false;
            }
    
            // Plain web links load in this same WebView, so links that open a new window in the
            // page stay inside this view.
            setSearchEditText(url);
            view.loadUrl(url);
            return super.shouldOverrideUrlLoading(view, url);
        }
        
        @Override
        public void onLoadResource(WebView view, String url) {
            super.onLoadResource(view, url);
            try {
                setSearchEditText(view.getUrl(), true);
                if (url.contains("facebook.com")) {
                    view.loadUrl(ScriptUtil.FACEBOOK_SCRIPT);
                } else if (url.contains("instagram.com")) {
                } else if (url.contains("twitter.com")) {
                }
            } catch (Exception e) {
                Logger.e(TAG, "onLoadResource error:" + e);
            }
        }
        
        @Override
        public void onPageFinished(WebView view, String url) {
            Logger.d(TAG, "onPageFinished url:" + url);
            setSearchEditText(url);
            // After the progress bar hides, the link status is worked out again for the final URL
            // and the page is added to history and most-visited.
            progressBar.setVisibility(GONE);
            checkLinkStatus(view.getUrl());
            saveWebViewHistory(view);
            super.onPageFinished(view, url);
        }
    };
    
    /**
     * Clears mCurrentVideo first, so a video found on an earlier page is not offered on this one.
     * The source is lowercased, so both the supported names and the patterns must be given in
     * lowercase to match. Only the first PagesSupported entry whose name appears in the source
     * decides: a full regex match or a plain substring match of its pattern gives SUPPORTED with a
     * colored, shaking button, and anything else gives GENERAL with a gray button.
     */
    private void checkLinkStatus(String source) {
        mCurrentVideo = null;
        if (TextUtils.isEmpty(source)) {
            return;
        }
        
        source = source.toLowerCase();
        
        if (UrlUtils.isYoutubeUrl(source)) {
            mLinkStatus = LinkStatus.YOUTUBE;
            disableDownloadBtn();
            return;
        }
        
        List<PagesSupported> mData = PagesSupportManager.getInstance().getPagesSupportedList();
        // Every entry's name is tested with contains, so a short name can match inside a longer
        // host, and list order decides which entry wins.
        for (PagesSupported supported : mData) {
            if (source.contains(supported.getName())) {
                if (source.matches(supported.getPattern()) || source.contains(supported.getPattern())) {
                    mLinkStatus = LinkStatus.SUPPORTED;
                    enableDownloadBtnAndShake();
                } else {
                    mLinkStatus = LinkStatus.GENERAL;
                    disableDownloadBtn();
                }
                return;
            }
        }
        
        // A source that matches no entry but contains this domain is marked GENERAL, so
        // downloadVideo can still act on a video that the injected script reports later through
        // getVideoData; every other source is marked UNSUPPORTED.
        if (source.contains("facebook.com")) {
            mLinkStatus = LinkStatus.GENERAL;
            if (mCurrentVideo != null) {
                enableDownloadBtn();
            }
        } else {
            mLinkStatus = LinkStatus.UNSUPPORTED;
        }
        disableDownloadBtn();
    }
    
    /**
     * Changes only the tint to gray; the button stays clickable, and downloadVideo decides what a
     * tap does.
     */
    private void disableDownloadBtn() {
        try {
            fab.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(mActivity, R.color.color_gray_1)));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    private void enableDownloadBtn() {
        try {
            fab.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(mActivity, R.color.colorAccent)));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    private void enableDownloadBtnAndShake() {
        enableDownloadBtn();
        shakeButton(fab);
    }
    
    /**
     * Loads the shake animation and forces each run to 50 ms, whatever the duration in the
     * animation resource.
     */
    private void shakeButton(View view) {
        Animation shake = AnimationUtils.loadAnimation(mActivity, R.anim.shake_btn_anim);
        shake.setDuration(50);
        view.startAnimation(shake);
    }
    
    /**
     * The video found for the current page, set by getVideoData or by showVideoDataDialog and
     * cleared by checkLinkStatus; when it is set, a button press goes straight to the download
     * sheet.
     */
    private Video mCurrentVideo;
    
    /**
     * Rejects an empty or non-URL address with an alert. SUPPORTED pages fetch video data through
     * DownloadService unless mCurrentVideo is already set. GENERAL pages open the sheet only for a
     * video already found on that site's pages and show GuidelineDialog otherwise. YOUTUBE and
     * UNSUPPORTED both open YoutubeDialog, with true and false respectively.
     */
    private void downloadVideo() {
        String link = webView.getUrl();
        if (TextUtils.isEmpty(link) || !Patterns.WEB_URL.matcher(link).matches()) {
            DialogUtil.showAlertDialog(mActivity, mActivity.getString(R.string.error_valid_link));
            return;
        }
        
        if (mLinkStatus == LinkStatus.SUPPORTED) {
            if (mCurrentVideo == null) {
                downloadVideoService(link);
            } else {
                showVideoDataDialog(mCurrentVideo);
            }
        } else if (mLinkStatus == LinkStatus.GENERAL) {
            if (link.contains("facebook.com") && mCurrentVideo != null) {
                showVideoDataDialog(mCurrentVideo);
            } else {
                GuidelineDialog.getDialog(mActivity).show();
            }
        } else if (mLinkStatus == LinkStatus.YOUTUBE) {
            YoutubeDialog.getDialog(mActivity, true).show();
        } else {
            YoutubeDialog.getDialog(mActivity, false).show();
        }
    }
    
    /**
     * The callbacks are moved to the main thread before any dialog is shown, since dialogs and
     * views must be used from that thread. A failure offers a retry that calls this method again
     * with the same link.
     */
    private void downloadVideoService(String link) {
        new DownloadService(mActivity, new DownloadService.DownloadCallback() {
            @Override
            public void onDownloadCompleted(Video video) {
                ThreadManager.executeOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        showVideoDataDialog(video);
                    }
                });
            }
            
            @Override
            public void onDownloadFailed(String error) {
                ThreadManager.executeOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        showTryAgainDialog(link);
                    }
                });
            }
        }).execute(link);
    }
    
    private void showVideoDataDialog(final Video video) {
        // Results that arrive after the activity has started finishing are dropped, since a dialog
        // cannot be attached to it any more.
        if (mActivity == null || mActivity.isFinishing()) {
            return;
        }
        // Storing the video here lets a second button press on the same page reopen the sheet
        // without another DownloadService request.
        mCurrentVideo = video;
        Logger.d(TAG, "showVideoDataDialog duration:" + video.getDuration()
                + ", filesize:" + video.getFilesize()
                + ", url:" + video.getUrl());
        final BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(mActivity);
        View view = mActivity.getLayoutInflater().inflate(R.layout.layout_video_download, null);
        
        ImageView iv_thumbnail = view.findViewById(R.id.iv_thumbnail);
        AppCompatTextView tv_name = view.findViewById(R.id.tv_name);
        AppCompatTextView tv_time = view.findViewById(R.id.tv_time);
        AppCompatTextView tv_cancel = view.findViewById(R.id.tv_cancel);
        AppCompatTextView tv_ok = view.findViewById(R.id.tv_ok);
        
        ImageLoader.displayImage(iv_thumbnail, video.getThumbnail());
        tv_name.setText(video.getFileName());
        // A duration of zero or less leaves the time text at its layout value.
        if (video.getDuration() > 0) {
            tv_time.setText(SystemUtils.getDuration(video.getDuration()));
        }
        
        tv_cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomSheetDialog.dismiss();
            }
        });
        
        tv_ok.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomSheetDialog.dismiss();
                // URLs containing ".m3u8" are treated as playlists and sent to downloadM3u8; all
                // other URLs go to addDownload.
                if (!TextUtils.isEmpty(video.getUrl()) && video.getUrl().contains(".m3u8")) {
                    downloadM3u8(video);
                } else {
                    addDownload(video);
                }
                UmengEvent.event(getContext(), "VD_196");
            }
        });
        
        bottomSheetDialog.setContentView(view);
        bottomSheetDialog.show();
        UmengEvent.event(getContext(), "VD_195");
    }
    
    private void showTryAgainDialog(final String link) {
        if (mActivity == null || mActivity.isFinishing()) {
            return;
        }
        // The first listener closes the alert and retries the same link; the second only closes
        // it.
        DialogUtil.showAlertDialog(mActivity, getContext().getString(R.string.text_try_again),
                mActivity.getString(R.string.d_cancel), mActivity.getString(R.string.error_video_page),
                (dialog, which) -> {
                    dialog.dismiss();
                    downloadVideoService(link);
                }, (dialog, which) -> {
                    dialog.dismiss();
                });
    }
    
    /**
     * Builds a FileDownloadData record with a random id and an .mp4 name and hands it to
     * MyDownloadManager.ListBeanClick, then lets the activity refresh its download state. With no
     * file name, a time string and the id are appended to the empty name, so each nameless
     * download still gets a distinct file name.
     */
    private void addDownload(Video video) {
        Logger.d(TAG, "addDownload to download video:" + video.getUrl());
        FileDownloadData fileDownloadData = new FileDownloadData();
        fileDownloadData.setId(Utils.getRandomId() + "");
        fileDownloadData.setDownloadURL(video.getUrl());
    
        String fileName = video.getFileName();
        if (!TextUtils.isEmpty(fileName)) {
            fileDownloadData.setDownloadFileName(video.getFileName() + ".mp4");
        } else {
            fileName += SystemUtils.getTimeString(System.currentTimeMillis()) + "-" + fileDownloadData.getId();
            fileDownloadData.setDownloadFileName(fileName + ".mp4");
        }
        
        fileDownloadData.setFileSuffix("mp4");
        fileDownloadData.setFileSize(video.getFilesize());
        fileDownloadData.setFileSizeStr(FileUtil.FormetFileSize(video.getFilesize()));
        fileDownloadData.setFileType(2);
        
        ToastUtil.showToastCenter(getContext(), getContext().getString(R.string.d_add_down) + " " + fileDownloadData.getDownloadFileName());
        MyDownloadManager.getInstance().ListBeanClick(fileDownloadData);
        mActivity.initDownOrWhatsAppSt();
    }
    
    /**
     * Builds the same kind of record as addDownload, but also sets the m3u8 flag to 1 and the
     * state to downloading, and writes the row through GreenDao before M3u8DownloadManager starts,
     * so the record is already stored when the download begins.
     */
    public void downloadM3u8(Video video) {
        FileDownloadData m3u8Music = new FileDownloadData();
        m3u8Music.setId(Utils.getRandomId() + "");
        m3u8Music.setDownloadURL(video.getUrl());
        
        String nameEnd = video.getFileName();
        if (!TextUtils.isEmpty(nameEnd)) {
            m3u8Music.setDownloadFileName(video.getFileName() + ".mp4");
        } else {
            nameEnd += SystemUtils.getTimeString(System.currentTimeMillis()) + "-" + m3u8Music.getId();
            m3u8Music.setDownloadFileName(nameEnd + ".mp4");
        }
        
        m3u8Music.setFileSuffix("mp4");
        m3u8Music.setFileSize(video.getFilesize());
        m3u8Music.setFileSizeStr(FileUtil.FormetFileSize(video.getFilesize()));
        m3u8Music.setFileType(2);
        m3u8Music.setM3u8(1);
        m3u8Music.setState(DownloadStatus.STATE_DOWNLOADING);
        downloadDataInsertOrReplace(m3u8Music);
        ToastUtil.showToastCenter(getContext(), getContext().getString(R.string.d_add_down) + " " + video.getFileName());
        // m3u8 download start
        M3u8DownloadManager.getInstance().downloadM3u8(m3u8Music);
        mActivity.initDownOrWhatsAppSt();
    }
    
    private M3U8DownloadTask downloadTask;
    
    private long lastLength = 0L;
    
    private void saveWebViewHistory(WebView webView) {
        WebViewData data = new WebViewData();
        String url = webView.getUrl();
        if (!TextUtils.isEmpty(url) && !url.contains("gs.searqnow.com")) {
            data.setUrl(url);
            String title = webView.getTitle();
            try {
                url = url.split("/")[2];
            } catch (Exception e) {
                e.printStackTrace();
            }
            
            if (TextUtils.isEmpty(title)) {
                title = url;
            }
            data.setTitle(title);
            mHistoryData = PrefUtil.getHistory();
            // The newest entry goes to index 0 and nothing is removed, so a page loaded twice
            // appears twice in history.
            getWebViewHistory().add(0, data);
            PrefUtil.setHistory(getWebViewHistory());
            saveMostVisited(title, url);
        }
    }
    
    private ArrayList<WebViewData> mHistoryData;
    
    /**
     * Held in memory; saveWebViewHistory reads it again from preferences before each save, so
     * entries deleted on the history page stay deleted when the list is written back as a whole.
     */
    private ArrayList<WebViewData> getWebViewHistory() {
        // Loaded from preferences only on first use; saveWebViewHistory sets mHistoryData itself
        // before each save.
        if (mHistoryData == null) {
            mHistoryData = PrefUtil.getHistory();
        }
        return mHistoryData;
    }
    
    private ArrayList<WebViewData> mVisitedData;
    
    private void saveMostVisited(String name, String url) {
        
        if (name.contains("www.")) {
            name = name.replace("www.", "");
        }
        
        if (name.contains(".com")) {
            name = name.replace(".com", "");
        }
        
        WebViewData visitedUrl = isVisitedLink(url);
        if (visitedUrl == null) {
            WebViewData data = new WebViewData();
            data.setTitle(name);
            data.setVisits(1);
            data.setUrl(url);
            getMostVisited().add(0, data);
        } else {
            visitedUrl.setTitle(name);
            visitedUrl.setVisits(visitedUrl.getVisits() + 1);
        }
        
        // Sorts by visit count, highest first. Collections.sort is stable, so equal counts keep
        // their order, and a new entry with 1 visit stays ahead of older entries that also have 1.
        Collections.sort(getMostVisited(), new Comparator<WebViewData>() {
            @Override
            public int compare(WebViewData webViewData, WebViewData t1) {
                if (webViewData.getVisits() > t1.getVisits()) {
                    return -1;
                } else if (webViewData.getVisits() < t1.getVisits()) {
                    return 1;
                } else
                    return 0;
            }
        });
        
        PrefUtil.setMostVisited(getMostVisited());
    }
    
    /**
     * Unlike history, this list is read from preferences only once per view and then held in
     * memory, and the whole list is written back on each save.
     */
    private ArrayList<WebViewData> getMostVisited() {
        if (mVisitedData == null) {
            mVisitedData = PrefUtil.getMostVisited();
        }
        return mVisitedData;
    }
    
    private void jsoupHtml() {
    }
    
    /**
     * Returns the first entry whose stored value equals the host exactly, or null; the values
     * compared are hosts, since saveMostVisited is called with the host.
     */
    private WebViewData isVisitedLink(String url) {
        for (WebViewData data : getMostVisited()) {
            if (data.getUrl().equals(url)) {
                return data;
            }
        }
        return null;
    }
    
    @JavascriptInterface
    public void processHTML(String html) {
        // Called from page scripts and only logs the HTML it receives.
        LogUtil.e("OverSeaLog_", "processHTML html=" + html);
    }
    
    /**
     * Page scripts call this on a WebView background thread, so the work is posted to the UI
     * handler before it touches mCurrentVideo or the button. The value is URL-decoded as UTF-8,
     * and only results starting with "http" become a Video, named with the current time in
     * milliseconds. A decoding error is caught and logged, and the current video is left as it
     * was.
     */
    @JavascriptInterface
    public void getVideoData(final String result) {
        ThreadManager.getUiHandler().post(new Runnable() {
            @Override
            public void run() {
                try {
                    Logger.d(TAG, "getVideoData link:" + result);
                    final String link = URLDecoder.decode(result, "UTF-8");
                    if (!TextUtils.isEmpty(link) && link.startsWith("http")) {
                        Video video = new Video(String.valueOf(System.currentTimeMillis()), link);
                        mCurrentVideo = video;
                        enableDownloadBtnAndShake();
                    }
                } catch (Exception e) {
                    Logger.e(TAG, "getVideoData error:" + e.getMessage());
                    e.printStackTrace();
                }
            }
        });
    }
    
    public void setSearchEditText(String url) {
        setSearchEditText(url, false);
    }
    
    /**
     * During a search, the bar shows the typed keyword while a search-host page is open and the
     * raw URL on any other page. Otherwise it changes only when the URL differs from the bar's
     * text, ignoring case, and only then, when checkLink is true, is the link status worked out
     * again, so repeated resource loads on one page do not reset it.
     */
    public void setSearchEditText(String url, boolean checkLink) {
        if (isSearch) {
            if (!TextUtils.isEmpty(url) && url.contains("gs.searqnow.com")) {
                mActivity.setEditText(searchKeyword);
            } else {
                mActivity.setEditText(url);
            }
        } else if (!mActivity.getEditTextStr().equalsIgnoreCase(url)) {
            mActivity.setEditText(url);
            if (checkLink) {
                checkLinkStatus(url);
            }
        }
    }
    
    private FileDownloadDataDao dao;
    
    /**
     * Looks up the DAO on first use and keeps it. insertOrReplace overwrites any row with the same
     * key, and a failed write is caught and only printed, so the download can start without a
     * stored row.
     */
    private void downloadDataInsertOrReplace(FileDownloadData downloaduserbean) {
        if (dao == null) {
            dao = GreenDaoManager.getInstance().getSession().getFileDownloadDataDao();
        }
        
        try {
            dao.insertOrReplace(downloaduserbean);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * SUPPORTED pages can be fetched through DownloadService, GENERAL pages need a video found by
     * script, YOUTUBE pages open YoutubeDialog in its true mode, and UNSUPPORTED pages open it in
     * its false mode.
     */
    private enum LinkStatus {
        SUPPORTED,
        GENERAL,
        UNSUPPORTED,
        YOUTUBE
    }
}
