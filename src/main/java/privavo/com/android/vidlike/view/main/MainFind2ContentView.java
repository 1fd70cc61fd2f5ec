/*
 * Builds a tab from the layout_bottom_tab_find3 layout with five tappable cards: banner, video,
 * banqiu, xingzuo and game. Their titles and background images come from PrefUtil keys. Tapping a
 * card passes a fixed URL to ShareUtil.h5Play, together with a per-card string stored in PrefUtil.
 * The banner image is sized and loaded only when a caller invokes initData, and ad loading is
 * posted with a 600 ms delay after construction.
 */
package privavo.com.android.vidlike.view.main;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.cardview.widget.CardView;

import privavo.com.android.vidlike.MyApp;
import privavo.com.android.vidlike.R;
import privavo.com.android.vidlike.activity.AppMainActivity;
import com.zk.libthirdsdk.utils.WebViewActivity;
import privavo.com.android.vidlike.utils.Globals;
import privavo.com.android.vidlike.utils.ImageLoader;
import privavo.com.android.vidlike.utils.Logger;
import privavo.com.android.vidlike.utils.PrefUtil;
import privavo.com.android.vidlike.utils.ShareUtil;
import privavo.com.android.vidlike.utils.ThreadManager;

import com.facebook.CustomTabActivity;
import com.zk.libthirdsdk.utils.SysUtils;

/**
 * Each of the five card containers uses this class as its click listener, and onClick tells them
 * apart by view id.
 */
public class MainFind2ContentView extends LinearLayout implements View.OnClickListener {

    private static String TAG = "OverSeaLog_" + MainFind2ContentView.class.getSimpleName();
    private LinearLayout  ads_content_native;
    /**
     * The title, container and background image fields come in groups of three, one group per
     * card. Each group shares its PrefUtil key prefix with the matching webview key that onClick
     * reads.
     */
    private AppCompatTextView tv_h5_tab3_video_title,tv_h5_tab3_banqiu_title,tv_h5_tab3_xingzuo_title,
            tv_h5_tab3_game_title,tv_h5_tab3_banner_title;
    private RelativeLayout rl_h5_tab3_video,rl_h5_tab3_banqiu,rl_h5_tab3_xingzuo,rl_h5_tab3_game,rl_h5_tab3_banner;
    private ImageView iv_h5_tab3_video_bg,iv_h5_tab3_banqiu_bg,iv_h5_tab3_xingzuo_bg,
            iv_h5_tab3_game_bg,iv_h5_tab3_banner_bg;
    private boolean nativedLoading;
    private CardView cardview_ads;

    public MainFind2ContentView(Context context) {
        super(context);
        initUI();
    }

    public MainFind2ContentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initUI();
    }

    public MainFind2ContentView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initUI();
    }

    /**
     * Every constructor calls this. The layout must be inflated before initView looks up its
     * children, and initData2 only schedules work for later.
     */
    private void initUI() {
        View.inflate(getContext(), R.layout.layout_bottom_tab_find3, this);
        initView();
        initData2();
    }

    private void initView() {
        cardview_ads = findViewById(R.id.cardview_ads);
        ads_content_native = findViewById(R.id.ads_content_native);
        tv_h5_tab3_banner_title = findViewById(R.id.tv_h5_tab3_banner_title);
        rl_h5_tab3_banner = findViewById(R.id.rl_h5_tab3_banner);
        iv_h5_tab3_banner_bg = findViewById(R.id.iv_h5_tab3_banner_bg);

        tv_h5_tab3_video_title = findViewById(R.id.tv_h5_tab3_video_title);
        rl_h5_tab3_video = findViewById(R.id.rl_h5_tab3_video);
        iv_h5_tab3_video_bg = findViewById(R.id.iv_h5_tab3_video_bg);

        tv_h5_tab3_banqiu_title = findViewById(R.id.tv_h5_tab3_banqiu_title);
        rl_h5_tab3_banqiu = findViewById(R.id.rl_h5_tab3_banqiu);
        iv_h5_tab3_banqiu_bg = findViewById(R.id.iv_h5_tab3_banqiu_bg);

        tv_h5_tab3_xingzuo_title = findViewById(R.id.tv_h5_tab3_xingzuo_title);
        rl_h5_tab3_xingzuo = findViewById(R.id.rl_h5_tab3_xingzuo);
        iv_h5_tab3_xingzuo_bg = findViewById(R.id.iv_h5_tab3_xingzuo_bg);

        tv_h5_tab3_game_title = findViewById(R.id.tv_h5_tab3_game_title);
        rl_h5_tab3_game = findViewById(R.id.rl_h5_tab3_game);
        iv_h5_tab3_game_bg = findViewById(R.id.iv_h5_tab3_game_bg);

        rl_h5_tab3_banner.setOnClickListener(this);
        rl_h5_tab3_video.setOnClickListener(this);
        rl_h5_tab3_banqiu.setOnClickListener(this);
        rl_h5_tab3_xingzuo.setOnClickListener(this);
        rl_h5_tab3_game.setOnClickListener(this);
        // Titles are set without an emptiness check, so an empty stored title blanks that card's
        // text instead of keeping the layout's default.
        tv_h5_tab3_video_title.setText(PrefUtil.getString(getContext(), PrefUtil.KEY_tab3_video_title));
        tv_h5_tab3_banqiu_title.setText(PrefUtil.getString(getContext(), PrefUtil.KEY_tab3_banqiu_title));
        tv_h5_tab3_xingzuo_title.setText(PrefUtil.getString(getContext(), PrefUtil.KEY_tab3_xingzuo_title));
        tv_h5_tab3_game_title.setText(PrefUtil.getString(getContext(), PrefUtil.KEY_tab3_game_title));
        tv_h5_tab3_banner_title.setText(PrefUtil.getString(getContext(), PrefUtil.KEY_tab3_banner_title));

        String videoIcon=PrefUtil.getString(getContext(), PrefUtil.KEY_tab3_video_icon);
        String banqiuIcon=PrefUtil.getString(getContext(), PrefUtil.KEY_tab3_banqiu_icon);
        String xingzuoIcon=PrefUtil.getString(getContext(), PrefUtil.KEY_tab3_xingzuo_icon);
        String gameIcon=PrefUtil.getString(getContext(), PrefUtil.KEY_tab3_game_icon);
        String bannerIcon=PrefUtil.getString(getContext(), PrefUtil.KEY_tab3_banner_icon);
        // Each of the four small card images is loaded only when its stored URL is non-empty;
        // otherwise the layout's image stays. All four use the same size argument and placeholder.
        if(!TextUtils.isEmpty(videoIcon)){
            ImageLoader.displayImage5(iv_h5_tab3_video_bg, videoIcon, 10, R.mipmap.icon_wahtsapp_st_bg1);
        }
        if(!TextUtils.isEmpty(banqiuIcon)){
            ImageLoader.displayImage5(iv_h5_tab3_banqiu_bg, banqiuIcon, 10, R.mipmap.icon_wahtsapp_st_bg1);
        }
        if(!TextUtils.isEmpty(xingzuoIcon)){
            ImageLoader.displayImage5(iv_h5_tab3_xingzuo_bg, xingzuoIcon, 10, R.mipmap.icon_wahtsapp_st_bg1);
        }
        if(!TextUtils.isEmpty(gameIcon)){
            ImageLoader.displayImage5(iv_h5_tab3_game_bg, gameIcon, 10, R.mipmap.icon_wahtsapp_st_bg1);
        }
        // The banner image is not loaded here. initData loads it once it has computed the banner's
        // size.
        if(!TextUtils.isEmpty(bannerIcon)){
        }
    }

    /**
     * This is not called from the constructors, so a caller must invoke it after
     * Globals.widthPixels holds the screen width. The banner is made full width and one third as
     * tall, using integer division: 1080 px gives 360, and 1081 also gives 360.
     */
    public void initData() {
        String bannerIcon=PrefUtil.getString(getContext(), PrefUtil.KEY_tab3_banner_icon);
        if(!TextUtils.isEmpty(bannerIcon)){
            int w=Globals.widthPixels;
            int h=w/3;
            Logger.d(TAG,String.format("yyy===w:%s, h:%s",w,h));

            // RelativeLayout.LayoutParams is used, so iv_h5_tab3_banner_bg's parent in the layout
            // must be a RelativeLayout. Otherwise the parent cannot use these params when laying
            // out the image.
            RelativeLayout.LayoutParams llp =
                    new RelativeLayout.LayoutParams(w, h);
            iv_h5_tab3_banner_bg.setLayoutParams(llp);
            ImageLoader.displayImage5(iv_h5_tab3_banner_bg, bannerIcon,16, R.mipmap.icon_wahtsapp_st_bg);
        }
    }

    /**
     * Ad loading is posted to the UI handler 600 ms after construction, rather than running during
     * inflation.
     */
    private void initData2() {
        ThreadManager.getUiHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                adNativeAdLoad();
            }
        }, 600);
    }

    @Override
    public void onClick(View v) {


        // Each branch pairs a hard-coded URL with that card's webview string from PrefUtil and
        // hands both to ShareUtil.h5Play. A view id matching none of the five cards does nothing.
        if ((v.getId() == rl_h5_tab3_video.getId())) {
            String h5_tab3_video_url="https://lihi1.cc/sD6k8";
            String h5_tab3_video_webview=PrefUtil.getString(MyApp.getInstance(),PrefUtil.KEY_tab3_video_webview);

            ShareUtil.h5Play(getContext(), h5_tab3_video_url, h5_tab3_video_webview);
        }else if((v.getId() == rl_h5_tab3_banqiu.getId())){

            String h5_tab3_banqiu_url="https://lihi1.cc/NBSxa";
            String h5_tab3_banqiu_webview=PrefUtil.getString(MyApp.getInstance(),PrefUtil.KEY_tab3_banqiu_webview);
            ShareUtil.h5Play(getContext(), h5_tab3_banqiu_url, h5_tab3_banqiu_webview);
        }else if((v.getId() == rl_h5_tab3_xingzuo.getId())){

            String h5_tab3_xingzuo_url="https://lihi1.cc/k3WMJ";
            String h5_tab3_xingzuo_webview=PrefUtil.getString(MyApp.getInstance(),PrefUtil.KEY_tab3_xingzuo_webview);
            ShareUtil.h5Play(getContext(), h5_tab3_xingzuo_url, h5_tab3_xingzuo_webview);
        }else if((v.getId() == rl_h5_tab3_game.getId())){

            String h5_tab3_game_url="https://lihi1.cc/ttVaz";
            String h5_tab3_game_webview=PrefUtil.getString(MyApp.getInstance(),PrefUtil.KEY_tab3_game_webview);
            ShareUtil.h5Play(getContext(), h5_tab3_game_url, h5_tab3_game_webview);
        }else if((v.getId() == rl_h5_tab3_banner.getId())){

            String h5_tab3_banner_url="https://lihi1.me/N8a3x";
            String h5_tab3_banner_webview=PrefUtil.getString(MyApp.getInstance(),PrefUtil.KEY_tab3_banner_webview);
            ShareUtil.h5Play(getContext(), h5_tab3_banner_url, h5_tab3_banner_webview);
        }
    }
    private void chromeTabs(String url){
        final String CUSTOM_TAB_PACKAGE_NAME = "com.android.chrome";
        CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
// show title on tab
        builder.setShowTitle(true);
        builder.build();

        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setPackage(CUSTOM_TAB_PACKAGE_NAME);
        shareIntent.setType("*/*");
        shareIntent.putExtra(Intent.EXTRA_EMAIL, "example@example.com");
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, "example");
        PendingIntent.getActivity(getContext(),
                0, shareIntent, SysUtils.getFlags());
        BitmapFactory.decodeResource(getResources(),
                R.drawable.about_fb);
        PendingIntent.getActivity(getContext().getApplicationContext(),
                0,
                new Intent(getContext().getApplicationContext(), CustomTabActivity.class), SysUtils.getFlags());
        CustomTabsIntent customTab = new CustomTabsIntent.Builder().
                setToolbarColor(getResources().getColor(R.color.gl_color)).
                setShowTitle(true).
                build();
        Context context = getContext();
        try {
            if (context instanceof Activity) {
                customTab.intent.setPackage(CUSTOM_TAB_PACKAGE_NAME);
                customTab.launchUrl(context, Uri.parse(url));
            } else {
                Intent intent = customTab.intent;
                intent.setPackage(CUSTOM_TAB_PACKAGE_NAME);
                intent.setData(Uri.parse(url));
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    context.startActivity(intent, customTab.startAnimationBundle);
                } else {
                    context.startActivity(intent);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Intent intent = new Intent(context, WebViewActivity.class);
            intent.putExtra("loadUrl", url);
            context.startActivity(intent);
        }
    }
    private void addAdsNativeView(View adsNativeView) {
        try {
            if (getContext() == null || ((AppMainActivity) getContext()).isFinishing()) {
                return;
            }
            if (adsNativeView == null) {
                return;
            }

            cardview_ads.setVisibility(View.VISIBLE);
            ads_content_native.removeAllViews();
            ads_content_native.addView(adsNativeView);

        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
    private void adNativeAdLoad() {
    }
    public void onResume() {
    }

    public void onPause() {

    }
    public void onDestroy() {

    }

}
