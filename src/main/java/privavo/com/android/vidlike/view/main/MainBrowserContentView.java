/*
 * Builds the home screen of the in-app browser as a RelativeLayout that inflates its own layout
 * and fills it from saved preferences. Construction runs initUI, then initView to bind widgets,
 * then initData, which fills the "most visited" list (seeding four defaults when nothing is
 * saved), fills the grid of supported sites, and starts native and interstitial ad loading. Tool
 * buttons open Matisse media pickers on the hosting AppMainActivity with a request code, so the
 * picked files come back through that activity's result callback. The host must pass the menu icon
 * through setIvMenuView, forward onResume so a failed native ad is retried, and push badge counts
 * in through setwhCount and updateWhatsappStNum.
 */
package privavo.com.android.vidlike.view.main;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import privavo.com.android.vidlike.MyApp;
import privavo.com.android.vidlike.R;
import privavo.com.android.vidlike.activity.AppMainActivity;
import privavo.com.android.vidlike.activity.WhatsAppActivity;
import privavo.com.android.vidlike.activity.download.BookmarkActivity;
import privavo.com.android.vidlike.activity.download.BrowserActivity;
import privavo.com.android.vidlike.activity.download.HistoryActivity;
import privavo.com.android.vidlike.common.CommonApiUtils;
import privavo.com.android.vidlike.entity.browserDownload.SupportWeb;
import privavo.com.android.vidlike.entity.browserDownload.WebViewData;
import privavo.com.android.vidlike.utils.ImageLoader;
import privavo.com.android.vidlike.utils.Logger;
import privavo.com.android.vidlike.utils.PrefUtil;
import privavo.com.android.vidlike.utils.ShareUtil;
import privavo.com.android.vidlike.utils.ThreadManager;
import privavo.com.android.vidlike.utils.UmengEvent;
import privavo.com.android.vidlike.utils.callback.CallbackListener;

import com.syvovan.commonmodel.manager.user.UserManager;
import com.syvovan.commonmodel.model.User;
import com.evtaro.znqsy.utils.Glide4Engine;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zk.libthirdsdk.ads.ZkAdListener;
import com.zk.libthirdsdk.ads.ZkAdsManager;
import com.zk.libthirdsdk.utils.LogEx;

import java.util.ArrayList;

public class MainBrowserContentView extends RelativeLayout implements View.OnClickListener {

    /**
     * Request codes handed to Matisse forResult and returned to the activity's result callback.
     * The eleven values 1 to 11 are all distinct, so the activity can tell which tool started the
     * picker.
     */
    public static final int REQUEST_CODE_CROP = 8;
    public static final int REQUEST_CODE_FLIP = 7;
    public static final int REQUEST_CODE_NINELATTICE = 6;
    public static final int REQUEST_CODE_PICTUREADD = 3;
    public static final int REQUEST_CODE_PICTUREREMOVE = 4;
    public static final int REQUEST_CODE_RECYCLERIMG = 5;
    public static final int REQUEST_CODE_UCROP = 9;
    public static final int REQUEST_CODE_VIDEOADD = 1;
    public static final int REQUEST_CODE_VIDEOBGMUSIC = 11;
    public static final int REQUEST_CODE_VIDEOREMOVE = 2;
    public static final int REQUEST_CODE_VIDEOTOGIF = 10;

    /**
     * Log tag used with Logger for every debug line this view writes.
     */
    private static String TAG = "OverSeaLog_" + MainBrowserContentView.class.getSimpleName();
    private LinearLayout ll_mostvisited;
    private RecyclerView rv_mostvisited;
    private LinearLayout ll_popular;
    private GridView gv_gridview;
    private CardView cardview_ads;
    private LinearLayout ads_content_native;
    /**
     * Created once by the first updatePopulaView call that finds data; later calls only swap its
     * list.
     */
    private PopularAdapter popularAdapter;

    /**
     * Not inflated here; the host supplies it through setIvMenuView, and its id is the first one
     * onClick compares.
     */
    private  ImageView iv_menu;

    /**
     * Replaced by a new window on every showMenu call; each menu item's listener dismisses the
     * current one.
     */
    private PopupWindow popupWindow;

    private TextView video_remove_watermark,video_add_watermark,picture_remove_watermark,
            picture_add_watermark,whatsapp_status_save,video_to_gif,video_bg_music,image_merge;


    /**
     * Badge over the status-saver tool, driven only by updateWhatsappStNum.
     */
    private AppCompatTextView tv_whatsapp_st_num;

    /**
     * Cast from the constructor context in initUI; picker launches and ad calls all need this
     * activity.
     */
    private AppMainActivity activity;

    /**
     * Promo card whose title, body, banner image and red dot are all read from PrefUtil in
     * initView.
     */
    private  RelativeLayout rl_h5_funny;
    private  AppCompatTextView tv_h5_title,tv_h5_content;
    private  ImageView iv_h5_play_bg;
    private  View ve_red_dian_h5_funny;


    /**
     * Every constructor, including the XML-inflation ones, runs the same initUI setup.
     */
    public MainBrowserContentView(Context context) {
        super(context);
        initUI(context);
    }

    public MainBrowserContentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initUI(context);
    }

    public MainBrowserContentView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initUI(context);
    }

    /**
     * The order matters: initView binds the widgets that initData's list, grid and ad steps write
     * into.
     */
    private void initUI(Context context) {

        // Throws ClassCastException unless this view is created with an AppMainActivity as its
        // context, so it cannot be hosted by any other activity.
        activity= (AppMainActivity) context;

        // Attaching the inflated layout to this view is what lets the later findViewById calls
        // resolve.
        View.inflate(getContext(), R.layout.layout_browser_home_view, this);

        initView();

        initData();
    }


    /**
     * Set by the native ad listener: true after onAdFailed, false after onAdLoaded; starts false.
     */
    private Boolean  nativeLoadFailed = false;

    /**
     * Retries the native ad only after a recorded failure; after a success, or while a load is
     * still pending, resuming does nothing.
     */
    public void onResume() {
        LogEx.getInstance().d("MainBrowserContentView", "onResume nativeLoadFailed="+nativeLoadFailed);
        if (nativeLoadFailed) {
            adNativeAdLoad();
        }
    }

    private void initView() {
        ll_mostvisited = (LinearLayout) findViewById(R.id.ll_mostvisited);
        rv_mostvisited = (RecyclerView) findViewById(R.id.rv_mostvisited);
        // Vertical list; the adapter is attached later in updateVisitedView.
        rv_mostvisited.setLayoutManager(new LinearLayoutManager(getContext()));
        ll_popular = (LinearLayout) findViewById(R.id.ll_popular);
        gv_gridview = findViewById(R.id.gv_gridview);

        cardview_ads = findViewById(R.id.cardview_ads);
        ads_content_native = findViewById(R.id.ads_content_native);

        rl_h5_funny= findViewById(R.id.rl_h5_funny);
        iv_h5_play_bg= findViewById(R.id.iv_h5_play_bg);
        tv_h5_title= findViewById(R.id.tv_h5_title);
        tv_h5_content= findViewById(R.id.tv_h5_content);
        ve_red_dian_h5_funny= findViewById(R.id.ve_red_dian_h5_funny);


        // Saved title and body replace the layout's default text only when they are non-empty, so
        // an unset preference leaves the XML text in place.
        String playTitle = PrefUtil.getString(MyApp.getInstance(), PrefUtil.KEY_tab1_play_title);
        String playContent = PrefUtil.getString( MyApp.getInstance(),  PrefUtil.KEY_tab1_play_content);
        if(!TextUtils.isEmpty(playTitle)){
            tv_h5_title.setText(playTitle);
        }

        if(!TextUtils.isEmpty(playContent)){
            tv_h5_content.setText(playContent);
        }



        // The red dot stays visible until the card has been tapped once; the click handler stores
        // the flag, but the dot only disappears the next time initView runs.
        boolean isClickShow = PrefUtil.getBoolean(MyApp.getInstance(), PrefUtil.KEY_tab1_play_click);
       if(isClickShow){
           ve_red_dian_h5_funny.setVisibility(GONE);
       }else{
           ve_red_dian_h5_funny.setVisibility(VISIBLE);
       }



        rl_h5_funny.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                // Saved before launching so the flag persists even if the launch leaves the app.
                PrefUtil.saveBoolean(MyApp.getInstance(), PrefUtil.KEY_tab1_play_click, true);
                // The saved play type is forwarded unchanged to ShareUtil.h5Play together with the
                // fixed page address.
                String playType = PrefUtil.getString(MyApp.getInstance(), PrefUtil.KEY_tab1_play_type);

                ShareUtil.h5Play(getContext(),"https://h5play.example/play",playType);
            }
        });

        String bannerIcon=PrefUtil.getString(MyApp.getInstance(),PrefUtil.KEY_h5_tab1_banner_icon);
        // Banner image comes from a saved preference; the mipmap resource is passed to ImageLoader
        // along with it.
        ImageLoader.displayImage(iv_h5_play_bg,bannerIcon,0,0,R.mipmap.icon_wahtsapp_st_bg);


        video_remove_watermark = findViewById(R.id.video_remove_watermark);
        video_add_watermark = findViewById(R.id.video_add_watermark);
        picture_remove_watermark = findViewById(R.id.picture_remove_watermark);
        picture_add_watermark = findViewById(R.id.picture_add_watermark);
        whatsapp_status_save = findViewById(R.id.whatsapp_status_save);
        tv_whatsapp_st_num = findViewById(R.id.tv_whatsapp_st_num_new);
        video_to_gif = findViewById(R.id.video_to_gif);
        video_bg_music = findViewById(R.id.video_bg_music);
        image_merge = findViewById(R.id.image_merge);
        // All eight tool buttons share this view's onClick, which tells them apart by view id.
        video_remove_watermark.setOnClickListener(this);
        video_add_watermark.setOnClickListener(this);
        picture_remove_watermark.setOnClickListener(this);
        picture_add_watermark.setOnClickListener(this);
        image_merge.setOnClickListener(this);
        whatsapp_status_save.setOnClickListener(this);
        video_to_gif.setOnClickListener(this);
        video_bg_music.setOnClickListener(this);

        // On Android 11 (API 30) and above, three tools are hidden; onClick also skips the
        // status-save interstitial on those versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R){
            video_to_gif.setVisibility(View.GONE);
            video_bg_music.setVisibility(View.GONE);
            whatsapp_status_save.setVisibility(View.GONE);
        }



    }

    /**
     * Must be called before any click reaches onClick, because onClick reads iv_menu's id first
     * for every click, including the tool buttons.
     */
    public void setIvMenuView(ImageView ivMenu){
        this.iv_menu = ivMenu;
        this.iv_menu.setOnClickListener(this);
    }


    /**
     * Lists are filled synchronously, the native ad waits 500 ms on the UI handler, and
     * interstitial setup schedules its own delayed steps.
     */
    private void initData() {
        updateSupportPages();
        updateVisitedView();
        updatePopulaView();

        ThreadManager.getUiHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                //ads
                adNativeAdLoad();
            }
        },500);

        initInterstitialAd();


    }

    private void updateSupportPages() {
        // Math.abs makes a clock moved backwards by more than 48 hours trigger a refresh as well.
        // The limit is 2*24*60*60*1000 = 172,800,000 ms, which still fits in an int; for example,
        // a stamp 50 h old gives 180,000,000 and refreshes.
        long lastUpdate = PrefUtil.getLong(getContext(), PrefUtil.KEY_UPDATE_BROWSER_SUPPORT_LAST_TIME);
        if (Math.abs(System.currentTimeMillis() - lastUpdate) > 2 * 24 * 60 * 60 * 1000) {//48h
            Logger.d(TAG, "updateSupportPages last update > 48h , to update");
            // Only requests the refresh; this method writes no new timestamp itself.
            CommonApiUtils.getBrowserSupportedPages();

        }
    }

    private void updateVisitedView() {
        // When nothing is saved, four entries, each with one visit, are built and written back, so
        // later launches read them from preferences.
        ArrayList<WebViewData> visitedData = PrefUtil.getMostVisited();
        if (visitedData.isEmpty()) {
            WebViewData data=new WebViewData();
            data.setTitle("VK");
            data.setVisits(1);
            data.setUrl("https://vk.com/video");
            visitedData.add(data);

            data=new WebViewData();
            data.setTitle("TV Guide");
            data.setVisits(1);
            data.setUrl("http://tvguide.com");
            visitedData.add(data);


            data=new WebViewData();
            data.setTitle("ABC News");
            data.setVisits(1);
            data.setUrl("http://abcnews.go.com");
            visitedData.add(data);


            data=new WebViewData();
            data.setTitle("آپارات - سرویس اشتراک ویدیو");
            data.setVisits(1);
            data.setUrl("https://www.aparat.com");
            visitedData.add(data);

            PrefUtil.setMostVisited(visitedData);

        }

        if (!visitedData.isEmpty()) {

            // Shows at most the first four entries in stored order; for example, six saved sites
            // display indices 0 to 3, and three saved sites are all shown.
            if (visitedData.size() >= 4) {
                ArrayList<WebViewData> tempVisitedData=new ArrayList<>();
                tempVisitedData.add(visitedData.get(0));
                tempVisitedData.add(visitedData.get(1));
                tempVisitedData.add(visitedData.get(2));
                tempVisitedData.add(visitedData.get(3));
                visitedData=tempVisitedData;

            }

            VisitedAdapter visitedAdapter = new VisitedAdapter(visitedData, new CallbackListener<WebViewData>() {
                @Override
                public void onClickListener(WebViewData mData) {
                    // The chosen URL goes to BrowserActivity under the "RESULT_URL" extra, the
                    // same key the popular grid uses.
                    Intent intent=new Intent(getContext(), BrowserActivity.class);
                    intent.putExtra("RESULT_URL",mData.getUrl());
                    getContext().startActivity(intent);

                    // Analytics event id for a tap on a most-visited entry.
                    UmengEvent.event(getContext(),"VD_181");
                }

                @Override
                public void onLongClickListener(WebViewData mData) {

                }
            });
            rv_mostvisited.setAdapter(visitedAdapter);
        } else {
            ll_mostvisited.setVisibility(View.GONE);
        }
    }

    /**
     * Public so it can be called again after the site list changes: the first call with data
     * creates the adapter, and later calls reuse it.
     */
    public void updatePopulaView(){
        ArrayList<SupportWeb> supportWebData = PrefUtil.getSupportWebSingle();
        Logger.d(TAG, "initData supportWebData.size:" + supportWebData.size());
        if (!supportWebData.isEmpty()) {
            ll_popular.setVisibility(View.VISIBLE);
            if(popularAdapter==null){
                popularAdapter = new PopularAdapter(supportWebData, new CallbackListener<SupportWeb>() {
                    @Override
                    public void onClickListener(SupportWeb mData) {
                        // Status 2 goes to ShareUtil.goMoreApp, status 1 opens the in-app browser,
                        // and every other value (0, 3 and so on) opens a custom tab. The grid
                        // shows the ad badge for any status above 1, so status 3 is badged but
                        // still opens a custom tab.
                        if (mData.getStatus() == 2) {
                            ShareUtil.goMoreApp(getContext(), mData.getUrl());
                        } else if(mData.getStatus() == 1){
                            Intent intent=new Intent(getContext(), BrowserActivity.class);
                            intent.putExtra("RESULT_URL",mData.getUrl());
                            getContext().startActivity(intent);
                        }else {
                            ShareUtil.chromeTabs(getContext(), mData.getUrl());
                        }
                        UmengEvent.event(getContext(),"VD_180");
                    }

                    @Override
                    public void onLongClickListener(SupportWeb mData) {

                    }
                });
                gv_gridview.setAdapter(popularAdapter);

            }else{
                // Only the list is replaced; the click callback from the first creation is kept.
                popularAdapter.setDataList(supportWebData);
                popularAdapter.notifyDataSetChanged();
            }

        } else {
            // Only hides the section; a later call with data makes it visible again.
            ll_popular.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        // Ids are compared in a fixed order, and the menu icon comes first, so any id that matches
        // none of these branches is ignored.
        if(view.getId()==iv_menu.getId()){//menu
            showMenu();
        }else if(view.getId()==video_remove_watermark.getId()){//video remove
            buildMatisse(REQUEST_CODE_VIDEOREMOVE);
        }else if(view.getId()==video_add_watermark.getId()){//video add
            buildMatisse(REQUEST_CODE_VIDEOADD);
        }else if(view.getId()==picture_remove_watermark.getId()){//picture remove
            buildMatisse(REQUEST_CODE_PICTUREREMOVE);

        }else if(view.getId()==picture_add_watermark.getId()){//picture add
            buildMatisse(REQUEST_CODE_PICTUREADD);
        }else if(view.getId()==image_merge.getId()){//image merge

            // The no-argument picker (up to nine images) loads no interstitial itself, so this
            // branch loads one; the other picker branches get theirs inside buildMatisse(int).
            buildMatisse();
            ZkAdsManager.getInstance().loadInterstitialAd(activity,null);

        }else if(view.getId()==whatsapp_status_save.getId()){//whatsapp status
            getContext().startActivity(new Intent(getContext(), WhatsAppActivity.class));
            UmengEvent.event(getContext(), "VD_011");

            // Stores whatever count was last given through setwhCount; it stays 0 if that was
            // never called.
            PrefUtil.saveInt(getContext(), PrefUtil.KEY_SV_WH_COUNT,whCount);
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                ZkAdsManager.getInstance().loadInterstitialAd(activity,null);
            }

        }else if(view.getId()==video_to_gif.getId()){//video to gif

            buildMatisse(REQUEST_CODE_VIDEOTOGIF);

        }else if(view.getId()==video_bg_music.getId()){//bg music

            buildMatisse(REQUEST_CODE_VIDEOBGMUSIC);

        }
    }

    private void showMenu() {
        View contentView = View.inflate(getContext(), R.layout.pop_browser_menu, null);
        // Focusable window that is touchable outside and has a background drawable, so taps
        // outside it or the back key close it.
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        // Anchored below the icon passed to setIvMenuView.
        popupWindow.showAsDropDown(iv_menu);

        TextView tv_add_bookmark =  contentView.findViewById(R.id.tv_add_bookmark);
        TextView tv_bookmarks =  contentView.findViewById(R.id.tv_bookmarks);
        TextView tv_history =  contentView.findViewById(R.id.tv_history);

        // This item only logs and closes the menu; it starts nothing.
        tv_add_bookmark.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger.d(TAG, "add_bookmark");
                popupWindow.dismiss();

            }
        });
        tv_bookmarks.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger.d(TAG, "bookmarks");
                popupWindow.dismiss();
                getContext().startActivity(new Intent(getContext(), BookmarkActivity.class));
            }
        });
        tv_history.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger.d(TAG, "history");
                popupWindow.dismiss();
                getContext().startActivity(new Intent(getContext(), HistoryActivity.class));
            }
        });
        // Logged every time the menu is opened, before any item is chosen.
        UmengEvent.event(getContext(), "VD_179");

    }

    /**
     * Grid adapter for supported sites; a null list counts as zero items, and the click callback
     * is fixed at construction.
     */
    private class PopularAdapter extends BaseAdapter {

        private ArrayList<SupportWeb> mListHistory;
        private CallbackListener<SupportWeb> mCallbackListener;

        public PopularAdapter(ArrayList<SupportWeb> mListHistory, CallbackListener<SupportWeb> mCallbackListener) {
            this.mListHistory = mListHistory;
            this.mCallbackListener = mCallbackListener;
        }
        public void setDataList(ArrayList<SupportWeb> mListHistory) {
            this.mListHistory = mListHistory;
        }

        @Override
        public int getCount() {
            return mListHistory == null ? 0 : mListHistory.size();
        }

        @Override
        public Object getItem(int position) {
            return mListHistory == null ? null : mListHistory.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Standard convert-view reuse: the holder is stored in the tag on first inflation and
            // read back on recycled cells.
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_popular, null);
                initView(holder, convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            SupportWeb webSite = mListHistory.get(position);
            // The ad badge shows for status values above 1 and hides otherwise, which matters
            // because recycled cells keep the previous visibility.
            if(webSite.getStatus()>1){
                holder.iv_icon_ad.setVisibility(View.VISIBLE);
            }else{
                holder.iv_icon_ad.setVisibility(View.GONE);

            }



            ImageLoader.displayImage(holder.iv_icon_popular, webSite.getIcon());

            holder.tv_popular_name.setText(webSite.getName());

            // The listener is set again on every bind, so a recycled cell reports the site it
            // currently shows rather than the one it first held.
            holder.tv_popular_name.getRootView().setOnClickListener(view -> mCallbackListener.onClickListener(webSite));

            return convertView;

        }

        private void initView(ViewHolder holder, View itemView) {
            holder.iv_icon_popular = (ImageView) itemView.findViewById(R.id.iv_icon_popular);
            holder.tv_popular_name = (TextView) itemView.findViewById(R.id.tv_popular_name);
            holder.iv_icon_ad = (ImageView) itemView.findViewById(R.id.iv_icon_ad);

        }

        class ViewHolder {
            ImageView iv_icon_popular;
            TextView tv_popular_name;
            ImageView iv_icon_ad;
        }
    }

    /**
     * RecyclerView adapter for the most-visited list, using the same callback shape as the grid.
     */
    private class VisitedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private ArrayList<WebViewData> mListHistory;
        private CallbackListener<WebViewData> mCallbackListener;

        public VisitedAdapter(ArrayList<WebViewData> mListHistory, CallbackListener<WebViewData> mCallbackListener) {
            this.mListHistory = mListHistory;
            this.mCallbackListener = mCallbackListener;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            View view = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.item_visited, viewGroup, false);
            return new  ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int i) {
            WebViewData webSite=  mListHistory.get(i);
            ViewHolder  viewHolder= (ViewHolder) holder;
            if (!TextUtils.isEmpty(webSite.getTitle())) {
                // The first character of the title serves as a letter icon; for example, "TV
                // Guide" at position 1 shows "T" on the bg_border_dailymotion background. An empty
                // title leaves the icon text and background untouched.
                viewHolder.tvIcon.setText(webSite.getTitle().substring(0, 1));
                if(i==1){
                  viewHolder.tvIcon.setBackgroundResource(R.drawable.bg_border_dailymotion);
                }else if(i==2){
                    viewHolder.tvIcon.setBackgroundResource(R.drawable.bg_border_vimeo);
                }
            }

            viewHolder.tvTitle.setText(webSite.getTitle());
            viewHolder.tvUrl.setText(webSite.getUrl());
            viewHolder.mView.setOnClickListener(view -> mCallbackListener.onClickListener(webSite));
        }

        @Override
        public int getItemCount() {
            // Has no null check; updateVisitedView always passes a non-null list.
            return mListHistory.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            public final View mView;
            AppCompatTextView tvIcon;
            AppCompatTextView tvTitle;
            AppCompatTextView tvUrl;

            public ViewHolder(View view) {
                super(view);
                mView = view;
                tvIcon = view.findViewById(R.id.tv_icon);
                tvTitle = view.findViewById(R.id.tv_title);
                tvUrl = view.findViewById(R.id.tv_url);
            }
        }
    }

    private boolean nativedLoading;
    /**
     * Loads a native ad straight into ads_content_native. The card is made visible only on
     * success, and a failure records nativeLoadFailed so that onResume can retry.
     */
    private void adNativeAdLoad() {

        ZkAdsManager.getInstance().loadNative(activity, ads_content_native, new ZkAdListener() {
            @Override
            public void onAdLoaded() {
                nativeLoadFailed = false;
                // The finishing check keeps a callback that arrives after the activity is closing
                // from showing the card.
                if(getContext()!=null&&!((AppMainActivity)getContext()).isFinishing()){
                    cardview_ads.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onAdFailed(String msg) {
                nativeLoadFailed = true;
            }

            @Override
            public void onAdClicked() {

            }

            @Override
            public void onAdClosed() {

            }

            @Override
            public void onAdShow() {

            }
        });

    }

    /**
     * Replaces the container's contents with the given view and shows the card. The context checks
     * guard against a closing activity or a null view, and any throwable is printed rather than
     * thrown.
     */
    private void addAdsNativeView(View viewObj){
        try {
            if(getContext()!=null&&!((AppMainActivity)getContext()).isFinishing()&&viewObj!=null){
                cardview_ads.setVisibility(View.VISIBLE);
                ads_content_native.removeAllViews();
                ads_content_native.addView(viewObj);
            }
        }catch (Throwable throwable){
            throwable.printStackTrace();
        }
    }



    public void onDestroy() {
    }

    /**
     * Image merge picker: PNG or JPEG only, up to nine countable picks, gallery only, results
     * tagged REQUEST_CODE_RECYCLERIMG.
     */
    private void buildMatisse(){
        Matisse.from(activity)
                .choose(MimeType.of(MimeType.PNG, MimeType.JPEG))  //set the content type
                .showSingleMediaType(true)
                .countable(true)
                .maxSelectable(9)  //max select number
                .capture(false) //false: pick from gallery only
                .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                .thumbnailScale(0.85f)
                .imageEngine(new Glide4Engine())
                .theme(R.style.Matisse_Dracula)
                .forResult(REQUEST_CODE_RECYCLERIMG);
    }

    /**
     * Video tools (codes 1, 2, 10 and 11) pick one MP4; every other code picks one PNG or JPEG.
     * For example, REQUEST_CODE_PICTUREREMOVE (4) takes the image branch. An interstitial load
     * follows every launch.
     */
    private void buildMatisse(int requestCode){
        if(requestCode==REQUEST_CODE_VIDEOADD
                ||requestCode==REQUEST_CODE_VIDEOREMOVE
                ||requestCode==REQUEST_CODE_VIDEOTOGIF
                ||requestCode==REQUEST_CODE_VIDEOBGMUSIC){
            Matisse.from(activity)
                    .choose(MimeType.of(MimeType.MP4))  //set the content type
                    .showSingleMediaType(true)
                    .countable(true)
                    .capture(false) //false: pick from gallery only
                    .maxSelectable(1)
                    .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                    .thumbnailScale(0.85f)
                    .imageEngine(new Glide4Engine())
                    .theme(R.style.Matisse_Dracula)
                    .forResult(requestCode);

        }else{
            Matisse.from(activity)
                    .choose(MimeType.of(MimeType.PNG, MimeType.JPEG))  //set the content type
                    .showSingleMediaType(true)
                    .countable(true)
                    .maxSelectable(1)
                    .capture(false) //false: pick from gallery only
                    .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                    .thumbnailScale(0.85f)
                    .imageEngine(new Glide4Engine())
                    .theme(R.style.Matisse_Dracula)
                    .forResult(requestCode);

        }
        ZkAdsManager.getInstance().loadInterstitialAd(activity,null);

    }

    /**
     * Last count passed in by the host; onClick saves it to PrefUtil when the status tool is
     * opened.
     */
    private int whCount;
    public void setwhCount(int num){
        whCount = num;
    }

    /**
     * Counts of zero or below hide the badge; positive counts show the number.
     */
    public void updateWhatsappStNum(int num){
        if(num > 0){
            tv_whatsapp_st_num.setText(String.valueOf(num));
            tv_whatsapp_st_num.setVisibility(View.VISIBLE);
        }else{
            tv_whatsapp_st_num.setVisibility(GONE);
        }
    }

    /**
     * VIP users skip interstitial setup only when all three hold: a stored user exists, its isvip
     * value is above 0, and the user is logged in. Everyone else gets the interstitial object
     * created after 600 ms and a first load after 6500 ms, both on the main thread, so creation
     * comes well before the load.
     */
    private void initInterstitialAd(){
        User user = UserManager.Companion.getInstance(getContext()).getUser();
        if(user!=null&&user.getIsvip()>0&& UserManager.Companion.getInstance(activity).isLogin()){
            return;
        }
        com.zk.libthirdsdk.utils.ThreadManager.executeOnMainThreadDelay(new Runnable() {
            @Override
            public void run() {
                ZkAdsManager.getInstance().initInterstitialObj(activity);
            }
        }, 600);
        com.zk.libthirdsdk.utils.ThreadManager.executeOnMainThreadDelay(new Runnable() {
            @Override
            public void run() {
                ZkAdsManager.getInstance().loadInterstitialAd(activity,false,null);
            }
        }, 6500);
    }
}
