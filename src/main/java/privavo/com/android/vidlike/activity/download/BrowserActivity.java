/*
 * Hosts an in-app browser made of an address field whose search or go action loads the typed text
 * into the browser download view, a menu popup to bookmark the current page or open the bookmark
 * and history pages, and a download badge. A RESULT_URL extra, on creation or on a new intent,
 * loads that page directly; without one the address field takes focus and the keyboard is raised.
 * Each resume recounts downloads on a background thread and posts the result to the UI thread for
 * the badge. Bookmarks are kept as one list in preferences, newest first, cached in mBookmarData.
 */
package privavo.com.android.vidlike.activity.download;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import privavo.com.android.vidlike.R;
import privavo.com.android.vidlike.download.MyDownloadManager;
import privavo.com.android.vidlike.entity.browserDownload.WebViewData;
import privavo.com.android.vidlike.greendao.GreenDaoManager;
import privavo.com.android.vidlike.greendao.gen.FileDownloadDataDao;
import privavo.com.android.vidlike.utils.FileUtil;
import privavo.com.android.vidlike.utils.Logger;
import privavo.com.android.vidlike.utils.PathUtil;
import privavo.com.android.vidlike.utils.PrefUtil;
import privavo.com.android.vidlike.utils.SystemUtils;
import privavo.com.android.vidlike.utils.ThreadManager;
import privavo.com.android.vidlike.utils.ToastUtil;
import privavo.com.android.vidlike.utils.UmengEvent;
import privavo.com.android.vidlike.view.BrowserDownloadView;

import com.facebook.FacebookSdk;
import com.zk.libthirdsdk.ads.ZkAdsManager;

import java.util.ArrayList;
import java.util.List;

import oversea.com.android.app.core.base.CoreApplication;
import oversea.com.android.app.core.log.LogPool;

/**
 * 浏览器页面
 */
public class BrowserActivity extends Activity implements View.OnClickListener {

    private static String TAG = "OverSeaLog_" + BrowserActivity.class.getSimpleName();
    private ImageView iv_menu,icon_tab_download;
    /**
     * Used by the editor action listener to hide the keyboard once a URL is submitted.
     */
    private InputMethodManager imm;
    private AppCompatImageView iv_close_refresh;
    private BrowserDownloadView browserDownloadView;
    private EditText mPastEditText;
    private TextView tv_download_number;
    /**
     * Latest menu popup; each showMenu replaces it, and the menu item listeners dismiss it through
     * this field.
     */
    private PopupWindow popupWindow;
    /**
     * Download record DAO, fetched lazily on the worker thread in initDownOrWhatsAppSt and reused
     * on later resumes.
     */
    private FileDownloadDataDao dao;
    private ImageView iv_left_icon;
    /**
     * Bookmark cache; saveWebViewBookmark reloads it from preferences, and getWebViewBookmark
     * fills it when null.
     */
    private ArrayList<WebViewData> mBookmarData;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_browser);

        Logger.d(TAG, "onCreate");
        SystemUtils.setAppLanguage(this);

        initView();
        // onCreate and onNewIntent both go through initData, so an already running browser also
        // loads the URL of a new intent.
        initData(getIntent());

        FacebookSdk.setAutoLogAppEventsEnabled(true);

        UmengEvent.event(getApplicationContext(),"VD_178");
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Logger.d(TAG, "onNewIntent!");
        initData(intent);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Recounting on every resume refreshes the badge after returning from the download page or
        // any other screen.
        initDownOrWhatsAppSt();
    }

    private void initView(){
        icon_tab_download = findViewById(R.id.icon_tab_download);
        tv_download_number= findViewById(R.id.tv_download_number);
        icon_tab_download.setOnClickListener(this);

        mPastEditText = findViewById(R.id.et_search_down);
        browserDownloadView = findViewById(R.id.browserDownloadView);
        iv_menu = findViewById(R.id.iv_menu);
        iv_close_refresh = findViewById(R.id.iv_close_refresh);
        iv_close_refresh.setOnClickListener(this);

        iv_left_icon = findViewById(R.id.iv_left_icon);
        iv_left_icon.setOnClickListener(this);
        iv_left_icon.setVisibility(View.VISIBLE);

        mPastEditText.setFocusableInTouchMode(true);
        iv_menu.setOnClickListener(this);
        mPastEditText.setOnEditorActionListener(new mEditorActionListener());
        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        // The clear button is shown only while the address field has focus.
        mPastEditText.setOnFocusChangeListener((v, hasFocus) -> {
            setCloseView(hasFocus);
        });
    }


    private void initData(Intent intent){
        String url = intent.getStringExtra("RESULT_URL");
        // With an empty or missing URL no page loads; the field is focused and the keyboard
        // requested instead.
        if (!TextUtils.isEmpty(url)) {
            loadWebView(url);
        }else {
            mPastEditText.setFocusable(true);
            showInput(mPastEditText);
        }
        //加载插页广告
        ZkAdsManager.getInstance().loadInterstitialAd(this,null);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        browserDownloadView.onDestroy();
        Logger.d(TAG, "onDestroy()");
    }


    @Override
    public void onClick(View v) {

        // Clicks are matched by comparing with the ids of the bound views; a click from any other
        // view does nothing.
        if(v.getId() == iv_menu.getId()){
            showMenu();
        }else if(v.getId() == icon_tab_download.getId()){
            startActivity(new Intent(this,DownloadActivity.class));

            UmengEvent.event(getApplicationContext(),"VD_184");
        }else if(v.getId() == iv_close_refresh.getId()){
            // The clear button only empties the address field; the loaded page stays.
            setEditText("");

            UmengEvent.event(getApplicationContext(),"VD_190");
        }else if(v.getId() == iv_left_icon.getId()){
            finish();

            UmengEvent.event(getApplicationContext(),"VD_182");
        }
    }


    private void setCloseView(boolean hasFocus){
        if(hasFocus){
            iv_close_refresh.setVisibility(View.VISIBLE);
        }else {
            iv_close_refresh.setVisibility(View.GONE);
        }
    }



    private void loadWebView(String url){
        browserDownloadView.setVisibility(View.VISIBLE);
        browserDownloadView.loadWebView(url);
    }


    private void showMenu(){

        View contentView = View.inflate(this, R.layout.pop_browser_menu, null);
        // The popup is focusable, and a background set together with outside-touchable lets a
        // touch outside close it; it drops down under the menu icon.
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.showAsDropDown(iv_menu);

        //添加书签
        TextView tv_add_bookmark = contentView.findViewById(R.id.tv_add_bookmark);
        tv_add_bookmark.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger.d(TAG, "add_bookmark");
                popupWindow.dismiss();
                // The popup is dismissed first, then the page currently shown in the web view is
                // saved as a bookmark.
                saveWebViewBookmark(browserDownloadView.getWebView());
                UmengEvent.event(getApplicationContext(),"VD_185");
            }
        });

        // bookmarks
        TextView tv_bookmarks = contentView.findViewById(R.id.tv_bookmarks);
        tv_bookmarks.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger.d(TAG, "bookmarks");
                popupWindow.dismiss();
                startActivity(new Intent(BrowserActivity.this,BookmarkActivity.class));
            }
        });

        // 历史
        TextView tv_history = contentView.findViewById(R.id.tv_history);
        tv_history.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger.d(TAG, "history");
                popupWindow.dismiss();
                startActivity(new Intent(BrowserActivity.this,HistoryActivity.class));
            }
        });

        // This analytics event is logged each time the menu opens, whatever item is chosen
        // afterwards.
        UmengEvent.event(getApplicationContext(),"VD_179");
    }





    public void setEditText(String text){
        mPastEditText.setText(text);
    }

    public String getEditTextStr(){
        return mPastEditText.getText().toString();
    }



    public void initDownOrWhatsAppSt(){

        // The counting runs on a background thread after a 250 ms delay, and only the final view
        // update is posted to the UI thread handler.
        ThreadManager.executeOnAsyncThreadDelay(new Runnable() {
            @Override
            public void run() {
                int downCount = 0;
                // Active download tasks are counted first; stored records are consulted only when
                // no task is running.
                if(MyDownloadManager.getInstance().getDownloadingTasks()!=null){
                    downCount = MyDownloadManager.getInstance().getDownloadingTasks().size();
                }
                if(downCount == 0){
                    if (dao == null) {
                        dao = GreenDaoManager.getInstance().getSession().getFileDownloadDataDao();
                    }
                    // The fallback counts stored download records whose State is 7 or lower.
                    List dataList = dao.queryBuilder().where(FileDownloadDataDao.Properties.State.le(7)).build().list();
                    if (dataList != null && !dataList.isEmpty()) {
                        downCount = dataList.size();
                    }
                }

                // When there are still no downloads, the video files in the .Statuses folder below
                // the download directory are counted and written to the log with the stored count;
                // neither value changes downCount.
                if(downCount==0){
                    String saveDirPath = PathUtil.setDownDir(CoreApplication.getInstance(), 0L) + "/WhatsApp/Media/.Statuses";
                    int whCount = FileUtil.getVideoFileCount(saveDirPath);
                    int whCountOld = PrefUtil.getInt(CoreApplication.getInstance(), PrefUtil.KEY_SV_WH_COUNT);
                    LogPool.d(TAG, "initDownOrWhatsAppSt whCount:"+whCount+", countOld:"+whCountOld);
                }


                // Copied into an effectively final local so the UI runnable can capture it.
                int finalDownCount = downCount;
                ThreadManager.getUiHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        // A positive count shows the number and switches to the selected download
                        // icon; zero hides the number and leaves the icon as it is.
                        if (finalDownCount > 0) {
                            tv_download_number.setVisibility(View.VISIBLE);
                            tv_download_number.setText(String.valueOf(finalDownCount));
                            icon_tab_download.setImageResource(R.drawable.icon_tab_download_selected);
                        }else {
                            tv_download_number.setVisibility(View.GONE);

                        }
                    }
                });
            }
        }, 250L);


    }


    private class mEditorActionListener implements TextView.OnEditorActionListener {

        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            Logger.d(TAG, "onEditorAction actionId:" + actionId);
            // Action ids 3 and 2 are the IME search and go actions; after the keyboard is hidden
            // the typed text is passed unchanged to loadWebView.
            if (actionId == 3 || actionId == 2) {
                String url = mPastEditText.getText().toString();
                Logger.d(TAG,"webview search url:"+url);
                imm.hideSoftInputFromWindow(mPastEditText.getWindowToken(), 0);
                loadWebView(url);

                UmengEvent.event(getApplicationContext(),"VD_183");
            }
            // Returning false leaves the action unconsumed, so the editor's default handling still
            // runs.
            return false;
        }
    }


    private void saveWebViewBookmark(WebView webView){

        WebViewData webViewData = new WebViewData();

        // A null or empty URL, as before any page has loaded, saves nothing and shows no toast.
        String url = webView.getUrl();

        if(!TextUtils.isEmpty(url)){
            // Preferences are read again here, so the duplicate check and the insert both see the
            // latest stored list.
            mBookmarData = PrefUtil.getBookmark();

            // An already bookmarked URL is not added again, but the confirmation toast below still
            // shows.
            if(!isBookmarkLink(url)){
                webViewData.setUrl(url);

                String title = webView.getTitle();

                if(TextUtils.isEmpty(title)){
                    // 无标题时用链接的主机部分，取不到则用整个链接
                    title = url;
                    try {
                        String[] split = url.split("/");
                        title = split[2];

                    }catch (Exception e){
                        e.printStackTrace();
                    }

                }
                webViewData.setTitle(title);
                // Inserted at index 0 so the newest bookmark comes first, then the whole list is
                // written back to preferences.
                getWebViewBookmark().add(0,webViewData);
                PrefUtil.setBookmark(getWebViewBookmark());
            }
            ToastUtil.shortToast(getString(R.string.text_add_bookmark));
        }

    }

    /**
     * Cached from preferences; saveWebViewBookmark reads them again before each save, so removals
     * made on the bookmark page are kept.
     */
    private ArrayList<WebViewData> getWebViewBookmark(){
        if(mBookmarData==null){
            mBookmarData = PrefUtil.getBookmark();
        }
        return mBookmarData;
    }

    private boolean isBookmarkLink(String url) {

        List<WebViewData> bookmarkList = getWebViewBookmark();

        // URLs are compared exactly, so the same page with another scheme or a trailing slash
        // counts as a new bookmark.
        for(WebViewData entity:bookmarkList){

            if(entity.getUrl().equals(url)){
                return true;
            }

        }
        return false;
    }


    private void showInput(EditText et) {
        et.requestFocus();
        // 自动弹出键盘
        ThreadManager.getUiHandler().postDelayed(new Runnable() {

            @Override
            public void run() {
                // The 200 ms delay lets the focus request take effect before the keyboard is asked
                // for.
                InputMethodManager inputManager = (InputMethodManager)

                        getSystemService(Context.INPUT_METHOD_SERVICE);

                // SHOW_IMPLICIT marks the request as not explicitly made by the user, so the
                // system may decline to show the keyboard.
                inputManager.showSoftInput(et, InputMethodManager.SHOW_IMPLICIT);
            }
        }, 200);
    }


    /* -	隐藏软件盘	-  */
    protected void hideInput() {
        InputMethodManager inputMethodManager =
                (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        View winView = getWindow().peekDecorView();
        // peekDecorView returns null while the window has no decor view yet; then there is no
        // window token and nothing to hide.
        if (null != winView) {
            inputMethodManager.hideSoftInputFromWindow(winView.getWindowToken(), 0);
            //隐藏软键盘
        }
    }

}
