/*
 * Runs the launch screen: onCreate reads notification extras, applies a saved or system locale,
 * starts a background service on Android O and later, and starts a chain of worker tasks that
 * request short links without following redirects and save parts of each 302 Location header into
 * preferences. onResume checks storage permission. If it is missing, the permission is requested
 * and onRequestPermissionsResult chooses between the main screen and a permission settings screen;
 * otherwise a directory is prepared, a user is registered when no token is stored, and the main
 * screen opens. One main-thread Handler drives both the countdown label and delayed navigation,
 * and onDestroy clears it. The game button sets btnClick so that a pending startDelay runnable no
 * longer opens the main screen.
 */
package privavo.com.android.vidlike.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.LocaleList;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;

import privavo.com.android.vidlike.MyApp;
import privavo.com.android.vidlike.R;
import privavo.com.android.vidlike.common.CommonApiUtils;
import privavo.com.android.vidlike.common.singleton.PagesSupportManager;
import privavo.com.android.vidlike.entity.browserDownload.SupportWeb;
import privavo.com.android.vidlike.push.FirebaseRemoteManager;
import privavo.com.android.vidlike.push.PushMessageActivity;
import privavo.com.android.vidlike.push.entity.PushMessageEntity;
import privavo.com.android.vidlike.service.SystemServer;
import privavo.com.android.vidlike.utils.DirUtil;
import privavo.com.android.vidlike.utils.ImageLoader;
import privavo.com.android.vidlike.utils.LogUtil;
import privavo.com.android.vidlike.utils.Logger;
import privavo.com.android.vidlike.utils.PermissionHelper;
import privavo.com.android.vidlike.utils.PrefUtil;
import privavo.com.android.vidlike.utils.ShareUtil;
import privavo.com.android.vidlike.utils.ThreadManager;
import privavo.com.android.vidlike.utils.UrlUtils;
import privavo.com.android.vidlike.utils.Utils;

import com.zk.libthirdsdk.utils.LogEx;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import oversea.com.android.app.core.log.LogPool;

/**
 * Every field below is read and written on the main thread, except h5game_icon_url, which the
 * worker task in getRedirectUrl also reads; it is never reassigned, so that sharing needs no
 * locking.
 */
public class SplashActivity1 extends AppCompatActivity {
    private static String TAG = "OverSeaLog_SplashActivity";
    private RelativeLayout rl_root;
    private CardView cardview_ads;
    private LinearLayout ads_content_native;
    /**
     * Set by the game button before it finishes the activity; startDelay reads it when its
     * runnable fires, not when the runnable is posted.
     */
    private boolean btnClick;
    /**
     * Page handed to ShareUtil.goChromeApp when the game button is tapped.
     */
    private String h5Url = "https://lihi1.cc/cYOsS";
    /**
     * Serves two roles: the default image for iv_h5game_img when no resolved icon address is
     * stored, and the address whose redirect target getRedirectUrl saves under
     * KEY_h5game_icon_url.
     */
    private String h5game_icon_url = "https://lihi1.cc/MNrQR";
    private LinearLayout ll_game_view;
    private ImageView iv_h5game_img;
    private TextView tv_skip_ad;
    private Button button_game;
    /**
     * Becomes true once the three-second timer in adStartAppFull2 fires, and addAdsNativeView
     * stops attaching views after that.
     */
    private boolean adTimeOut;
    /**
     * Seconds shown on the skip label. The label starts at 5 and the handler lowers it once per
     * second: 5 → 4 → 3 → 2 → 1 → 0, after which the clamp holds it at 0.
     */
    private int skip_num = 5;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The process id in this log separates launches that run in different processes.
        LogUtil.e(TAG, "yyy onCreate mypid:" + android.os.Process.myPid());
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before setContentView; calling it after content is set
        // throws an AndroidRuntimeException.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 设置无标题
        setContentView(R.layout.activity_start);

        // initView comes first because it binds every view field that the handler and the click
        // listener use later, and it also starts the countdown and the redirect lookups.
        this.initView();

        // getPushMessage may call finish() here. When an activity finishes inside onCreate, the
        // system goes straight to onDestroy without calling onResume, so checkPermission never
        // runs for a launch from a notification.
        getPushMessage();
        // The locale is applied after setContentView. It therefore affects resources that are
        // looked up from this point on.
        setAppLanguage();
        // The service is started only on API 26 (Android O) and above; older devices skip it here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startServer();
        }
        // Loading the supported-pages list does work off the UI thread, so it is queued on
        // ThreadManager's async executor, and onCreate does not wait for it.
        ThreadManager.executeOnAsyncThread(new Runnable() {
            @Override
            public void run() {
                PagesSupportManager.getInstance().getPagesSupportedList();
            }
        });
        FirebaseRemoteManager.firebaseRemoteConfig();
    }

    /**
     * This is built during field initialisation, which runs on the main thread. The Handler
     * therefore binds to the main looper, and both the countdown messages and the postDelayed
     * runnables run on the UI thread. A posted runnable bypasses this callback and runs directly.
     */
    private Handler mHandler= new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Only messages with what == 7 (the countdown tick) are handled; any other message
            // falls through and is ignored.
            if(msg.what == 7){
                skip_num--;
                // The clamp stops the label from going negative, because ticks keep arriving after
                // the count reaches zero.
                if(skip_num < 0)skip_num = 0;
                // Skips the TextView update while the activity is finishing. A tick can still be
                // queued after finish() until onDestroy removes it.
                if(!isFinishing()){
                    tv_skip_ad.setText(skip_num + "s");
                }
                // Each tick schedules the next one a second later. The chain stops only when
                // onDestroy calls removeCallbacksAndMessages.
                mHandler.sendEmptyMessageDelayed(7, 1000);
            }
            // Returning false also lets Handler.handleMessage run, and here that method does
            // nothing.
            return false;
        }
    });

    /**
     * Binds the layout views, wires the game button, loads the game icon and sends the first
     * countdown tick. It also starts the redirect lookups first, so their network work overlaps
     * the rest of startup.
     */
    private void initView(){
        // The lookup runs on a worker thread and races the PrefUtil read below. A freshly resolved
        // icon address may therefore only be shown on a later launch.
        this.getRedirectUrl();
        this.rl_root = findViewById(R.id.rl_root);
        this.cardview_ads = findViewById(R.id.cardview_ads);
        this.ads_content_native = findViewById(R.id.ads_content_native);
        // btnClick is reset on each creation, so a recreated activity starts with navigation
        // allowed.
        this.btnClick = false;
        this.ll_game_view= findViewById(R.id.ll_game_view);
        this.iv_h5game_img = findViewById(R.id.iv_h5game_img);
        this.tv_skip_ad = findViewById(R.id.tv_skip_ad);
        this.button_game = findViewById(R.id.button_game);
        // The click sets btnClick before finish(). Any startDelay runnable still queued will then
        // see the flag and skip start(); onDestroy also clears the queue.
        this.button_game.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtil.d(TAG, "yyy button_game onClick");
                btnClick = true;
                ShareUtil.goChromeApp(SplashActivity1.this, h5Url);
                SplashActivity1.this.finish();
            }
        });
        // Reads the icon address that getRedirectUrl stored on an earlier run, using the built-in
        // default when the key is absent.
        String gameIconUrl = PrefUtil.getString(MyApp.getInstance(), PrefUtil.KEY_h5game_icon_url, h5game_icon_url);
        // A stored empty string also falls back to the default, because the lookup with a default
        // covers only a missing key.
        if(TextUtils.isEmpty(gameIconUrl)){
            gameIconUrl = h5game_icon_url;
        }
        // R.drawable.h5_game is passed to ImageLoader together with the address, presumably for
        // use while loading or when loading fails.
        ImageLoader.displayImage(this.iv_h5game_img, gameIconUrl, R.drawable.h5_game);
        // The first tick arrives after one second, so the label changes from 5 to 4 one second
        // after the view appears.
        mHandler.sendEmptyMessageDelayed(7, 1000);
    }

    /**
     * Recognises a launch from a notification by the extras fm_title and fm_body, matched without
     * regard to case. If a non-empty title is present, the message is saved and the activity hands
     * off to the message screen.
     */
    private void getPushMessage() {
        String title = null;
        String body = null;
        Intent nit = getIntent();
        // Both null checks are needed: a launch from the home screen can carry no extras Bundle at
        // all.
        if (nit != null && nit.getExtras() != null) {
            // If two keys differ only in case, for example "FM_TITLE" and "fm_title", the one
            // iterated last wins, because each match overwrites the variable.
            for (String key : getIntent().getExtras().keySet()) {
                if ("fm_title".equalsIgnoreCase(key)) {
                    title = getIntent().getExtras().getString(key);
                    LogUtil.d(TAG, "getMessage Key: " + key + " , Value: " + title);
                }else if ("fm_body".equalsIgnoreCase(key)) {
                    body = getIntent().getExtras().getString(key);
                    LogUtil.d(TAG, "getMessage Key: " + key + " , Value: " + body);
                }
            }

            // Only the title decides the hand-off. A message with a body but no title is neither
            // saved nor opened, and the body may be null when only the title arrived.
            if(!TextUtils.isEmpty(title)){
                // The id comes from Utils.getRandomId rather than from the notification, so the
                // same message delivered twice is stored twice under different ids.
                String id = String.valueOf(Utils.getRandomId());
                // The entity records the current wall-clock time as its timestamp.
                PushMessageEntity pushMessageEntity = new PushMessageEntity(id,title,body,System.currentTimeMillis(),false);
                PrefUtil.savePushMessage(pushMessageEntity);
                // AppMainActivity is started before PushMessageActivity, so the message screen
                // sits on top and the main screen is below it when the user goes back.
                Intent mainIntent = new Intent(this,AppMainActivity.class);
                startActivity(mainIntent);
                Intent notitIntent = new Intent(this, PushMessageActivity.class);
                startActivity(notitIntent);
                // Finishing removes the launch screen from the back stack. Because this happens
                // during onCreate, the permission flow in onResume is skipped.
                finish();
            }
        }
    }

    @Override
    protected void onResume() {
        // checkPermission runs on every resume, not only the first. It repeats whenever the
        // activity comes back to the front, including after the system permission dialog closes.
        super.onResume();
        LogEx.getInstance().tcld(TAG, "onResume...");
        checkPermission();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // removeCallbacksAndMessages(null) drops both the countdown ticks and any delayed start
        // runnables, so none of them touches the activity after it is destroyed.
        super.onDestroy();
        if (null != mHandler) {
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * 存储权限申请
     */
    private void checkPermission() {
        // One check, through PermissionHelper, decides the storage case; when it fails, both write
        // and read permission are requested together.
        boolean hasStorage = PermissionHelper.checkReadStoragePermission(this);
        List<String> requestPerList = new ArrayList<>();
        LogPool.d(TAG, "hasWriteStorage = " + hasStorage);
        if (!hasStorage) {
            // The add order matters: onRequestPermissionsResult treats index 0 as write and index
            // 1 as read.
            requestPerList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            requestPerList.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        }
        // The list holds either zero or exactly two entries. It is copied into an array for
        // requestPermissions, and request code 1 must match the check in
        // onRequestPermissionsResult.
        if (requestPerList.size() > 0) {
            String[] perArray = new String[requestPerList.size()];
            for (int i = 0; i < requestPerList.size(); i++) {
                perArray[i] = requestPerList.get(i);
            }
            // The request is asynchronous. The activity pauses for the system dialog, and
            // navigation continues in onRequestPermissionsResult instead of here.
            ActivityCompat.requestPermissions(this, perArray, 1);
        } else {
            // The app directory is created only once storage access is known to be granted; the
            // granted branch of the permission callback makes the same call.
            DirUtil.initDir("VidLike_AE", "ae");

            String token = PrefUtil.getString(this, PrefUtil.KEY_USER_TOKEN);
            // The token is masked in the log: the line shows only "empty" or "***", never the
            // value.
            LogPool.d(TAG,"user token:"+(TextUtils.isEmpty(token) ? "empty" : "***"));
            // A missing or empty token triggers registration. The call is not awaited, so
            // navigation continues right away.
            if(TextUtils.isEmpty(token)){
                CommonApiUtils.userRegister();
            }
            // In the granted case, navigation goes through adStartAppFull2.
            adStartAppFull2();
        }
        // This block runs whether or not storage permission is held. A one-time flag limits it to
        // the first pass: the flag is written true first, so later resumes skip it even if the
        // overlay check below fails.
        boolean downOld = PrefUtil.getBoolean(this,PrefUtil.KEY_DOWN_OLD_USER_FLOAT);
        if(!downOld){
            PrefUtil.saveBoolean(this,PrefUtil.KEY_DOWN_OLD_USER_FLOAT,true);
            boolean canDrawOverlays = PermissionHelper.checkCanDrawOverlaysPer(this);
            // KEY_DOWN_QUICK_TYPE is set to 2 only when overlay drawing is already allowed at that
            // first pass; otherwise the key is left as it was.
            if(canDrawOverlays){
                PrefUtil.saveInt(this,PrefUtil.KEY_DOWN_QUICK_TYPE,2);
            }
        }
    }

    /**
     * Posts start() on the main handler after delay milliseconds. Because btnClick is read inside
     * the runnable, a tap on the game button during the wait cancels the navigation.
     */
    private void startDelay(long delay){
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(!btnClick)
                    start();
            }
        }, delay);
    }

    /**
     * 启动主页面
     */
    private void start() {
        // The isFinishing guard stops a second launch of the main screen when two paths reach
        // start(), and stops a launch after the game button or getPushMessage has already finished
        // this activity.
        if (isFinishing()) return;
        Intent intent = new Intent(this, AppMainActivity.class);
        startActivity(intent);
        this.finish();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 1, the storage request from checkPermission, is handled; other codes
        // fall through without navigating.
        if (requestCode == 1) {
            for (int i = 0; i < permissions.length; i++) {
                if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    DirUtil.initDir("VidLike_AE", "ae");
                    LogPool.d(TAG, "权限" + permissions[i] + "申请成功");
                    // Indices 0 and 1 are the write and read entries in the order checkPermission
                    // added them, so either grant sets KEY_PERMISSION_WRITE_STORAGE to true.
                    if(i == 0 || i == 1){
                        PrefUtil.saveBoolean(this, PrefUtil.KEY_PERMISSION_WRITE_STORAGE, true);
                    }
                }else {
                    // The live state is read again instead of trusting grantResults alone; the
                    // failure branch runs if either of the two permissions is still denied.
                    if (ActivityCompat.checkSelfPermission(this,
                            Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_DENIED ||
                            ActivityCompat.checkSelfPermission(this,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_DENIED) {
                        LogPool.d(TAG, "权限" + permissions[i] + "申请失败");
                        if(i == 0 || i == 1){
                            PrefUtil.saveBoolean(this, PrefUtil.KEY_PERMISSION_WRITE_STORAGE, false);
                        }
                        //存储权限申请失败，判断是否拒绝
                        boolean hasStogageRefuse = ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE);
                        boolean hasWriteStogageRefuse = ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                        LogPool.d(TAG, "hasStogageRefuse = " + hasStogageRefuse + ",hasWriteStogageRefuse = " + hasWriteStogageRefuse);
                        // shouldShowRequestPermissionRationale returns false when the user has
                        // chosen not to be asked again. For example, a plain denial returns true
                        // for both permissions and leads to start(). If "don't ask again" was
                        // chosen for either one, its value is false and the settings screen opens.
                        if (!hasStogageRefuse || !hasWriteStogageRefuse) {
                            //用户拒绝，进入权限设置界面
                            Intent intent = new Intent(this, PermissionConfigureActivity.class);
                            startActivity(intent);
                            this.finish();
                            // Returning here skips start() at the end, so the main screen is not
                            // opened on top of the settings screen.
                            return;
                        }
                    }
                }
            }
            // Reached when every entry was granted, or when the denied permissions can still be
            // asked for again later.
            start();
        }
    }


    /**
     * Turns the stored language setting into a Locale. The value "default" (also used when nothing
     * is stored) means the device locale. Any other value is split on "-": "zh-TW" gives language
     * zh and country TW, "en" gives language en only. Parts after the second are ignored, so
     * "a-b-c" gives language a and country b.
     */
    public void setAppLanguage(){
        String language = PrefUtil.getString(this,PrefUtil.KEY_LANGUAGE_SETTING,"default");
        if("default".equals(language)){
            // On API 24 and later, the first entry of the user's locale list is used, which is the
            // top language in system settings.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
                changeAppLanguage(LocaleList.getDefault().get(0));
            }else{
                changeAppLanguage(Locale.getDefault());
            }
        }else {
            String[] newLang = language.split("-");
            String country = null;
            if(newLang.length > 1){
                country = newLang[1];
            }
            // A value such as "en-" splits into just ["en"], because String.split drops trailing
            // empty strings, so it takes the language-only branch.
            if(!TextUtils.isEmpty(country)){
                Locale locale = new Locale(newLang[0],country);
                changeAppLanguage(locale);
            }else{
                Locale locale = new Locale(newLang[0]);
                changeAppLanguage(locale);
            }
        }
    }

    /**
     * Writes the locale into this activity's Resources configuration and pushes it back with
     * updateConfiguration, keeping the current display metrics. Only lookups made through these
     * Resources after the call see the new locale.
     */
    public void changeAppLanguage(Locale locale) {
        DisplayMetrics dm = this.getResources().getDisplayMetrics();
        // 获取当前应用的配置信息
        Configuration configuration = this.getResources().getConfiguration();
        // Configuration.setLocale exists from API 17; older releases only have the public locale
        // field.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            configuration.setLocale(locale);
        } else {
            configuration.locale = locale;
        }
        this.getResources().updateConfiguration(configuration, dm);
    }

    /**
     * Starts SystemServer with startService. On Android O and later, startService can throw
     * IllegalStateException when the app is not allowed to start a background service, and the
     * catch keeps the launch going after printing the stack trace.
     */
    private void startServer(){
        Intent service = new Intent(this, SystemServer.class);
        service.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            this.startService(service);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 原生广告开屏；标记不为空时直接进入主页面
     */
    private void adStartAppFull2() {
        String ads_native_homepage = "1";
        if(!TextUtils.isEmpty(ads_native_homepage)){
            start();
            return;
        }

        rl_root.setVisibility(View.VISIBLE);
        this.adTimeOut = false;
        adNativeAdLoad();
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                adTimeOut = true;
                startDelay(2000);
            }
        }, 3000);
    }

    private void adNativeAdLoad(){
    }

    private void addAdsNativeView(View view) {
        try {
            if(isFinishing() || null == view || adTimeOut)return;
            ll_game_view.setVisibility(View.GONE);
            cardview_ads.setVisibility(View.VISIBLE);
            ads_content_native.removeAllViews();
            ads_content_native.addView(view);
        } catch (Throwable err) {
            err.printStackTrace();
        }
    }

    /**
     * Runs on a worker thread. It requests the fixed icon address with automatic redirects turned
     * off, so that a 302 response's Location header can be read rather than followed. The Location
     * is stored as the game icon address for the next launch, and once this request finishes,
     * getRedirectUrl2, 3 and 4 are queued.
     */
    private void getRedirectUrl(){
        ThreadManager.executeOnAsyncThread(new Runnable() {
            @Override
            public void run() {
                try {
                    URL url = new URL(h5game_icon_url);
                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    // Without this setting, HttpURLConnection would follow the redirect itself and
                    // getResponseCode would report the final page's status, so the Location header
                    // would never be seen.
                    conn.setInstanceFollowRedirects(false);
                    // getResponseCode sends the request and blocks until the status line arrives,
                    // which is why this runs off the main thread.
                    int responseCode = conn.getResponseCode();
                    // Only HTTP 302 counts. A 301, 303, 307 or 200 leaves the stored value
                    // unchanged, and so does any IOException.
                    if (HttpURLConnection.HTTP_MOVED_TEMP == responseCode) {
                        String Location = conn.getHeaderField("Location");
                        // An absent or empty Location keeps the previous value, so the icon setter
                        // in initView keeps its last good address.
                        if(!TextUtils.isEmpty(Location)){
                            PrefUtil.saveString(MyApp.getInstance(), PrefUtil.KEY_h5game_icon_url, Location);
                        }
                    }
                    conn.disconnect();
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                // These calls sit outside the try, so the next three lookups are queued whether
                // this request succeeded or failed. Each one runs as its own task on
                // ThreadManager.
                getRedirectUrl2();
                getRedirectUrl3();
                getRedirectUrl4();
            }
        });
    }

    /**
     * Resolves a second short link and splits the query of its 302 Location into three preference
     * values: utm_source as the title, utm_content as the content and webview as the type. The
     * Location itself is not stored.
     */
    private void getRedirectUrl2(){
        ThreadManager.executeOnAsyncThread(new Runnable() {
            @Override
            public void run() {
                try {
                    URL url = new URL("https://lihi1.cc/F60eZ");
                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    conn.setInstanceFollowRedirects(false);
                    int responseCode = conn.getResponseCode();
                    if (HttpURLConnection.HTTP_MOVED_TEMP == responseCode) {
                        String Location = conn.getHeaderField("Location");
                        Logger.d(TAG, "yyy=== getRedirectUrl2:" + Location);
                        if(!TextUtils.isEmpty(Location)){
                            // UrlUtils.getUrlParams supplies the query as a map; a parameter
                            // missing from the map comes back as null from get().
                            Map<String, String> params = UrlUtils.getUrlParams(Location);
                            String utm_source = params.get("utm_source");
                            String utm_content = params.get("utm_content");
                            String webView = params.get("webview");
                            Logger.d(TAG,String.format("yyy=== getRedirectUrl2 utm_source:%s, utm_content:%s, webview:%s",utm_source,utm_content,webView));
                            // Each value is written only when it is non-empty, so a missing
                            // parameter keeps the old stored value. For example, a query of
                            // utm_source=A&webview=1 updates the title to A and the type to "1",
                            // and leaves the content unchanged.
                            if(!TextUtils.isEmpty(utm_source)){
                                PrefUtil.saveString(MyApp.getInstance(), PrefUtil.KEY_h5_funny_title, utm_source);
                            }
                            if(!TextUtils.isEmpty(utm_content)){
                                PrefUtil.saveString(MyApp.getInstance(), PrefUtil.KEY_h5_funny_content, utm_content);
                            }
                            if(!TextUtils.isEmpty(webView)){
                                PrefUtil.saveString(MyApp.getInstance(), PrefUtil.KEY_h5_funny_type, webView);
                            }
                        }
                    }
                    conn.disconnect();
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Resolves a third short link. On a 302 with a non-empty Location, the whole Location string
     * is stored as the tab-one banner icon, with no query parsing.
     */
    private void getRedirectUrl3(){
        ThreadManager.executeOnAsyncThread(new Runnable() {
            @Override
            public void run() {
                try {
                    URL url = new URL("https://lihi1.cc/fg37C");
                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    conn.setInstanceFollowRedirects(false);
                    int responseCode = conn.getResponseCode();
                    if (HttpURLConnection.HTTP_MOVED_TEMP == responseCode) {
                        String Location = conn.getHeaderField("Location");
                        if(!TextUtils.isEmpty(Location)){
                            // The resolved banner address is logged before it is saved.
                            Logger.d(TAG, String.format("yyy=== getRedirectUrl3 banner url:%s",Location));
                            PrefUtil.saveString(MyApp.getInstance(), PrefUtil.KEY_h5_tab1_banner_icon, Location);
                        }
                    }
                    conn.disconnect();
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Works like getRedirectUrl2 but fills the tab-one play title, content and type keys. After
     * its own request it queues thirteen more lookups, getRedirectUrl5 through getRedirectUrl17.
     */
    private void getRedirectUrl4(){
        ThreadManager.executeOnAsyncThread(new Runnable() {
            @Override
            public void run() {
                try {
                    URL url = new URL("https://lihi1.cc/1PsLa");
                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    conn.setInstanceFollowRedirects(false);
                    int responseCode = conn.getResponseCode();
                    if (HttpURLConnection.HTTP_MOVED_TEMP == responseCode) {
                        String Location = conn.getHeaderField("Location");
                        Logger.d(TAG, "yyy=== getRedirectUrl4:" + Location);
                        if(!TextUtils.isEmpty(Location)){
                            // The same rule applies as in getRedirectUrl2: empty or missing
                            // parameters leave the earlier tab-one play values in place.
                            Map<String, String> params = UrlUtils.getUrlParams(Location);
                            String utm_source = params.get("utm_source");
                            String utm_content = params.get("utm_content");
                            String webView = params.get("webview");
                            Logger.d(TAG,String.format("yyy=== getRedirectUrl4 utm_source:%s, utm_content:%s, webview:%s",utm_source,utm_content,webView));
                            if(!TextUtils.isEmpty(utm_source)){
                                PrefUtil.saveString(MyApp.getInstance(), PrefUtil.KEY_tab1_play_title, utm_source);
                            }
                            if(!TextUtils.isEmpty(utm_content)){
                                PrefUtil.saveString(MyApp.getInstance(), PrefUtil.KEY_tab1_play_content, utm_content);
                            }
                            if(!TextUtils.isEmpty(webView)){
                                PrefUtil.saveString(MyApp.getInstance(), PrefUtil.KEY_tab1_play_type, webView);
                            }
                        }
                    }
                    conn.disconnect();
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                // Like the fan-out in getRedirectUrl, these calls run after the try/catch, so all
                // thirteen tasks are queued even when this request throws an IOException. They are
                // independent, and their completion order is not fixed.
                getRedirectUrl5();
                getRedirectUrl6();
                getRedirectUrl7();
                getRedirectUrl8();
                getRedirectUrl9();
                getRedirectUrl10();
                getRedirectUrl11();
                getRedirectUrl12();
                getRedirectUrl13();
                getRedirectUrl14();
                getRedirectUrl15();
                getRedirectUrl16();
                getRedirectUrl17();
            }
        });
    }

    /**
     * Fills the tab-three video group of keys. The whole Location is saved as the icon, then
     * utm_source becomes the title and webview becomes the webview flag. This group has no content
     * parameter.
     */
    private void getRedirectUrl5(){
        ThreadManager.executeOnAsyncThread(new Runnable() {
            @Override
            public void run() {
                try {
                    URL url = new URL("https://lihi1.me/IQqxJ");
                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    conn.setInstanceFollowRedirects(false);
                    int responseCode = conn.getResponseCode();
                    if (HttpURLConnection.HTTP_MOVED_TEMP == responseCode) {
                        String Location = conn.getHeaderField("Location");
                        Logger.d(TAG, "yyy=== getRedirectUrl5:" + Location);
                        if(!TextUtils.isEmpty(Location)){
                            // The icon is written before the query is parsed, so the icon updates
                            // on every 302 with a Location, even when the title and webview values
                            // are missing.
                            PrefUtil.saveString(MyApp.getInstance(), PrefUtil.KEY_tab3_video_icon, Location);
                            Map<String, String> params = UrlUtils.getUrlParams(Location);
                            String utm_source = params.get("utm_source");
                            String webView = params.get("webview");
                            Logger.d(TAG,String.format("yyy=== getRedirectUrl5 utm_source:%s, webview:%s",utm_source,webView));
                            if(!TextUtils.isEmpty(utm_source)){
                                PrefUtil.saveString(MyApp.getInstance(), PrefUtil.KEY_tab3_video_title, utm_source);
                            }
                            // webview is stored as text here. getRedirectUrl10 to 17, by contrast,
                            // convert it to an int.
                            if(!TextUtils.isEmpty(webView)){
                                PrefUtil.saveString(MyApp.getInstance(), PrefUtil.KEY_tab3_video_webview, webView);
                            }
                        }
                    }
                    conn.disconnect();
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Same steps as getRedirectUrl5, but for the tab-three banqiu keys: Location as icon,
     * utm_source as title, webview as the webview string.
     */
    private void getRedirectUrl6(){
        ThreadManager.executeOnAsyncThread(new Runnable() {
            @Override
            public void run() {
                try {
                    URL url = new URL("https://lihi1.me/HWuv4");
                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    conn.setInstanceFollowRedirects(false);
                    int responseCode = conn.getResponseCode();
                    if (HttpURLConnection.HTTP_MOVED_TEMP == responseCode) {
                        String Location = conn.getHeaderField("Location");
                        Logger.d(TAG, "yyy=== getRedirectUrl6:" + Location);
                        if(!TextUtils.isEmpty(Location)){
                            // The icon key always takes the newest Location, while the title and
                            // webview keys keep old values when the matching parameter is missing
                            // or empty.
                            PrefUtil.saveString(MyApp.getInstance(), PrefUtil.KEY_tab3_banqiu_icon, Location);
                            Map<String, String> params = UrlUtils.getUrlParams(Location);
                            String utm_source = params.get("utm_source");
                            String webView = params.get("webview");
                            Logger.d(TAG,String.format("yyy=== getRedirectUrl6 utm_source:%s, webview:%s",utm_source,webView));
                            if(!TextUtils.isEmpty(utm_source)){
                                PrefUtil.saveString(MyApp.getInstance(), PrefUtil.KEY_tab3_banqiu_title, utm_source);
                            }
                            if(!TextUtils.isEmpty(webView)){
                                PrefUtil.saveString(MyApp.getInstance(), PrefUtil.KEY_tab3_banqiu_webview, webView);
                            }
                        }
                    }
                    conn.disconnect();
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Same steps as getRedirectUrl5, targeting the tab-three xingzuo icon, title and webview keys.
     */
    private void getRedirectUrl7(){
        ThreadManager.executeOnAsyncThread(new Runnable() {
            @Override
            public void run() {
                try {
                    URL url = new URL("https://lihi1.me/bn1dv");
                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    conn.setInstanceFollowRedirects(false);
                    int responseCode = conn.getResponseCode();
                    if (HttpURLConnection.HTTP_MOVED_TEMP == responseCode) {
                        String Location = conn.getHeaderField("Location");
                        Logger.d(TAG, "yyy=== getRedirectUrl7:" + Location);
                        if(!TextUtils.isEmpty(Location)){
                            // The entire Location, query included, is saved as the icon address,
                            // so whatever loads this key receives the full string.
                            PrefUtil.saveString(MyApp.getInstance(), PrefUtil.KEY_tab3_xingzuo_icon, Location);
                            Map<String, String> params = UrlUtils.getUrlParams(Location);
                            String utm_source = params.get("utm_source");
                            String webView = params.get("webview");
                            Logger.d(TAG,String.format("yyy=== getRedirectUrl7 utm_source:%s, webview:%s",utm_source,webView));
                            if(!TextUtils.isEmpty(utm_source)){
                                PrefUtil.saveString(MyApp.getInstance(), PrefUtil.KEY_tab3_xingzuo_title, utm_source);
                            }
                            if(!TextUtils.isEmpty(webView)){
                                PrefUtil.saveString(MyApp.getInstance(), PrefUtil.KEY_tab3_xingzuo_webview, webView);
                            }
                        }
                    }
                    conn.disconnect();
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Same steps as getRedirectUrl5, writing the tab-three game icon, title and webview keys.
     */
    private void getRedirectUrl8(){
        ThreadManager.executeOnAsyncThread(new Runnable() {
            @Override
            public void run() {
                try {
                    URL url = new URL("https://lihi1.me/lAvir");
                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    conn.setInstanceFollowRedirects(false);
                    int responseCode = conn.getResponseCode();
                    if (HttpURLConnection.HTTP_MOVED_TEMP == responseCode) {
                        String Location = conn.getHeaderField("Location");
                        Logger.d(TAG, "yyy=== getRedirectUrl8:" + Location);
                        if(!TextUtils.isEmpty(Location)){
                            PrefUtil.saveString(MyApp.getInstance(), PrefUtil.KEY_tab3_game_icon, Location);
                            Map<String, String> params = UrlUtils.getUrlParams(Location);
                            String utm_source = params.get("utm_source");
                            String webView = params.get("webview");
                            Logger.d(TAG,String.format("yyy=== getRedirectUrl8 utm_source:%s, webview:%s",utm_source,webView));
                            // A Location with no utm_source leaves the stored game title
                            // unchanged, while its icon is still replaced.
                            if(!TextUtils.isEmpty(utm_source)){
                                PrefUtil.saveString(MyApp.getInstance(), PrefUtil.KEY_tab3_game_title, utm_source);
                            }
                            if(!TextUtils.isEmpty(webView)){
                                PrefUtil.saveString(MyApp.getInstance(), PrefUtil.KEY_tab3_game_webview, webView);
                            }
                        }
                    }
                    conn.disconnect();
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Same steps as getRedirectUrl5, this time for the tab-three banner icon, title and webview
     * keys.
     */
    private void getRedirectUrl9(){
        ThreadManager.executeOnAsyncThread(new Runnable() {
            @Override
            public void run() {
                try {
                    URL url = new URL("https://lihi1.me/yZfeH");
                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    conn.setInstanceFollowRedirects(false);
                    int responseCode = conn.getResponseCode();
                    if (HttpURLConnection.HTTP_MOVED_TEMP == responseCode) {
                        String Location = conn.getHeaderField("Location");
                        Logger.d(TAG, "yyy=== getRedirectUrl9:" + Location);
                        if(!TextUtils.isEmpty(Location)){
                            // Kept separate from KEY_h5_tab1_banner_icon written by
                            // getRedirectUrl3, so the tab-one and tab-three banners can differ.
                            PrefUtil.saveString(MyApp.getInstance(), PrefUtil.KEY_tab3_banner_icon, Location);
                            Map<String, String> params = UrlUtils.getUrlParams(Location);
                            String utm_source = params.get("utm_source");
                            String webView = params.get("webview");
                            Logger.d(TAG,String.format("yyy=== getRedirectUrl9 utm_source:%s, webview:%s",utm_source,webView));
                            if(!TextUtils.isEmpty(utm_source)){
                                PrefUtil.saveString(MyApp.getInstance(), PrefUtil.KEY_tab3_banner_title, utm_source);
                            }
                            if(!TextUtils.isEmpty(webView)){
                                PrefUtil.saveString(MyApp.getInstance(), PrefUtil.KEY_tab3_banner_webview, webView);
                            }
                        }
                    }
                    conn.disconnect();
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Builds a SupportWeb entry from a 302 Location. The icon is the Location itself, the name is
     * utm_source, the url is a fixed second short link, and the status is the webview parameter as
     * an int. The entry is saved under slot "SupportWeb1" through PrefUtil.setSupportWebSingle.
     */
    private void getRedirectUrl10(){
        ThreadManager.executeOnAsyncThread(new Runnable() {
            @Override
            public void run() {
                try {
                    URL url = new URL("https://lihi1.com/fW5AY");
                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    conn.setInstanceFollowRedirects(false);
                    int responseCode = conn.getResponseCode();
                    if (HttpURLConnection.HTTP_MOVED_TEMP == responseCode) {
                        String Location = conn.getHeaderField("Location");
                        Logger.d(TAG, "yyy=== getRedirectUrl10:" + Location);
                        if(!TextUtils.isEmpty(Location)){
                            Map<String, String> params = UrlUtils.getUrlParams(Location);
                            String utm_source = params.get("utm_source");
                            String webView = params.get("webview");
                            int webview;
                            // Integer.parseInt throws NumberFormatException both for non-numeric
                            // text and for null, so a missing or malformed webview gives status 0.
                            // For example, webview=2 gives 2, while webview=x or no webview gives
                            // 0.
                            try {
                                webview = Integer.parseInt(webView);
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                                webview = 0;
                            }
                            Logger.d(TAG,String.format("yyy=== getRedirectUrl10 utm_source:%s, webview:%s",utm_source,webView));
                            SupportWeb supportWeb = new SupportWeb();
                            supportWeb.setIcon(Location);
                            // Unlike the key-by-key writers above, the name is set with no
                            // emptiness check, so a Location without utm_source produces an entry
                            // with a null name.
                            supportWeb.setName(utm_source);
                            supportWeb.setUrl("https://lihi1.com/8bU1J");
                            supportWeb.setStatus(webview);
                            // The whole entry replaces whatever slot "SupportWeb1" held before;
                            // nothing from the old entry is merged.
                            PrefUtil.setSupportWebSingle("SupportWeb1", supportWeb);
                        }
                    }
                    conn.disconnect();
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Same construction as getRedirectUrl10, saved to slot "SupportWeb2" with its own fixed url.
     */
    private void getRedirectUrl11(){
        ThreadManager.executeOnAsyncThread(new Runnable() {
            @Override
            public void run() {
                try {
                    URL url = new URL("https://lihi1.com/8WdQU");
                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    conn.setInstanceFollowRedirects(false);
                    int responseCode = conn.getResponseCode();
                    if (HttpURLConnection.HTTP_MOVED_TEMP == responseCode) {
                        String Location = conn.getHeaderField("Location");
                        Logger.d(TAG, "yyy=== getRedirectUrl11:" + Location);
                        if(!TextUtils.isEmpty(Location)){
                            Map<String, String> params = UrlUtils.getUrlParams(Location);
                            String utm_source = params.get("utm_source");
                            String webView = params.get("webview");
                            int webview;
                            try {
                                // Falls back to 0 exactly as in getRedirectUrl10 when webview is
                                // absent or not a whole number.
                                webview = Integer.parseInt(webView);
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                                webview = 0;
                            }
                            Logger.d(TAG,String.format("yyy=== getRedirectUrl11 utm_source:%s, webview:%s",utm_source,webView));
                            SupportWeb supportWeb = new SupportWeb();
                            supportWeb.setIcon(Location);
                            supportWeb.setName(utm_source);
                            supportWeb.setUrl("https://lihi1.com/7cZNA");
                            supportWeb.setStatus(webview);
                            // Slots are addressed by fixed names, so each of the eight methods
                            // owns one slot, and repeated launches overwrite it rather than adding
                            // entries.
                            PrefUtil.setSupportWebSingle("SupportWeb2", supportWeb);
                        }
                    }
                    conn.disconnect();
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Same construction as getRedirectUrl10, stored in slot "SupportWeb3".
     */
    private void getRedirectUrl12(){
        ThreadManager.executeOnAsyncThread(new Runnable() {
            @Override
            public void run() {
                try {
                    URL url = new URL("https://lihi1.com/QkcUa");
                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    conn.setInstanceFollowRedirects(false);
                    int responseCode = conn.getResponseCode();
                    if (HttpURLConnection.HTTP_MOVED_TEMP == responseCode) {
                        String Location = conn.getHeaderField("Location");
                        Logger.d(TAG, "yyy=== getRedirectUrl12:" + Location);
                        if(!TextUtils.isEmpty(Location)){
                            Map<String, String> params = UrlUtils.getUrlParams(Location);
                            String utm_source = params.get("utm_source");
                            String webView = params.get("webview");
                            int webview;
                            try {
                                // Values outside the int range, such as a webview with eleven
                                // digits, also raise NumberFormatException and become 0.
                                webview = Integer.parseInt(webView);
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                                webview = 0;
                            }
                            Logger.d(TAG,String.format("yyy=== getRedirectUrl12 utm_source:%s, webview:%s",utm_source,webView));
                            SupportWeb supportWeb = new SupportWeb();
                            supportWeb.setIcon(Location);
                            supportWeb.setName(utm_source);
                            supportWeb.setUrl("https://lihi1.com/kDaO1");
                            supportWeb.setStatus(webview);
                            // This slot is written only after a 302 with a non-empty Location;
                            // otherwise the entry from an earlier run stays.
                            PrefUtil.setSupportWebSingle("SupportWeb3", supportWeb);
                        }
                    }
                    conn.disconnect();
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Same construction as getRedirectUrl10, stored in slot "SupportWeb4".
     */
    private void getRedirectUrl13(){
        ThreadManager.executeOnAsyncThread(new Runnable() {
            @Override
            public void run() {
                try {
                    URL url = new URL("https://lihi1.com/3AS8z");
                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    conn.setInstanceFollowRedirects(false);
                    int responseCode = conn.getResponseCode();
                    if (HttpURLConnection.HTTP_MOVED_TEMP == responseCode) {
                        String Location = conn.getHeaderField("Location");
                        Logger.d(TAG, "yyy=== getRedirectUrl13:" + Location);
                        if(!TextUtils.isEmpty(Location)){
                            Map<String, String> params = UrlUtils.getUrlParams(Location);
                            String utm_source = params.get("utm_source");
                            String webView = params.get("webview");
                            int webview;
                            try {
                                // A signed value parses as is: webview=-1 is stored as status -1,
                                // because no range check follows.
                                webview = Integer.parseInt(webView);
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                                webview = 0;
                            }
                            Logger.d(TAG,String.format("yyy=== getRedirectUrl13 utm_source:%s, webview:%s",utm_source,webView));
                            SupportWeb supportWeb = new SupportWeb();
                            supportWeb.setIcon(Location);
                            supportWeb.setName(utm_source);
                            supportWeb.setUrl("https://lihi1.com/GWceE");
                            supportWeb.setStatus(webview);
                            // Only the Location and its two query values vary between runs; the
                            // url written here is the same constant on every run.
                            PrefUtil.setSupportWebSingle("SupportWeb4", supportWeb);
                        }
                    }
                    conn.disconnect();
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Same construction as getRedirectUrl10, stored in slot "SupportWeb5".
     */
    private void getRedirectUrl14(){
        ThreadManager.executeOnAsyncThread(new Runnable() {
            @Override
            public void run() {
                try {
                    URL url = new URL("https://lihi1.com/8EIDL");
                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    conn.setInstanceFollowRedirects(false);
                    int responseCode = conn.getResponseCode();
                    if (HttpURLConnection.HTTP_MOVED_TEMP == responseCode) {
                        String Location = conn.getHeaderField("Location");
                        Logger.d(TAG, "yyy=== getRedirectUrl14:" + Location);
                        if(!TextUtils.isEmpty(Location)){
                            Map<String, String> params = UrlUtils.getUrlParams(Location);
                            String utm_source = params.get("utm_source");
                            String webView = params.get("webview");
                            int webview;
                            try {
                                // Whitespace is not trimmed before parsing, so a value such as "
                                // 1" falls back to 0.
                                webview = Integer.parseInt(webView);
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                                webview = 0;
                            }
                            Logger.d(TAG,String.format("yyy=== getRedirectUrl14 utm_source:%s, webview:%s",utm_source,webView));
                            SupportWeb supportWeb = new SupportWeb();
                            supportWeb.setIcon(Location);
                            supportWeb.setName(utm_source);
                            supportWeb.setUrl("https://lihi1.com/vsPH1");
                            supportWeb.setStatus(webview);
                            // The entry is written from the worker thread, with no hand-off to the
                            // UI thread.
                            PrefUtil.setSupportWebSingle("SupportWeb5", supportWeb);
                        }
                    }
                    conn.disconnect();
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Same construction as getRedirectUrl10, stored in slot "SupportWeb6".
     */
    private void getRedirectUrl15(){
        ThreadManager.executeOnAsyncThread(new Runnable() {
            @Override
            public void run() {
                try {
                    URL url = new URL("https://lihi1.com/CK6Qn");
                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    conn.setInstanceFollowRedirects(false);
                    int responseCode = conn.getResponseCode();
                    if (HttpURLConnection.HTTP_MOVED_TEMP == responseCode) {
                        String Location = conn.getHeaderField("Location");
                        Logger.d(TAG, "yyy=== getRedirectUrl15:" + Location);
                        if(!TextUtils.isEmpty(Location)){
                            Map<String, String> params = UrlUtils.getUrlParams(Location);
                            String utm_source = params.get("utm_source");
                            String webView = params.get("webview");
                            int webview;
                            try {
                                // As in the other slot writers, the parse failure is printed and
                                // replaced with 0 rather than skipping the entry.
                                webview = Integer.parseInt(webView);
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                                webview = 0;
                            }
                            Logger.d(TAG,String.format("yyy=== getRedirectUrl15 utm_source:%s, webview:%s",utm_source,webView));
                            SupportWeb supportWeb = new SupportWeb();
                            supportWeb.setIcon(Location);
                            supportWeb.setName(utm_source);
                            supportWeb.setUrl("https://lihi1.com/bLkKx");
                            supportWeb.setStatus(webview);
                            // A failed request, whether an IOException or a non-302 status, leaves
                            // slot "SupportWeb6" holding its earlier value.
                            PrefUtil.setSupportWebSingle("SupportWeb6", supportWeb);
                        }
                    }
                    conn.disconnect();
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Same construction as getRedirectUrl10, stored in slot "SupportWeb7".
     */
    private void getRedirectUrl16(){
        ThreadManager.executeOnAsyncThread(new Runnable() {
            @Override
            public void run() {
                try {
                    URL url = new URL("https://lihi1.com/vu9xw");
                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    conn.setInstanceFollowRedirects(false);
                    int responseCode = conn.getResponseCode();
                    if (HttpURLConnection.HTTP_MOVED_TEMP == responseCode) {
                        String Location = conn.getHeaderField("Location");
                        Logger.d(TAG, "yyy=== getRedirectUrl16:" + Location);
                        if(!TextUtils.isEmpty(Location)){
                            Map<String, String> params = UrlUtils.getUrlParams(Location);
                            String utm_source = params.get("utm_source");
                            String webView = params.get("webview");
                            int webview;
                            try {
                                webview = Integer.parseInt(webView);
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                                webview = 0;
                            }
                            Logger.d(TAG,String.format("yyy=== getRedirectUrl16 utm_source:%s, webview:%s",utm_source,webView));
                            // A fresh SupportWeb is built on each run, and only icon, name, url
                            // and status are set on it.
                            SupportWeb supportWeb = new SupportWeb();
                            supportWeb.setIcon(Location);
                            supportWeb.setName(utm_source);
                            supportWeb.setUrl("https://lihi1.com/mjchL");
                            supportWeb.setStatus(webview);
                            // Each slot writer runs in its own task, so slots 1 to 8 can be
                            // updated in any order during one launch.
                            PrefUtil.setSupportWebSingle("SupportWeb7", supportWeb);
                        }
                    }
                    conn.disconnect();
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * The last of the slot writers: same construction as getRedirectUrl10, stored in slot
     * "SupportWeb8".
     */
    private void getRedirectUrl17(){
        ThreadManager.executeOnAsyncThread(new Runnable() {
            @Override
            public void run() {
                try {
                    URL url = new URL("https://lihi1.com/i4MLx");
                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    conn.setInstanceFollowRedirects(false);
                    int responseCode = conn.getResponseCode();
                    if (HttpURLConnection.HTTP_MOVED_TEMP == responseCode) {
                        String Location = conn.getHeaderField("Location");
                        Logger.d(TAG, "yyy=== getRedirectUrl17:" + Location);
                        if(!TextUtils.isEmpty(Location)){
                            Map<String, String> params = UrlUtils.getUrlParams(Location);
                            String utm_source = params.get("utm_source");
                            String webView = params.get("webview");
                            int webview;
                            try {
                                // Missing, malformed or out-of-range webview values become status
                                // 0, as in the seven methods above.
                                webview = Integer.parseInt(webView);
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                                webview = 0;
                            }
                            Logger.d(TAG,String.format("yyy=== getRedirectUrl17 utm_source:%s, webview:%s",utm_source,webView));
                            SupportWeb supportWeb = new SupportWeb();
                            supportWeb.setIcon(Location);
                            supportWeb.setName(utm_source);
                            supportWeb.setUrl("https://lihi1.com/2hcGj");
                            supportWeb.setStatus(webview);
                            // This is the last preference write the startup chain makes from
                            // getRedirectUrl4's fan-out.
                            PrefUtil.setSupportWebSingle("SupportWeb8", supportWeb);
                        }
                    }
                    conn.disconnect();
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
