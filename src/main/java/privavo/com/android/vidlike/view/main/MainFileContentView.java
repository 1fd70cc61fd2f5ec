/*
 * Builds the main activity's file screen. It shows a tabbed ViewPager with video and image
 * fragments, and ringtone and gif fragments below Android 11. It also holds a delete bar and a
 * filter entry for the current tab. On construction it inflates the layout, wires the pager and
 * starts one AsyncTask per list; each task reads media off the main thread and hands its list to a
 * refresh method, which stores it and pushes it to the fragment. Video and image lists are cached
 * per source label, with the chosen label kept in preferences, so label changes and deletions
 * either reuse a cached list or reload. Background deletions and finished downloads report back
 * through mHandler by message code, and the public on...Event methods fold incoming files into the
 * lists and tab badges.
 */
package privavo.com.android.vidlike.view.main;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import privavo.com.android.vidlike.R;
import privavo.com.android.vidlike.activity.AppMainActivity;
import privavo.com.android.vidlike.activity.FilterScanActivity;
import privavo.com.android.vidlike.adapter.MainFragmentAdapter;
import privavo.com.android.vidlike.common.CommonApiUtils;
import privavo.com.android.vidlike.common.singleton.MediaScannerManager;
import privavo.com.android.vidlike.common.singleton.PtFilePathManages;
import privavo.com.android.vidlike.download.MyDownloadManager;
import privavo.com.android.vidlike.entity.DownloadManagerBean;
import privavo.com.android.vidlike.entity.FileInfoEntity;
import privavo.com.android.vidlike.entity.LocalGifInfoBean;
import privavo.com.android.vidlike.event.DownloadedEvent;
import privavo.com.android.vidlike.event.ImageFragInitFinishEvent;
import privavo.com.android.vidlike.event.PhotoDeleteEvent;
import privavo.com.android.vidlike.event.RingToneFragInitFinishEvent;
import privavo.com.android.vidlike.event.VideoFragInitFinishEvent;
import privavo.com.android.vidlike.event.WhatsAppEvent;
import privavo.com.android.vidlike.fragment.ImageFragment;
import privavo.com.android.vidlike.fragment.LocalGifFragment;
import privavo.com.android.vidlike.fragment.RingtoneFragment;
import privavo.com.android.vidlike.fragment.VideoFragment;
import privavo.com.android.vidlike.greendao.GreenDaoManager;
import privavo.com.android.vidlike.greendao.bean.ConfigureFilePathManageEntity;
import privavo.com.android.vidlike.greendao.bean.FileDownloadData;
import privavo.com.android.vidlike.greendao.gen.FileDownloadDataDao;
import privavo.com.android.vidlike.utils.FileUtil;
import privavo.com.android.vidlike.utils.Globals;
import privavo.com.android.vidlike.utils.LoadMediaDataUtils;
import privavo.com.android.vidlike.utils.LogUtil;
import privavo.com.android.vidlike.utils.Logger;
import privavo.com.android.vidlike.utils.PrefUtil;
import privavo.com.android.vidlike.utils.ThreadManager;
import privavo.com.android.vidlike.utils.ToastUtil;
import privavo.com.android.vidlike.utils.UmengEvent;
import privavo.com.android.vidlike.utils.Utils;
import privavo.com.android.vidlike.view.dialog.DialogManager;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import oversea.com.android.app.core.base.CoreApplication;
import oversea.com.android.app.core.log.LogPool;

/**
 * Needs an AppMainActivity as its context, because initUI casts getContext() to it. The view later
 * reads the activity's top tab bar, starts activities and shows dialogs through it.
 */
public class MainFileContentView extends RelativeLayout implements View.OnClickListener {

    private static String TAG = "OverSeaLog_MainFileContentView";

    private ImageView iv_left_de_cancel;
    private ImageView iv_de_all_sel;
    private ImageView iv_delete_sel;

    private TabLayout mTabLayout;
    /**
     * Public so other code can read the current page. pageIndex mirrors its selected position
     * through the page-change listener set in initViewPager.
     */
    public ViewPager mViewPager;
    /**
     * Pager pages in tab order. Index 0 is video and 1 is image; indexes 2 ringtone and 3 gif
     * exist only below Android 11. pageIndex, the delete dispatch and select-all all assume this
     * order.
     */
    private List<Fragment> fragments = new ArrayList<>();
    private MainFragmentAdapter mFragmentAdapter;
    /**
     * Select-all toggle for the current page. selAllStatus checks every item with its negation and
     * then flips it. It is not reset when selection mode is cancelled.
     */
    private boolean isSelAll;
    private FrameLayout redDianVideoFrame, redDianImageFrame, redDianRingtoneFrame, redDianGifFrame;
    private TextView redNumberVideoTv, redNumberImageTv, redNumberRingtoneTv, redNumberGifTv;

    /**
     * These hold what each fragment's last updateAdapterListData call returned. While one is
     * false, the matching init-finish event retries updateLoadingView until that returns true.
     */
    private boolean imageFragment_view_init;
    private boolean videoFragment_view_init;
    private boolean ringToneFragmentViewInit;

    public ImageFragment mImageFragment;
    public VideoFragment mVideoFragment;
    public RingtoneFragment mRingtoneFragment;
    public LocalGifFragment mGifFragment;

    /**
     * These start as the lists handed to the fragments through setListData. The refresh methods
     * later replace each field with the list a load task returned, so the field and the fragment's
     * data stay the same object only as far as updateAdapterListData keeps them so.
     */
    private List<FileInfoEntity> mVideoList = new ArrayList<>();
    private List<FileInfoEntity> mImageList = new ArrayList<>();
    private List<FileInfoEntity> mRingToneList = new ArrayList<>();
    private List<DownloadManagerBean> mDownloadList = new ArrayList<>();
    private List<LocalGifInfoBean> mLocalGifList = new ArrayList<>();
    private Dialog deleteDialog;
    private ImageView iv_filter_icon;
    private ImageView iv_icon_filter_warn;
    private ImageView iv_icon_pt;
    /**
     * Page currently shown: 0 video, 1 image, 2 ringtone, 3 gif. It decides which list the delete
     * and select-all buttons act on and which filter label the filter icon reflects.
     */
    public int pageIndex = 0;
    private AppMainActivity activity;
    private Context appContext;

    private MyImageTask myImageTask;
    private MyRingtoneTask myRingtoneTask;
    private MyGifTask myGifTask;
    private MyDownloadTask myDownloadTask;
    private MyNewVideoTask myNewVideoTask;

    /**
     * Unseen-item badge counters per tab. They grow as files arrive and drop to zero when their
     * tab is selected.
     */
    private int red_number_video = 0, red_number_image = 0, red_number_audio = 0, red_number_gif = 0;
    /**
     * Stays null when GreenDaoManager has no session. deleteDownloadData checks for this; the
     * download task relies on its catch block instead.
     */
    private FileDownloadDataDao dao;

    /**
     * Delete toolbar. showViewDelete swaps it in for the activity's top tab bar, and
     * hideViewDelete swaps it back.
     */
    public RelativeLayout rl_delete;

    /**
     * Per-label caches of loaded videos and images, keyed by source label or "All". The load tasks
     * put their full result under the label they read. needLoadData reuses a non-empty entry
     * instead of querying storage again, and an emptied entry forces a reload.
     */
    private Map<String, List<FileInfoEntity>> ptVideoDataMap = new HashMap<>();
    private Map<String, List<FileInfoEntity>> ptImageDataMap = new HashMap<>();
    /**
     * Refresh flags per label. The load tasks write "0" when they read a label with the filter
     * turned on, and needRefreshData reloads a list only when its current label maps to "1".
     */
    public Map<String, String> ptRefreshVideoMap = new HashMap<>();
    public Map<String, String> ptRefreshImageMap = new HashMap<>();
    private AppBarLayout mAppbar;


    /**
     * Created during field initialisation, so it runs on the looper of the thread constructing the
     * view. Background delete and download runnables post results here, so list and fragment
     * changes happen on that thread. Codes: 0 new file, 1 videos deleted, 3 images deleted, 5
     * delayed stats, 7 ringtones deleted, 8 gifs deleted, 11 and 12 a VD_059 event.
     */
    public Handler mHandler = new Handler(new Handler.Callback() {
        public boolean handleMessage(Message msg) {
            List<LocalGifInfoBean> list;
            switch (msg.what) {
                // Codes 12 and 11 only log the VD_059 "click_update" event, with value "1" and "0"
                // respectively.
                case 12:
                    UmengEvent.event(appContext, "VD_059", "click_update", "1");
                    break;
                case 11:
                    UmengEvent.event(appContext, "VD_059", "click_update", "0");
                    break;
                // Gifs removed by deleteSelGif. Each deleted bean is removed from mLocalGifList by
                // equals, the gif fragment is given the trimmed list, and the selection mode is
                // closed even when the list was null or empty.
                case 8:

                    list = (List<LocalGifInfoBean>) msg.obj;
                    if(list != null && !list.isEmpty()){
                        List<LocalGifInfoBean> fileInfoEntities = list;
                        Iterator<LocalGifInfoBean> iterator = fileInfoEntities.iterator();
                        while (iterator.hasNext()) {
                            LocalGifInfoBean fileInfoEntity = iterator.next();
                            mLocalGifList.remove(fileInfoEntity);
                        }
                        mGifFragment.updateAdapter(mLocalGifList);
                    }
                    deleteSeccess();
                    break;

                // Ringtones removed by deleteSelAudio. Entities are removed from mRingToneList by
                // equals before the fragment is refreshed; the success toast and mode reset run
                // even when obj is null.
                case 7:
                    List<FileInfoEntity> fileInfoEntities;
                    fileInfoEntities = (List<FileInfoEntity>) msg.obj;

                    if (fileInfoEntities != null) {
                        Iterator<FileInfoEntity> iterator = fileInfoEntities.iterator();
                        while (iterator.hasNext()) {
                            FileInfoEntity fileInfoEntity = iterator.next();
                            mRingToneList.remove(fileInfoEntity);
                        }

                        mRingtoneFragment.updateAdapterListData(mRingToneList);
                    }

                    deleteSeccess();
                    break;
                // Sent 8 seconds after initData. If the activity is still running, it reports the
                // video, download and image list sizes through Utils.langUmengEvent.
                case 5:
                    if (!activity.isFinishing()) {
                        if (mVideoList != null && mDownloadList != null && mImageList != null) {
                            Utils.langUmengEvent(mVideoList.size(), mDownloadList.size(), mImageList.size());
                        }
                    }
                    break;

                // Images removed by deleteSelImage. The "is All" flag is read once before the
                // loop, so each deletePtMapData call clears the right cache for the label in use.
                // Each file name also drops its download record.
                case 3:
                    boolean isAllImage = "All".equals(PrefUtil.getString(appContext, PrefUtil.KEY_SEL_LABEL_PHTOTO, "All"));
                    List<FileInfoEntity> entities = (List<FileInfoEntity>) msg.obj;

                    if (entities != null) {
                        for(FileInfoEntity entity: entities){
                            mImageList.remove(entity);
                            deletePtMapData(entity, isAllImage, 1);
                            deleteDownloadData(entity.getFileName());
                        }

                        // When the visible image list is now empty under a specific label, the
                        // label is reset to "All" and that list is loaded, so the tab does not
                        // stay blank. Under "All" an empty list is kept as is and the fragment is
                        // not updated.
                        if (mImageList.size() > 0) {
                            mImageFragment.updateAdapterListData(mImageList);
                        }else {
                            if(!isAllImage){
                                PrefUtil.saveString(appContext, PrefUtil.KEY_SEL_LABEL_PHTOTO, "All");
                                needLoadData(pageIndex, "All");
                            }
                        }
                    }

                    deleteSeccess();
                    break;

                // Videos removed by deleteSelVideo, handled the same way as code 3 but on the
                // video list, the video label and cache type 2.
                case 1:
                    boolean isAllVideo = "All".equals(PrefUtil.getString(appContext, PrefUtil.KEY_SEL_LABEL_VIDEO, "All"));

                    List<FileInfoEntity> infoEntities = (List<FileInfoEntity>) msg.obj;
                    if (infoEntities != null) {
                        for(FileInfoEntity entity: infoEntities){
                            mVideoList.remove(entity);
                            deletePtMapData(entity, isAllVideo, 2);
                            deleteDownloadData(entity.getFileName());
                        }

                        if (mVideoList.size() > 0) {
                            mVideoFragment.updateAdapterListData(mVideoList);
                        }else {
                            if(!isAllVideo){
                                PrefUtil.saveString(appContext, PrefUtil.KEY_SEL_LABEL_VIDEO, "All");
                                needLoadData(pageIndex, "All");
                            }
                        }
                    }

                    deleteSeccess();
                    break;
                // A finished download from onDownloadedEvent. The type decides the target: 2
                // video, 3 ringtone, 4 gif, anything else image. The matching badge grows by one
                // before any list is touched.
                case 0:
                    FileInfoEntity info = (FileInfoEntity) msg.obj;
                    if (info == null) {
                        return false;
                    }
                    String labelVideo = PrefUtil.getString(appContext, PrefUtil.KEY_SEL_LABEL_VIDEO, "All");
                    String labelImage = PrefUtil.getString(appContext, PrefUtil.KEY_SEL_LABEL_PHTOTO, "All");
                    LogUtil.d(TAG, "labelVideo:" + labelVideo + ", labelImage:" + labelImage);

                    if (info.getFileType() == 2) {

                        showVideoRedNumber(1);

                        // The new video joins the visible list only under "All" or when its source
                        // equals the chosen label. Example: label "X" and source "Y" leaves the
                        // visible list unchanged, and updatePtMapData still files the video under
                        // "All" and "Y".
                        if ("All".equals(labelVideo) || ((!TextUtils.isEmpty(info.getFileSource()) &&
                                info.getFileSource().equals(labelVideo)))) {
                            mVideoList.add(0, info);
                            mVideoFragment.updateAdapterListData(mVideoList);
                        }
                        // Runs whether or not the item was shown, so cached label lists include
                        // the new file when the user switches to them without a reload.
                        updatePtMapData(2, labelVideo, info);
                    } else if (info.getFileType() == 3) {
                        showAudioRedNumber(1);

                        // Ringtones have no label filtering, so the file always goes to the top of
                        // the ringtone list.
                        mRingToneList.add(0, info);
                        mRingtoneFragment.updateAdapterListData(mRingToneList);
                    } else if(info.getFileType() == 4) {
                        showGifRedNumber(1);

                        // Gifs are wrapped in a LocalGifInfoBean with the file name and path, then
                        // added to the gif fragment's own full list rather than mLocalGifList.
                        LocalGifInfoBean localGifInfoBean = new LocalGifInfoBean();
                        localGifInfoBean.setGifImageName(info.getFileName());
                        localGifInfoBean.setGifImageUrl(info.getFilePath());
                        mGifFragment.getAllLocalGifList().add(0,localGifInfoBean);
                        mGifFragment.updateAdapter(mGifFragment.getAllLocalGifList());

                    } else {
                        showImageRedNumber(1);
                        // As in the video branch, under a specific label an image with an empty
                        // source is not shown in the visible list.
                        if ("All".equals(labelImage) || (!TextUtils.isEmpty(info.getFileSource()) &&
                                info.getFileSource().equals(labelImage))) {
                            mImageList.add(0, info);
                            mImageFragment.updateAdapterListData(mImageList);
                        }
                        LogUtil.d(TAG, "labelImage:" + labelImage + ", FilePath:" + info.getFilePath()
                                + ", mImageList.size=" + mImageList.size());
                        updatePtMapData(1, labelImage, info);
                    }

                    // Lets the activity update its own indicator for this screen after a badge was
                    // raised.
                    activity.setfileContentViewRedDian();
                    break;

                default:
                    break;
            }
            // Returning false lets Handler pass every message on to its own handleMessage as well;
            // code 0 with a null obj returns early with the same value.
            return false;
        }
    });

    public MainFileContentView(Context context) {
        super(context);
        initUI();
    }

    public MainFileContentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initUI();
    }

    public MainFileContentView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initUI();
    }

    /**
     * Order matters. The layout must be inflated before any findViewById; appContext and activity
     * must be set before initViewPager reads strings and the fragment manager; and the pager must
     * exist before initData, because the load tasks' callbacks push results into the fragments.
     */
    private void initUI() {
        inflate(getContext(), R.layout.layout_bottom_tab_file, this);
        appContext = getContext().getApplicationContext();
        activity = (AppMainActivity) getContext();
        initView();
        initViewPager();
        initData();
    }

    private void initView() {
        mAppbar = (AppBarLayout) findViewById(R.id.appbar);
        rl_delete = (RelativeLayout) findViewById(R.id.rl_delete);
        iv_left_de_cancel = (ImageView) findViewById(R.id.iv_left_de_cancel);
        iv_de_all_sel = (ImageView) findViewById(R.id.iv_de_all_sel);
        iv_delete_sel = (ImageView) findViewById(R.id.iv_delete_sel);
        iv_left_de_cancel.setOnClickListener(this);
        iv_de_all_sel.setOnClickListener(this);
        iv_delete_sel.setOnClickListener(this);
        iv_filter_icon = (ImageView) findViewById(R.id.iv_filter_icon);
        iv_icon_filter_warn = (ImageView) findViewById(R.id.iv_icon_filter_warn);
        iv_icon_pt = (ImageView) findViewById(R.id.iv_icon_pt);
        iv_filter_icon.setOnClickListener(this);
    }

    /**
     * Sets up four fragments, reusing ones the fragment manager already holds by tag ("video",
     * "image", "ringtone", "gifFrament"). Below Android 11 all four go into the adapter; from
     * Android 11 only video and image do, though the other two are still created and given their
     * lists.
     */
    private void initViewPager() {

        mTabLayout = (TabLayout) findViewById(R.id.tabs);
        List<String> titles = new ArrayList<>();
        titles.add(appContext.getString(R.string.ai_downed));
        titles.add(appContext.getString(R.string.tab_name_image));

        //Android 11 及以上不显示铃声和Gif标签
        if(Build.VERSION.SDK_INT<Build.VERSION_CODES.R){
            titles.add(appContext.getString(R.string.tab_name_ringtone));
            titles.add(appContext.getString(R.string.app_downing));
        }


        // With a null fragment manager the method returns before the adapter and pager are set up.
        FragmentManager mManager = activity.getSupportFragmentManager();

        if (mManager == null) {
            return;
        }

        // Lookup order for each fragment: an existing one found by tag is reused; otherwise a
        // back-stack entry with that name is popped to; otherwise a fresh instance is created.
        mVideoFragment = (VideoFragment) mManager.findFragmentByTag("video");
        if (mVideoFragment == null) {
            if (isFragmentInBackstack(mManager, "video")) {

                // Flag 0 pops entries above the named one and keeps that entry itself.
                // mVideoFragment is not reassigned in this branch.
                mManager.popBackStackImmediate("video", 0);
            } else {
                mVideoFragment = new VideoFragment();
                try {
                    if (!mVideoFragment.isAdded()) {
                        // A fresh fragment is put into a transaction under its tag. Any exception
                        // here is only logged, and the new instance is still used for the page.
                        mManager.beginTransaction().add(mVideoFragment, "video");
                    }
                } catch (Exception e) {
                    LogPool.e(TAG, "add VideoFragment error:" + e.toString());
                    e.printStackTrace();
                }
            }
        }

        // Gives the fragment the same list object this view holds, so later in-place edits to
        // mVideoList are visible to it until a refresh swaps the field.
        mVideoFragment.setListData(mVideoList);
        fragments.add(mVideoFragment);

        mImageFragment = (ImageFragment) mManager.findFragmentByTag("image");
        Logger.d("mImageFragment1 = " + mImageFragment);
        if (mImageFragment == null) {
            if (isFragmentInBackstack(mManager, "image")) {
                mManager.popBackStackImmediate("image", 0);
            } else {
                mImageFragment = new ImageFragment();
                try {
                    if (!mImageFragment.isAdded()) {
                        mManager.beginTransaction().add(mImageFragment, "image");
                    }
                } catch (Exception e) {
                    LogPool.e(TAG, "add ImageFragment error:" + e.toString());
                    e.printStackTrace();
                }
            }
            Logger.d("mImageFragment = " + mImageFragment);
        }

        mImageFragment.setListData(mImageList);
        fragments.add(mImageFragment);

        mRingtoneFragment = (RingtoneFragment) mManager.findFragmentByTag("ringtone");
        Logger.d("mRingtoneFragment1 = " + mImageFragment);
        if (mRingtoneFragment == null) {
            if (isFragmentInBackstack(mManager, "ringtone")) {
                mManager.popBackStackImmediate("ringtone", 0);
            } else {
                mRingtoneFragment = new RingtoneFragment();
                try {
                    if (!mRingtoneFragment.isAdded()) {
                        mManager.beginTransaction().add(mRingtoneFragment, "ringtone");
                    }
                } catch (Exception e) {
                    LogPool.e(TAG, "add RingtoneFragment error:" + e.toString());
                    e.printStackTrace();
                }
            }
            Logger.d("mRingtoneFragment = " + mRingtoneFragment);
        }

        mRingtoneFragment.setListData(mRingToneList);
        // The ringtone fragment always gets its list but becomes a page only below Android 11,
        // matching the titles list, so the adapter's fragment and title counts stay equal.
        if(Build.VERSION.SDK_INT<Build.VERSION_CODES.R){
            fragments.add(mRingtoneFragment);
        }

        mGifFragment = (LocalGifFragment) mManager.findFragmentByTag("gifFrament");
        if (mGifFragment == null) {
            if (isFragmentInBackstack(mManager, "gifFrament")) {
                mManager.popBackStackImmediate("gifFrament", 0);
            } else {
               mGifFragment = new LocalGifFragment();
                try {
                    if (!mGifFragment.isAdded()) {
                        mManager.beginTransaction().add(mGifFragment, "gifFrament");
                    }
                } catch (Exception e) {
                    LogPool.e(TAG, "add mGifFragment error:" + e.toString());
                    e.printStackTrace();
                }
            }
        }
        if(Build.VERSION.SDK_INT<Build.VERSION_CODES.R){
            fragments.add(mGifFragment);
        }

        // Receives the fragments and titles in the same order; the adapter's count drives the tab
        // setup loop below.
        mFragmentAdapter = new MainFragmentAdapter(mManager, fragments, titles);

        mViewPager = (ViewPager) findViewById(R.id.viewpager);
        mViewPager.setAdapter(mFragmentAdapter);
        try {
            // Keeps every page alive off screen. With four pages the limit is 3, and with two
            // pages it is 1. The try block covers any exception the pager raises for the value it
            // gets.
            mViewPager.setOffscreenPageLimit(fragments.size() - 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
        mTabLayout.setupWithViewPager(mViewPager);// 将TabLayout和ViewPager关联起来
        // Tab positions are hard-wired: 0 video, 1 image, 2 ringtone, 3 gif. On Android 11 and
        // above, tabs 2 and 3 are not added, so their badge views stay null and are not shown.
        for (int i = 0; i < mFragmentAdapter.getCount(); i++) {
            // Each tab gets the shared layout_tab custom view. Only then are its badge frame,
            // count text and icon looked up, because those views live in that custom layout.
            TabLayout.Tab tab = mTabLayout.getTabAt(i);
            if (tab != null) {
                tab.setCustomView(R.layout.layout_tab);
                if (tab.getCustomView() != null) {
                    ImageView tabImag = (ImageView) tab.getCustomView().findViewById(R.id.iv_tab);
                    if (i == 0) {
                        redDianVideoFrame = (FrameLayout) tab.getCustomView().findViewById(R.id.fl_red_dian);
                        redNumberVideoTv = (TextView) tab.getCustomView().findViewById(R.id.tv_red_number);
                        tabImag.setImageResource(R.drawable.icon_tab_video_selector);
                    } else if (i == 1) {
                        redDianImageFrame = (FrameLayout) tab.getCustomView().findViewById(R.id.fl_red_dian);
                        redNumberImageTv = (TextView) tab.getCustomView().findViewById(R.id.tv_red_number);
                        tabImag.setImageResource(R.drawable.icon_tab_picture_selector);
                    } else if (i == 2) {
                        redDianRingtoneFrame = (FrameLayout) tab.getCustomView().findViewById(R.id.fl_red_dian);
                        redNumberRingtoneTv = (TextView) tab.getCustomView().findViewById(R.id.tv_red_number);
                        tabImag.setImageResource(R.drawable.icon_tab_ringtone_selector);
                    } else  if(i == 3){
                        redDianGifFrame = (FrameLayout) tab.getCustomView().findViewById(R.id.fl_red_dian);
                        redNumberGifTv = (TextView) tab.getCustomView().findViewById(R.id.tv_red_number);
                        tabImag.setImageResource(R.drawable.icon_tab_gif_selector);
                    }

                }
            }
        }

        // Tracks the selected page in pageIndex, hides the badge of the tab being opened, and
        // shows the filter entry only for the video and image pages. Some selections also log an
        // event.
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                Logger.d("onPageSelected position:" + position);
                // This is set before showOrHideFilterView runs, because that method reads
                // pageIndex to pick the list and label.
                pageIndex = position;
                if (position == 4) {
                    UmengEvent.event(appContext, "VD_128");
                    showOrHideFilterView(View.GONE);

                } else if (position == 0) {
                    hideVideoRedNumber();
                    showOrHideFilterView(View.VISIBLE);
                    UmengEvent.event(CoreApplication.getInstance(), "VD_123");

                } else if (position == 1) {
                    hideImageRedNumber();
                    showOrHideFilterView(View.VISIBLE);
                } else if (position == 2) {
                    showOrHideFilterView(View.GONE);
                    hideAudioRedNumber();
                    UmengEvent.event(appContext, "VD_104");

                } else if(position == 3){
                    Logger.d(   "当前界面是Gif图片界面");
                    showOrHideFilterView(View.GONE);
                    hideGifRedNumber();
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    /**
     * The download DAO is fetched first, because the download task queries it. The five load tasks
     * then start together and finish in any order, each updating its own list and fragment.
     */
    private void initData() {
        if(GreenDaoManager.getInstance().getSession() != null){
            dao = GreenDaoManager.getInstance().getSession().getFileDownloadDataDao();
        }
        fbEventLog();

        initVideoData();
        initImageData();
        initRingtoneData();
        initDownloadData();
        initGifData();
        // Code 5 fires 8 seconds after startup, once the load tasks have usually had time to fill
        // the lists whose sizes it reports.
        mHandler.sendEmptyMessageDelayed(5, 8 * 1000);
        // Runs 2.3 seconds after startup and kicks off the download URL fetch and the ads
        // configuration update. The boolean read of KEY_APPWALL_SHOW discards its result.
        mHandler.postDelayed(new Runnable() {
            public void run() {
                MyDownloadManager.getInstance().getAgentDownloadUrl();
                PrefUtil.getBoolean(appContext, PrefUtil.KEY_APPWALL_SHOW, true);
                CommonApiUtils.updateAdsConfigData();
            }
        }, 2300);
    }

    private void initDownloadData() {
        myDownloadTask = new MyDownloadTask();
        myDownloadTask.execute();
    }

    private void initVideoData() {
        myNewVideoTask = new MyNewVideoTask();
        myNewVideoTask.execute();
    }

    private void initImageData() {
        myImageTask = new MyImageTask();
        myImageTask.execute();
    }

    private void initRingtoneData() {
        myRingtoneTask = new MyRingtoneTask();
        myRingtoneTask.execute();
    }

    private  void initGifData(){
        myGifTask = new MyGifTask();
        myGifTask.execute();
    }

    /**
     * Handles the delete-bar and filter buttons by comparing view ids: cancel clears selection,
     * select-all toggles, delete opens the confirmation dialog, and the filter icon opens the scan
     * screen.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == iv_left_de_cancel.getId()) {
            cancelSelStatus();
        } else if (v.getId() == iv_de_all_sel.getId()) {
            selAllStatus();
        } else if (v.getId() == iv_delete_sel.getId()) {
            deleteConfirmDialog();
        } else if (v.getId() == iv_filter_icon.getId()) {
            startFilterScanAnim();
        }
    }

    /**
     * Drops pending handler messages and runnables, including the delayed stats message and the
     * startup runnable, then cancels the video, ringtone, image and download tasks and clears
     * their references.
     */
    public void onDestroy() {
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }

        if (myNewVideoTask != null) {
            myNewVideoTask.cancel(true);
            myNewVideoTask = null;
        }
        if (myRingtoneTask != null) {
            myRingtoneTask.cancel(true);
            myRingtoneTask = null;
        }

        if (myImageTask != null) {
            myImageTask.cancel(true);
            myImageTask = null;
        }
        if (myDownloadTask != null) {
            myDownloadTask.cancel(true);
            myDownloadTask = null;
        }
    }

    /**
     * Linear scan of back-stack entries whose name equals the tag; returns false for an empty back
     * stack.
     */
    private boolean isFragmentInBackstack(FragmentManager fm, String fragmentTagName) {
        for (int entry = 0; entry < fm.getBackStackEntryCount(); entry++) {
            Logger.d("isFragmentInBackstack fragment name:" + fm.getBackStackEntryAt(entry).getName());
            if (fragmentTagName.equals(fm.getBackStackEntryAt(entry).getName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Only pages 0 and 1 get the filter entry. If their list is empty, all three filter icons are
     * hidden. Other pages return with the icons unchanged on VISIBLE, and any non-VISIBLE state
     * hides them.
     */
    public void showOrHideFilterView(int state) {
        Logger.d(  "showOrHideFilterView visibility:" + state + ", pageIndex:"
                + pageIndex);
        if (state == View.VISIBLE) {
            if (pageIndex == 0) {
                if (mVideoList == null || mVideoList.isEmpty()) {
                    iv_filter_icon.setVisibility(View.GONE);
                    iv_icon_filter_warn.setVisibility(View.GONE);
                    iv_icon_pt.setVisibility(View.GONE);
                    Logger.d(   "showOrHideFilterView VIDEO GONE");
                    return;
                }
            } else if (pageIndex == 1) {
                if (mImageList == null || mImageList.isEmpty()) {
                    iv_filter_icon.setVisibility(View.GONE);
                    iv_icon_filter_warn.setVisibility(View.GONE);
                    iv_icon_pt.setVisibility(View.GONE);
                    Logger.d(  "showOrHideFilterView IMAGE GONE");
                    return;
                }
            } else {
                // 只有视频和图片页显示筛选入口
                return;
            }

            // The warning icon appears only when the filter preference is off; it defaults to on.
            boolean isOpen = PrefUtil.getBoolean(appContext, PrefUtil.KEY_FILTER_TURN_ON, true);
            if (isOpen) {
                iv_icon_filter_warn.setVisibility(View.GONE);
            } else {
                iv_icon_filter_warn.setVisibility(state);
            }

            // The label defaults to the video label and is switched to the photo label on page 1,
            // so the icon matches the list being shown.
            String labelVideo = PrefUtil.getString(appContext, PrefUtil.KEY_SEL_LABEL_VIDEO, "All");
            String label = labelVideo;
            if (pageIndex == 1) {
                label = PrefUtil.getString(appContext, PrefUtil.KEY_SEL_LABEL_PHTOTO, "All");
            }

            // Only a positive resource id shows the label icon; any other result hides it.
            int iconRes = Utils.getFilterIconResId(label);
            if (iconRes > 0) {
                iv_icon_pt.setImageResource(iconRes);
                iv_icon_pt.setVisibility(View.VISIBLE);
            } else {
                iv_icon_pt.setVisibility(View.GONE);
            }
            iv_filter_icon.setVisibility(state);
        } else {
            // Any non-VISIBLE state is applied to the filter and warning icons, while the label
            // icon always goes to GONE.
            iv_filter_icon.setVisibility(state);
            iv_icon_filter_warn.setVisibility(state);
            iv_icon_pt.setVisibility(View.GONE);
        }
    }

    /**
     * On the first run it stores a first-open flag and timestamp and logs "first_open". On later
     * runs it logs "ReOpen" once, if the app is reopened between 16 and 48 hours after that
     * timestamp.
     */
    private void fbEventLog() {
        if (!PrefUtil.getBoolean(appContext, PrefUtil.KEY_FIRST_OPEN)) {
            PrefUtil.saveBoolean(appContext, PrefUtil.KEY_FIRST_OPEN, true);
            PrefUtil.saveLong(appContext, PrefUtil.KEY_FIRST_OPEN_TIME, System.currentTimeMillis());
            UmengEvent.fbEvent(appContext, "first_open");
        } else {
            if (!PrefUtil.getBoolean(appContext, PrefUtil.KEY_REOPEN)) {
                long openCurrent = System.currentTimeMillis();
                long lastOpen = PrefUtil.getLong(appContext, PrefUtil.KEY_FIRST_OPEN_TIME);
                long during = openCurrent - lastOpen;
                // The bounds are 57,600,000 ms and 172,800,000 ms. Example: opened 20 hours after
                // first open gives 72,000,000 ms, so ReOpen is logged and KEY_REOPEN blocks it
                // from then on. At 10 hours nothing is stored, so later opens are checked again.
                // Math.abs also accepts a clock set back by the same spans.
                if (Math.abs(during) > 16 * 60 * 60 * 1000 && Math.abs(during) < 48 * 60 * 60 * 1000) {
                    PrefUtil.saveBoolean(appContext, PrefUtil.KEY_REOPEN, true);
                    UmengEvent.fbEvent(appContext, "ReOpen");
                }
            }
        }
    }

    /**
     * Page 1 means images and any other value means videos. A non-empty cached list for the label
     * is shown directly; a missing or empty entry starts a new load task, which reads the label
     * back from preferences, so the pref must already hold the label passed here.
     */
    private void needLoadData(int pageIndex, String label) {
        if(pageIndex == 1){
            List<FileInfoEntity> fileInfoEntities = ptImageDataMap.get(label);
            if(fileInfoEntities!=null && fileInfoEntities.size() > 0){
                refreshImageData(fileInfoEntities);
            }else{
                initImageData();
            }
        }else{
            List<FileInfoEntity> fileInfoEntities = ptVideoDataMap.get(label);
            if(fileInfoEntities!=null && fileInfoEntities.size() > 0){
                refreshVideoData(fileInfoEntities);
            }else{
                initVideoData();
            }
        }
    }

    /**
     * Same as the private overload, except that isRefresh empties the cached list and reloads from
     * storage even when a cache exists.
     */
    public void needLoadData(int pageIndex, String label, boolean isRefresh) {
        if(pageIndex == 1){
            List<FileInfoEntity> fileInfoEntities = ptImageDataMap.get(label);
            if(fileInfoEntities!=null && fileInfoEntities.size() > 0){
                if(isRefresh){
                    fileInfoEntities.clear();
                    initImageData();
                }else{
                    refreshImageData(fileInfoEntities);
                }
            }else{
                initImageData();
            }
        }else{
            List<FileInfoEntity> fileInfoEntities = ptVideoDataMap.get(label);
            if(fileInfoEntities!=null && fileInfoEntities.size() > 0){
                if(isRefresh){
                    fileInfoEntities.clear();
                    initVideoData();
                }else{
                    refreshVideoData(fileInfoEntities);
                }
            }else{
                initVideoData();
            }
        }
    }

    /**
     * The visible list is normally the same object as the cache entry for the current label,
     * because each task stores its list there and the refresh methods adopt it. The handler's add
     * to the visible list therefore already covers that entry, and this method adds the file to
     * the other lists that should hold it.
     */
    private void updatePtMapData(int type, String label, FileInfoEntity info) {
        if(2 == type){
            // Under a specific label the file also goes to the "All" list and, if its source
            // differs from the label, to its source's list. Only lists already cached are touched.
            if(!"All".equals(label)){
                if(ptVideoDataMap.get("All") != null){
                    ptVideoDataMap.get("All").add(0, info);
                }
                if(!TextUtils.isEmpty(info.getFileSource()) && !info.getFileSource().equals(label)){
                    if(ptVideoDataMap.get(info.getFileSource()) != null){
                        ptVideoDataMap.get(info.getFileSource()).add(0, info);
                    }
                }
            }else{
                // Under "All" the visible list is the "All" cache, so only the list for the file's
                // own source needs the file.
                if(!TextUtils.isEmpty(info.getFileSource())){
                    if(ptVideoDataMap.get(info.getFileSource()) != null){
                        ptVideoDataMap.get(info.getFileSource()).add(0, info);
                    }
                }
            }
        }else{
            if(!"All".equals(label)){
                if(ptImageDataMap.get("All") != null){
                    ptImageDataMap.get("All").add(0, info);
                }
                if(!TextUtils.isEmpty(info.getFileSource()) && !info.getFileSource().equals(label)){
                    if(ptImageDataMap.get(info.getFileSource()) != null){
                        ptImageDataMap.get(info.getFileSource()).add(0, info);
                    }
                }
            }else{
                if(!TextUtils.isEmpty(info.getFileSource())){
                    if(ptImageDataMap.get(info.getFileSource()) != null){
                        ptImageDataMap.get(info.getFileSource()).add(0, info);
                    }
                }
            }
        }
    }

    /**
     * Empties, rather than edits, the cache that the visible-list removal did not reach: the
     * file's source list under "All", or the "All" list under a specific label. An emptied entry
     * makes the next needLoadData for it reload from storage.
     */
    private void deletePtMapData(FileInfoEntity info, boolean isLabelAll, int type) {
        LogUtil.d(TAG, "deletePtMapData remove is:" + isLabelAll+", pt:, " + info.getFileSource()+", path:"+info.getFilePath());
        if(2 == type){
            if(isLabelAll){
                if(ptVideoDataMap.get(info.getFileSource()) != null){
                    ptVideoDataMap.get(info.getFileSource()).clear();
                }
            }else{
                if(ptVideoDataMap.get("All") != null){
                    ptVideoDataMap.get("All").clear();
                }
            }
        }else{
            if(isLabelAll){
                LogUtil.d(TAG, "deletePtMapData map:" + ptImageDataMap.get(info.getFileSource()));
                if(ptImageDataMap.get(info.getFileSource()) != null){
                    ptImageDataMap.get(info.getFileSource()).clear();
                }
            }else{
                LogUtil.d(TAG, "deletePtMapData map:" + ptImageDataMap.get("All"));
                if(ptImageDataMap.get("All") != null){
                    ptImageDataMap.get("All").clear();
                }
            }
        }
    }

    /**
     * Loads images off the main thread for the photo label saved in preferences. It merges the
     * default download folder and configured extra sources, sorts newest first, caches the list
     * under the label and hands it to refreshImageData on the main thread.
     */
    private class MyImageTask extends AsyncTask<String, Integer, List<FileInfoEntity>> {
        // 方法1：onPreExecute（）
        // 作用：执行 线程任务前的操作
        @Override
        protected void onPreExecute() {
            Logger.d(  "Image onPreExecute() called");
        }

        @Override
        protected List<FileInfoEntity> doInBackground(String... params) {
            ArrayList<FileInfoEntity> list = new ArrayList<>();
            try {
                // The label is read once at the start, so a label change during the load still
                // fills and caches the old label's list.
                String label = PrefUtil.getString(appContext, PrefUtil.KEY_SEL_LABEL_PHTOTO, "All");
                boolean hasPt = false;
                boolean hasDefault = false;
                // Extra sources are read when the label is "All" or one of their keys, and only
                // while the filter preference is on (default true). Such a load also marks the
                // label's refresh flag as "0".
                if(PtFilePathManages.getInstance().getPtOtherPhotoMaps().containsKey(label)
                        || "All".equals(label)){
                    if(PrefUtil.getBoolean(appContext, PrefUtil.KEY_FILTER_TURN_ON, true)){
                        hasPt = true;
                        ptRefreshImageMap.put(label, "0");
                    }
                }
                // The default download folder is read for "All" or for labels registered in the
                // VidLike photo map.
                if("All".equals(label) || PtFilePathManages.getInstance().getVidLikePhotoMaps().containsKey(label)){
                    hasDefault = true;
                }
                LogUtil.d(TAG, "hasPtOther:"+hasPt+", hasVidLike:"+hasDefault);
                if(hasDefault){
                    LoadMediaDataUtils.loadMediaStorePhoto(appContext, list, dao, label,
                            Globals.VIDLIKE_DOWNLOAD_IMAGE, null, false);
                }

                // load pt other filter data
                PtFilePathManages.getInstance().getHasOtherPhotoMaps().clear();
                   // The has-other map is cleared first, then every configured extra source is
                   // counted, whatever the current label. Under "All" the next block reads only
                   // the sources left in that map.
                   for(Map.Entry<String, ConfigureFilePathManageEntity> entry : PtFilePathManages.getInstance().getPtOtherPhotoMaps().entrySet()){
                       LoadMediaDataUtils.loadMediaStoreCount(appContext, entry.getKey(),
                               entry.getValue().getFilePath(), entry.getValue().getNamePrefix(), 1);
                   }
                // Under "All" every counted source with a configuration is loaded into the same
                // list; under a specific label only that label's configuration is used, if one
                // exists.
                if(hasPt){
                    if("All".equals(label)){
                        for(Map.Entry<String, String> entry : PtFilePathManages.getInstance().getHasOtherPhotoMaps().entrySet()){
                            ConfigureFilePathManageEntity entity = PtFilePathManages.getInstance().getPtOtherPhotoMaps().get(entry.getKey());
                            if(entity != null){
                                LoadMediaDataUtils.loadMediaStorePhoto(appContext, list, dao, entry.getKey(),
                                        entity.getFilePath(), entity.getNamePrefix(), true);
                            }
                        }
                    }else{
                        ConfigureFilePathManageEntity entity = PtFilePathManages.getInstance().getPtOtherPhotoMaps().get(label);
                        if(entity != null){
                            LoadMediaDataUtils.loadMediaStorePhoto(appContext, list, dao, label,
                                    entity.getFilePath(), entity.getNamePrefix(), true);
                        }
                    }
                }
                // Newest first by date added. Example: dates 200 and 100 compare to -1, so the 200
                // item comes first; equal dates keep their relative order, since the sort is
                // stable.
                Collections.sort(list, new Comparator<FileInfoEntity>() {
                    public int compare(FileInfoEntity o1, FileInfoEntity o2) {
                        if (o1.getDateAdded() > o2.getDateAdded()) {
                            return -1;
                        } else if (o1.getDateAdded() < o2.getDateAdded()) {
                            return 1;
                        } else {
                            return 0;
                        }
                    }
                });
                // Runs only if nothing above threw. After an exception, whatever was collected is
                // still returned and shown, but it is not cached.
                ptImageDataMap.put(label, list);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The list is never null, so refreshImageData can call size() on it.
            return list;
        }

        @Override
        protected void onProgressUpdate(Integer... progresses) {
            Logger.d(  "onProgressUpdate(Progress... progresses) called");
        }

        // 方法4：onPostExecute（）
        // 作用：接收线程任务执行结果、将执行结果显示到UI组件
        @Override
        protected void onPostExecute(List<FileInfoEntity> result) {
            Logger.d("Image onPostExecute(Result result) called");
            refreshImageData(result);
        }

        @Override
        protected void onCancelled() {
            Logger.d(   "onCancelled() called");
        }
    }

    /**
     * The video counterpart of the image task: same label rules and extra-source loading with the
     * video label, video maps and count type 2. It caches the sorted list in ptVideoDataMap and
     * hands it to refreshVideoData.
     */
    private class MyNewVideoTask extends AsyncTask<String, Integer, List<FileInfoEntity>> {
        // 方法1：onPreExecute（）
        // 作用：执行 线程任务前的操作
        @Override
        protected void onPreExecute() {
            Logger.d(  "Video onPreExecute() called");
        }

        @Override
        protected List<FileInfoEntity> doInBackground(String... params) {
            List<FileInfoEntity> list = new ArrayList<>();
            try {
                String label = PrefUtil.getString(appContext, PrefUtil.KEY_SEL_LABEL_VIDEO, "All");
                boolean hasPt = false;
                boolean hasDefault = false;
                if(PtFilePathManages.getInstance().getPtOtherVideoMaps().containsKey(label)
                        || "All".equals(label)){
                    if(PrefUtil.getBoolean(appContext, PrefUtil.KEY_FILTER_TURN_ON, true)){
                        hasPt = true;
                        ptRefreshVideoMap.put(label, "0");
                    }
                }
                if("All".equals(label) || PtFilePathManages.getInstance().getVidLikeVideoMaps().containsKey(label)){
                    hasDefault = true;
                }
                LogUtil.d(TAG, "hasPtOther:"+hasPt+", hasVidLike:"+hasDefault);
                if(hasDefault){
                    LoadMediaDataUtils.loadMediaStoreVideo(appContext, list, dao, label,
                            Globals.VIDLIKE_DOWNLOAD_VIDEO, null, false);
                }

                // load pt other filter data
                PtFilePathManages.getInstance().getHasOtherVideoMaps().clear();
                for(Map.Entry<String, ConfigureFilePathManageEntity> entry : PtFilePathManages.getInstance().getPtOtherVideoMaps().entrySet()){
                    LoadMediaDataUtils.loadMediaStoreCount(appContext, entry.getKey(),
                            entry.getValue().getFilePath(), entry.getValue().getNamePrefix(), 2);
                }
                if(hasPt){
                    if("All".equals(label)){
                        for(Map.Entry<String, String> entry : PtFilePathManages.getInstance().getHasOtherVideoMaps().entrySet()){
                            ConfigureFilePathManageEntity entity = PtFilePathManages.getInstance().getPtOtherVideoMaps().get(entry.getKey());
                            if(entity != null){
                                LoadMediaDataUtils.loadMediaStoreVideo(appContext, list, dao, entry.getKey(),
                                        entity.getFilePath(), entity.getNamePrefix(), true);
                            }
                        }
                    }else{
                        ConfigureFilePathManageEntity entity = PtFilePathManages.getInstance().getPtOtherVideoMaps().get(label);
                        if(entity != null){
                            LoadMediaDataUtils.loadMediaStoreVideo(appContext, list, dao, label,
                                    entity.getFilePath(), entity.getNamePrefix(), true);
                        }
                    }
                }

                Collections.sort(list, new Comparator<FileInfoEntity>() {
                    public int compare(FileInfoEntity o1, FileInfoEntity o2) {
                        if (o1.getDateAdded() > o2.getDateAdded()) {
                            return -1;
                        } else if (o1.getDateAdded() < o2.getDateAdded()) {
                            return 1;
                        } else {
                            return 0;
                        }
                    }
                });
                
                ptVideoDataMap.put(label, list);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }

            return list;
        }

        @Override
        protected void onProgressUpdate(Integer... progresses) {
            Logger.d(  "onProgressUpdate(Progress... progresses) called");
        }

        // 方法4：onPostExecute（）
        // 作用：接收线程任务执行结果、将执行结果显示到UI组件
        @Override
        protected void onPostExecute(List<FileInfoEntity> result) {
            Logger.d("Video onPostExecute(Result result) called");
            refreshVideoData(result);
        }

        @Override
        protected void onCancelled() {
            Logger.d(  "onCancelled() called");
        }
    }

    /**
     * Lists audio files from MediaStore whose path contains the app download folder. It keeps only
     * files still on disk, sorts them newest first and hands them to refreshRingtoneData; it uses
     * no label or cache.
     */
    private class MyRingtoneTask extends AsyncTask<String, Integer, List<FileInfoEntity>> {
        // 方法1：onPreExecute（）
        // 作用：执行 线程任务前的操作
        @Override
        protected void onPreExecute() {
            Logger.d(  "Ringtone onPreExecute() called");
        }

        @Override
        protected List<FileInfoEntity> doInBackground(String... params) {
            List<FileInfoEntity> list = new ArrayList<>();
            try {
                FileUtil.setLanSongSDKTempDir();
                Uri MEDIA_EXTERNAL_CONTENT_URI = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                String PROJECTIONS[] = null;
                // A LIKE pattern on the data column, so any audio under a path containing the
                // download folder name followed by a slash matches, at any depth.
                String selectionPart = MediaStore.Audio.Media.DATA + " LIKE '%"+Globals.VIDLIKE_DOWNLOAD+"/%' ";
                Cursor cursor = appContext.getContentResolver().query(MEDIA_EXTERNAL_CONTENT_URI, PROJECTIONS,
                        selectionPart, null, null);
                // A null cursor gives an empty list, which still replaces the ringtone list on the
                // main thread.
                if (cursor == null) {
                    LogUtil.d(TAG, "Ringtone cursor == null");
                    return list;
                }

                // The loop moves from the first row until past the last; on an empty cursor
                // moveToFirst leaves it past the end, so no rows are read.
                cursor.moveToFirst();
                String videoName;
                String filePath;
                long size;
                long duration;
                long dateAdded;
                while (!cursor.isAfterLast()) {
                    videoName = cursor.getString(cursor
                            .getColumnIndexOrThrow(MediaStore.Audio.Media.TITLE));
                    String tempVideoName = cursor.getString(cursor
                            .getColumnIndexOrThrow(MediaStore.Audio.Media.DISPLAY_NAME));
                    filePath = cursor.getString(cursor
                            .getColumnIndexOrThrow(MediaStore.Audio.Media.DATA));
                    size = cursor.getLong(cursor
                            .getColumnIndexOrThrow(MediaStore.Audio.Media.SIZE));

                    duration = cursor.getInt(cursor
                            .getColumnIndexOrThrow(MediaStore.Audio.Media.DURATION));
                    dateAdded = cursor.getLong(cursor
                            .getColumnIndexOrThrow(MediaStore.Audio.Media.DATE_ADDED));
                    // The display name wins over the title once its last extension is cut.
                    // Example: "song.mp3" becomes "song" and "a.b.mp3" becomes "a.b"; a name
                    // without a dot is used whole.
                    if (!TextUtils.isEmpty(tempVideoName)) {
                        if (tempVideoName.contains(".")) {
                            videoName = tempVideoName.substring(0, tempVideoName.lastIndexOf("."));
                        } else {
                            videoName = tempVideoName;
                        }
                    }

                    // Rows whose file no longer exists are logged and skipped, so stale MediaStore
                    // entries do not show up.
                    if (FileUtil.fileIsExists(filePath)) {
                        FileInfoEntity info = new FileInfoEntity(videoName, "unknow", filePath, "jpg", size, FileUtil.FormetFileSize(size), duration, 0, 0, dateAdded, null, filePath);
                        list.add(info);

                    }else{
                        Logger.d("OverSeaLog_", "loadMediaStoreVideo file is null:" + filePath);
                    }
                    cursor.moveToNext();
                }

                // The cursor is closed only after a full pass. An exception in the loop jumps to
                // the outer catch before this point.
                if(cursor!=null){
                    try {
                        cursor.close();
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                }
                Collections.sort(list, new Comparator<FileInfoEntity>() {
                    public int compare(FileInfoEntity o1, FileInfoEntity o2) {
                        if (o1.getDateAdded() > o2.getDateAdded()) {
                            return -1;
                        } else if (o1.getDateAdded() < o2.getDateAdded()) {
                            return 1;
                        } else {
                            return 0;
                        }
                    }
                });
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }

            return list;
        }

        @Override
        protected void onProgressUpdate(Integer... progresses) {
            Logger.d(  "onProgressUpdate(Progress... progresses) called");
        }

        // 方法4：onPostExecute（）
        // 作用：接收线程任务执行结果、将执行结果显示到UI组件
        @Override
        protected void onPostExecute(List<FileInfoEntity> result) {
            Logger.d("Image onPostExecute(Result result) called");
            refreshRingtoneData(result);
        }

        @Override
        protected void onCancelled() {
            Logger.d(  "onCancelled() called");
        }
    }

    /**
     * Collects gif paths from the gif folder via LoadMediaDataUtils. It wraps each path in an
     * unchecked LocalGifInfoBean, appends it straight to the shared mLocalGifList, and returns
     * that same list for refreshGifData.
     */
    private class MyGifTask extends AsyncTask<String, Integer, List<LocalGifInfoBean>>{
        @Override
        protected void onPreExecute() {
            Logger.d(  "MyGifTask onPreExecute() called");
        }

        @Override
        protected List<LocalGifInfoBean> doInBackground(String... params) {
            String directoryPath = FileUtil.getGifDir();
            List<String> path = LoadMediaDataUtils.loadMediaStoreGifs(appContext,directoryPath);
            List<String> localimages = path;
            if(localimages.size()>0){
                for(int i =0; i<localimages.size();i++){
                    String imgUrl = localimages.get(i);
                    LocalGifInfoBean localGifInfoBean = new LocalGifInfoBean();
                    localGifInfoBean.setCheckStatus(false);
                    localGifInfoBean.setGifImageUrl(imgUrl);
                    mLocalGifList.add(localGifInfoBean);
                }
            }
            return mLocalGifList;
        }

        @Override
        protected void onProgressUpdate(Integer... progresses) {
            Logger.d(  "onProgressUpdate(Progress... progresses) called");
        }

        // 方法4：onPostExecute（）
        // 作用：接收线程任务执行结果、将执行结果显示到UI组件
        @Override
        protected void onPostExecute(List<LocalGifInfoBean> result) {
            Logger.d("Download onPostExecute(Result result) called");
            refreshGifData(result);
        }

        @Override
        protected void onCancelled() {
            Logger.d(  "onCancelled() called");
        }
    }

    /**
     * Reads download records from the DAO with a state of 7 or below and wraps each in a
     * DownloadManagerBean with its sizes, progress, folder and state. The list only feeds
     * mDownloadList, which is used for the delayed size report.
     */
    private class MyDownloadTask extends AsyncTask<String, Integer, List<DownloadManagerBean>> {
        // 方法1：onPreExecute（）
        // 作用：执行 线程任务前的操作
        @Override
        protected void onPreExecute() {
            Logger.d("Download onPreExecute() called");
        }

        @Override
        protected List<DownloadManagerBean> doInBackground(String... params) {
            List<DownloadManagerBean> list = new ArrayList<>();
            try {
                // Any failure, including a null dao, is caught below, leaving an empty list.
                List<FileDownloadData> infos = dao.queryBuilder().where(FileDownloadDataDao.Properties.State.le(7)).build().list();
                Logger.d("initDownloadData() list:" + infos);
                if (infos != null && !infos.isEmpty()) {
                    for (FileDownloadData downloadData : infos) {
                        DownloadManagerBean managerBean = new DownloadManagerBean();
                        managerBean.setDownloadSize(downloadData.getDownloadSize());
                        managerBean.setFileSize(downloadData.getFileSize());
                        managerBean.setProgress(downloadData.getProgress());
                        managerBean.setFilePath(downloadData.getDownloadFileDir());
                        managerBean.setDownloadStatus(downloadData.getState());
                        managerBean.setDownloadData(downloadData);
                        list.add(managerBean);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return list;
        }

        @Override
        protected void onProgressUpdate(Integer... progresses) {
            Logger.d(  "onProgressUpdate(Progress... progresses) called");
        }

        // 方法4：onPostExecute（）
        // 作用：接收线程任务执行结果、将执行结果显示到UI组件
        @Override
        protected void onPostExecute(List<DownloadManagerBean> result) {
            Logger.d("Download onPostExecute(Result result) called");
            refreshDownloadData(result);
        }

        @Override
        protected void onCancelled() {
            Logger.d(  "onCancelled() called");
        }
    }

    /**
     * An empty result under a specific video label resets the label to "All" and loads that
     * instead, without touching mVideoList. Example: label "X" yields 0 items, so the pref becomes
     * "All" and needLoadData(0, "All") uses the cache or starts a new task.
     */
    private void refreshVideoData(List<FileInfoEntity> result) {
        Logger.d(  "refreshVideoData size:" + result.size());
        if(result.size()<=0){
            String label = PrefUtil.getString(appContext, PrefUtil.KEY_SEL_LABEL_VIDEO, "All");
            if(!"All".equals(label)){
                PrefUtil.saveString(appContext, PrefUtil.KEY_SEL_LABEL_VIDEO, "All");
                needLoadData(0, "All");
                return;
            }
        }
        mVideoList = result;
        // The return value is kept so onVideoFragmentInitEvent can retry the loading view if the
        // fragment was not ready to show data yet.
        videoFragment_view_init = mVideoFragment.updateAdapterListData(mVideoList);
    }

    /**
     * Image version of refreshVideoData: same fallback to "All" on an empty result under a
     * specific label, and the same init-flag bookkeeping.
     */
    private void refreshImageData(List<FileInfoEntity> result) {
        Logger.d(  "refreshImageData size:" + result.size());
        if(result.size()<=0){
            String label = PrefUtil.getString(appContext, PrefUtil.KEY_SEL_LABEL_PHTOTO, "All");
            if(!"All".equals(label)){
                PrefUtil.saveString(appContext, PrefUtil.KEY_SEL_LABEL_PHTOTO, "All");
                needLoadData(1, "All");
                return;
            }
        }
        mImageList = result;
        imageFragment_view_init = mImageFragment.updateAdapterListData(mImageList);

    }

    /**
     * Only stores the list; nothing on screen is updated.
     */
    private void refreshDownloadData(List<DownloadManagerBean> result) {
        Logger.d("refreshDownloadData size:" + result.size());
        mDownloadList = result;
    }

    /**
     * Ringtone results always replace the list, even when empty, since ringtones have no label to
     * fall back from.
     */
    private void refreshRingtoneData(List<FileInfoEntity> result) {
        Logger.d("refreshRingtoneData size:" + result.size()+", mRingtoneFragment:"+mRingtoneFragment);
        mRingToneList = result;
        ringToneFragmentViewInit = mRingtoneFragment.updateAdapterListData(mRingToneList);

    }

    /**
     * Hands the result straight to the gif fragment, with no empty-list handling.
     */
    private void refreshGifData(List<LocalGifInfoBean> result) {
        Logger.d("refreshGifData size:" + result.size());
        mLocalGifList = result;
        mGifFragment.updateAdapter(mLocalGifList);
    }

    /**
     * Reloads the video and image lists when the refresh flag of their current label holds "1". A
     * missing flag or any other value leaves the list alone.
     */
    public void needRefreshData() {
        //根据当前标签的刷新标识重新加载视频和图片数据
        String refreshVideoLabel = PrefUtil.getString(appContext, PrefUtil.KEY_SEL_LABEL_VIDEO, "All");
        String refreshImageLabel = PrefUtil.getString(appContext, PrefUtil.KEY_SEL_LABEL_PHTOTO, "All");
        String videoRefresh = ptRefreshVideoMap.get(refreshVideoLabel);
        String imageRefresh = ptRefreshImageMap.get(refreshImageLabel);
        Logger.d("needRefreshData video:"+refreshVideoLabel+", "+videoRefresh+", image:"+refreshImageLabel
                +", "+imageRefresh);
        if(!TextUtils.isEmpty(videoRefresh) && videoRefresh.equals("1")){
            initVideoData();
        }
        if(!TextUtils.isEmpty(imageRefresh) && imageRefresh.equals("1")){
            initImageData();
        }
    }

    /**
     * Pauses ringtone playback in the fragment, if that fragment exists.
     */
    public void ringtongPause() {
        if (mRingtoneFragment != null) {
            mRingtoneFragment.pause();
        }
    }

    /**
     * Shows the delete bar in place of the activity's top tab bar and logs VD_029.
     */
    public void showViewDelete() {
        activity.rl_top_tab.setVisibility(View.GONE);
        rl_delete.setVisibility(View.VISIBLE);
        UmengEvent.event(appContext, "VD_029");
    }

    public void hideViewDelete() {
        rl_delete.setVisibility(View.GONE);
        activity.rl_top_tab.setVisibility(View.VISIBLE);
    }

    /**
     * Leaves selection mode on every fragment that is showing check boxes. It unchecks the items
     * in that fragment's list and turns the check mode off.
     */
    public void cancelSelStatus() {
        hideViewDelete();
        if (mVideoFragment.isCheckShow()) {
            for (FileInfoEntity videoInfo : mVideoList) {
                videoInfo.setCheckStatus(false);
            }
            mVideoFragment.setCheckShow(false);
            mVideoFragment.updateAdapter();

        }
        if (mImageFragment.isCheckShow()) {
            for (FileInfoEntity imageInfo : mImageList) {
                imageInfo.setCheckStatus(false);
            }
            mImageFragment.setCheckShow(false);
            mImageFragment.updateAdapter();

        }
        if (mRingtoneFragment.isCheckShow()) {
            for (FileInfoEntity ringtoneInfo : mRingToneList) {
                ringtoneInfo.setCheckStatus(false);
            }
            mRingtoneFragment.setCheckShow(false);
            mRingtoneFragment.updateAdapter();

        }

        if(mGifFragment.isCheckShow()){
            for(LocalGifInfoBean localGifInfoBean : mLocalGifList){
                localGifInfoBean.setCheckStatus(false);
            }
            mGifFragment.setCheckShow(false);
        }
    }

    /**
     * Checks or unchecks every item on the current page in one step. The image on the select-all
     * button then shows what the next press will do.
     */
    private void selAllStatus() {
        if (pageIndex == 0) {
            for (FileInfoEntity videoInfo : mVideoList) {
                videoInfo.setCheckStatus(!isSelAll);
            }
            mVideoFragment.updateAdapter();
        } else if (pageIndex == 1) {
            for (FileInfoEntity imageInfo : mImageList) {
                imageInfo.setCheckStatus(!isSelAll);
            }
            mImageFragment.updateAdapter();
        } else if (pageIndex == 2) {
            for (FileInfoEntity ringtoneInfo : mRingToneList) {
                ringtoneInfo.setCheckStatus(!isSelAll);
            }
            mRingtoneFragment.updateAdapter();
        } else if(pageIndex ==3){
            for(LocalGifInfoBean gifInfoBean : mLocalGifList){
                gifInfoBean.setCheckStatus(!isSelAll);
            }
            mGifFragment.updateAdapter(mLocalGifList);
        }

        // Example: isSelAll false checks all items, becomes true and shows d_sel_none; the next
        // press unchecks all and shows d_sel_all again.
        isSelAll = !isSelAll;

        if (!isSelAll) {
            iv_de_all_sel.setImageResource(R.drawable.d_sel_all);
        } else {
            iv_de_all_sel.setImageResource(R.drawable.d_sel_none);
        }
    }

    /**
     * The checked items are collected on the calling thread before the worker starts, so the
     * worker never iterates mVideoList while the handler edits it.
     */
    private void deleteSelVideo() {
        final List<FileInfoEntity> delList = new ArrayList<>();
        for (FileInfoEntity videoInfo : mVideoList) {
            if (videoInfo.isCheckStatus()) {
                delList.add(videoInfo);
            }
        }
        // Files with a non-empty path are deleted from disk here. The same full delList goes to
        // code 1, so items without a path also leave the visible list.
        new Thread(new Runnable() {

            public void run() {
                List<String> listPaths = new ArrayList<>();
                for (FileInfoEntity info : delList) {
                    if (!TextUtils.isEmpty(info.getFilePath())) {
                        FileUtil.deleteFile(info.getFilePath());
                        listPaths.add(info.getFilePath());

                    }
                }
                // The handler gets the list before the media scan and the stats event run, so the
                // UI updates without waiting on them.
                Message message = mHandler.obtainMessage(1);
                message.obj = delList;
                mHandler.sendMessage(message);

                // Passes the deleted paths to the media scanner so MediaStore drops them, then
                // logs the count and clears the path manager's cached data for type 2.
                MediaScannerManager.getInstance().mediaScanner(null, listPaths);
                int selVideoCound = listPaths.size();
                if (selVideoCound > 0) {
                    HashMap<String, String> map = new HashMap<>();
                    map.put("delect_count", "" + selVideoCound);
                    UmengEvent.event(appContext, "VD_030", map);
                }
                // Type 2 here matches the video cache type used by updatePtMapData and
                // deletePtMapData.
                PtFilePathManages.getInstance().delRefreshCachData(2);
            }
        }).start();

    }

    /**
     * Image counterpart of deleteSelVideo: it runs on ThreadManager instead of a new Thread,
     * reports through code 3 and clears path-manager cache type 1.
     */
    private void deleteSelImage() {
        final List<FileInfoEntity> delList = new ArrayList<>();
        for (FileInfoEntity imageInfo : mImageList) {
            if (imageInfo.isCheckStatus()) {
                delList.add(imageInfo);
            }
        }
        ThreadManager.executeOnAsyncThread(new Runnable() {

            public void run() {
                List<String> listPaths = new ArrayList<>();
                for (FileInfoEntity info : delList) {
                    if (!TextUtils.isEmpty(info.getFilePath())) {
                        FileUtil.deleteFile(info.getFilePath());
                        listPaths.add(info.getFilePath());
                    }
                }
                Message message = mHandler.obtainMessage(3);
                message.obj = delList;
                mHandler.sendMessage(message);
                MediaScannerManager.getInstance().mediaScanner(null, listPaths);

                int selSum = listPaths.size();
                if (selSum > 0) {
                    HashMap<String, String> map = new HashMap<>();
                    map.put("delect_count", "" + selSum);
                    UmengEvent.event(appContext, "VD_030", map);
                }
                PtFilePathManages.getInstance().delRefreshCachData(1);
            }
        });

    }

    /**
     * Reports whether any gif is checked for deletion. It returns false with a toast when none is,
     * and false without a toast when the list is null.
     */
    public boolean check() {
        if(mLocalGifList == null){
            return false;
        }
        List<LocalGifInfoBean> list = new ArrayList<>();
        for(LocalGifInfoBean localGifInfoBean : mLocalGifList){
            if(localGifInfoBean.isCheckStatus()){
                list.add(localGifInfoBean);
            }
        }
        if(list.size() == 0){
            ToastUtil.shortToast("请先选中要删除的Gif图片");
            return false;
        }
        return true;
    }

    /**
     * Deletes checked gifs by their image URL as a file path, then reports through code 8 and
     * rescans those paths.
     */
    private void deleteSelGif() {
        final List<LocalGifInfoBean> delList = new ArrayList<>();
        for(LocalGifInfoBean localGifInfoBean : mLocalGifList){
            if(localGifInfoBean.isCheckStatus()){
                delList.add(localGifInfoBean);
            }
        }
        ThreadManager.executeOnAsyncThread(new Runnable() {
            public void run() {
                Logger.d(   "deleteSelGif选中的个数:====" + delList.size());
                List<String> listPaths = new ArrayList<>();
                for (LocalGifInfoBean info : delList) {
                    if (!TextUtils.isEmpty(info.getGifImageUrl())) {
                        FileUtil.deleteFile(info.getGifImageUrl());
                        listPaths.add(info.getGifImageUrl());
                    }
                }
                Message message = mHandler.obtainMessage(8);
                message.obj = delList;
                mHandler.sendMessage(message);
                MediaScannerManager.getInstance().mediaScanner(null, listPaths);
            }
        });
    }

    /**
     * Deletes checked ringtones and reports them through code 7. No stats event or path-manager
     * cache clear follows, unlike video and image deletes.
     */
    private void deleteSelAudio() {
        final List<FileInfoEntity> delList = new ArrayList<>();
        for (FileInfoEntity ringtoneInfo : mRingToneList) {
            if (ringtoneInfo.isCheckStatus()) {
                delList.add(ringtoneInfo);
            }
        }
        ThreadManager.executeOnAsyncThread(new Runnable() {

            public void run() {
                List<String> listPaths = new ArrayList<>();
                for (FileInfoEntity info : delList) {
                    if (!TextUtils.isEmpty(info.getFilePath())) {
                        FileUtil.deleteFile(info.getFilePath());
                        listPaths.add(info.getFilePath());
                    }
                }
                Message message = mHandler.obtainMessage(7);
                message.obj = delList;
                mHandler.sendMessage(message);
                MediaScannerManager.getInstance().mediaScanner(null, listPaths);
            }
        });
    }

    /**
     * Shared end of every delete, run on the main thread from the handler. It shows the success
     * toast, restores the top tab bar and turns off check mode on every fragment that had it on.
     */
    private void deleteSeccess() {
        ToastUtil.shortToast(getContext().getString(R.string.de_delete_success));
        hideViewDelete();
        if (mVideoFragment.isCheckShow()) {
            mVideoFragment.setCheckShow(false);
            mVideoFragment.updateAdapter();
        }
        if (mImageFragment.isCheckShow()) {
            mImageFragment.setCheckShow(false);
            mImageFragment.updateAdapter();
        }
        if (mRingtoneFragment.isCheckShow()) {
            mRingtoneFragment.setCheckShow(false);
            mRingtoneFragment.updateAdapter();
        }
        if(mGifFragment.isCheckShow()){
            mGifFragment.setCheckShow(false);
            mGifFragment.updateAdapter(mLocalGifList);
        }
    }

    /**
     * The dialog is built once and reused. The OK button reads pageIndex when pressed, not when
     * the dialog was built, so one dialog serves every tab.
     */
    public void deleteConfirmDialog() {
        Logger.d(TAG, "deleteConfirmDialog show");
        if(deleteDialog!=null){
            deleteDialog.show();
            return;
        }
        deleteDialog = new Dialog(activity);
        LayoutInflater inflater = activity.getLayoutInflater();
        View view = inflater.inflate(R.layout.dialog_confirm, null);
        Button btCancel = (Button) view.findViewById(R.id.bt_d_cancel);
        Button btOk = (Button) view.findViewById(R.id.bt_d_ok);
        TextView tv_dialog_title = (TextView) view.findViewById(R.id.tv_dialog_title);
        String deleteConfirm = getContext().getString(R.string.de_delete_confirm);
        tv_dialog_title.setText(deleteConfirm);
        btCancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteDialog.dismiss();
            }
        });
        btOk.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dispatches by the current page. A page index outside 0 to 3 only dismisses the
                // dialog.
                if (pageIndex == 0) {
                    deleteSelVideo();
                } else if (pageIndex == 1) {
                    deleteSelImage();
                } else if (pageIndex == 2) {
                    deleteSelAudio();
                } else if(pageIndex ==3){
                    deleteSelGif();
                }
                deleteDialog.dismiss();
            }
        });

        deleteDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉标题
        deleteDialog.setContentView(view);
        deleteDialog.show();
    }

    /**
     * Opens the filter scan screen with the current page as "from" and request code 101, so the
     * activity's result handler can tell which list to reload.
     */
    private void startFilterScanAnim() {
        Intent intent = new Intent(activity, FilterScanActivity.class);
        intent.putExtra("from", pageIndex);
        activity.startActivityForResult(intent, 101);
        activity.overridePendingTransition(R.anim.more_app_in, 0);

    }

    /**
     * Badge counts build up until the matching tab is selected, which resets them to zero. On
     * Android 11 and above the ringtone and gif badge views are null, so those badges are skipped.
     */
    private void showVideoRedNumber(int num) {
        // The count text is rebuilt from the running total. Example: two arrivals make "2", and
        // the frame stays visible until hideVideoRedNumber.
        red_number_video += num;
        redNumberVideoTv.setText(red_number_video + "");
        redDianVideoFrame.setVisibility(View.VISIBLE);

    }

    /**
     * Resets the count without clearing its text; the next show writes a fresh number anyway.
     */
    private void hideVideoRedNumber() {
        red_number_video = 0;
        redDianVideoFrame.setVisibility(View.GONE);
    }

    private void showImageRedNumber(int num) {
        red_number_image += num;
        redNumberImageTv.setText(red_number_image + "");
        redDianImageFrame.setVisibility(View.VISIBLE);
    }

    private void hideImageRedNumber() {
        red_number_image = 0;
        redDianImageFrame.setVisibility(View.GONE);
    }

    private void showAudioRedNumber(int num) {
        if (redNumberRingtoneTv == null) return;
        red_number_audio += num;
        redNumberRingtoneTv.setText(red_number_audio + "");
        redDianRingtoneFrame.setVisibility(View.VISIBLE);
    }

    private void hideAudioRedNumber() {
        red_number_audio = 0;
        redDianRingtoneFrame.setVisibility(View.GONE);
    }

    private void showGifRedNumber(int num) {
        if (redNumberGifTv == null) return;
        red_number_gif += num;
        redNumberGifTv.setText(red_number_gif + "");
        redDianGifFrame.setVisibility(View.VISIBLE);
    }

    private void hideGifRedNumber() {
        red_number_gif = 0;
        redDianGifFrame.setVisibility(View.GONE);
    }

    /**
     * Removes one download record matching the deleted file's name, so it no longer counts as a
     * download. It does nothing when there is no DAO or the name is empty.
     */
    private void deleteDownloadData(String fileName) {
        if(dao == null){
            return;
        }
        if(!TextUtils.isEmpty(fileName)){
            // The name is used directly as a LIKE pattern with no wildcards added, and only the
            // first match is deleted when several rows match.
            List<FileDownloadData> articles = dao.queryBuilder().where(FileDownloadDataDao.Properties.DownloadFileName
                    .like(fileName)).build().list();
            if(articles!=null && articles.size() > 0){
                dao.delete(articles.get(0));
            }
        }
    }

    /**
     * Adds files sent with the event to the top of the video list (type 2) or image list (any
     * other type). It files them in the label caches, raises badges by the per-type count and
     * scans every path into MediaStore.
     */
    public void onWhatsAppEvent(WhatsAppEvent event) {
        List<FileInfoEntity> infos = event.getInfos();
        if (infos != null && infos.size() > 0) {
            Logger.d(   "onWhatsAppEvent size:" + infos.size()+", file0:"+infos.get(0).getFilePath());
            List<String> List = new ArrayList<>();
            int video = 0;
            int image = 0;
            String labelVideo = PrefUtil.getString(appContext, PrefUtil.KEY_SEL_LABEL_VIDEO, "All");
            String labelImage = PrefUtil.getString(appContext, PrefUtil.KEY_SEL_LABEL_PHTOTO, "All");
            for (FileInfoEntity fileInfo : infos) {
                LogUtil.d(TAG, "path: " + fileInfo.getFilePath());
                if (fileInfo.getFileType() == 2) {
                    // The file joins the visible list only under "All" or a matching source label,
                    // while updatePtMapData still files it in the caches. A null source would
                    // throw here under a specific label.
                    if("All".equals(labelVideo) || (fileInfo.getFileSource().equals(labelVideo))){
                        mVideoList.add(0, fileInfo);
                    }
                    updatePtMapData(2, labelVideo, fileInfo);
                    video++;
                    // Registering the source in the VidLike map makes a later load under that
                    // label also read the default download folder.
                    if (!PtFilePathManages.getInstance().getVidLikeVideoMaps().containsKey(fileInfo.getFileSource())) {
                        PtFilePathManages.getInstance().getVidLikeVideoMaps().put(fileInfo.getFileSource(), fileInfo.getFileSource());
                    }
                } else {
                    if("All".equals(labelImage) || (fileInfo.getFileSource().equals(labelImage))){
                        mImageList.add(0, fileInfo);
                    }
                    updatePtMapData(1, labelImage, fileInfo);
                    image++;
                    if (!PtFilePathManages.getInstance().getVidLikePhotoMaps().containsKey(fileInfo.getFileSource())) {
                        PtFilePathManages.getInstance().getVidLikePhotoMaps().put(fileInfo.getFileSource(), fileInfo.getFileSource());
                    }
                }
                List.add(fileInfo.getFilePath());
            }

            // Fragments and badges are updated once per type after the loop, not per file.
            // Example: three videos and one image give one video update with badge +3 and one
            // image update with +1.
            if(video > 0){
                mVideoFragment.updateAdapterListData(mVideoList);
                showVideoRedNumber(video);
            }

            if(image > 0){
                mImageFragment.updateAdapterListData(mImageList);
                showImageRedNumber(image);
            }

            MediaScannerManager.getInstance().mediaScanner(null, List);

        }
    }

    /**
     * Handles a finished download. It closes the activity's dialog, shows the download dialog for
     * non-gif files, then fills in type-specific metadata off the main thread before passing the
     * file to the handler as code 0.
     */
    public void onDownloadedEvent(DownloadedEvent event) {
        final FileInfoEntity info = event.getInfo();
        Logger.d(   "onDownloadedEvent filePath:" + info.getFilePath());
        activity.dismissDialog();
        if (!TextUtils.isEmpty(info.getFilePath()) && !info.getFilePath().endsWith(".gif")) {
            DialogManager.getInstance().downloadNeedGpScore(activity);
        }
        // Thumbnail, duration and size reads touch the file, so they run on a worker thread; the
        // message is sent only after the info is complete.
        ThreadManager.executeOnAsyncThread(new Runnable() {
            public void run() {
                if (info.getFileType() == 2) {
                    FileUtil.getVideoThumbnail(info, info.getFilePath());

                    if (!PtFilePathManages.getInstance().getVidLikeVideoMaps().containsKey(info.getFileSource())) {
                        PtFilePathManages.getInstance().getVidLikeVideoMaps()
                                .put(info.getFileSource(), info.getFileSource());
                    }
                } else if (info.getFileType() == 3) {
                    FileUtil.getRingDuring(info, info.getFilePath());
                } else if(info.getFileType() == 4){
                    // Gif 无需额外处理
                } else {
                    // Width and height are set only when at least two values come back.
                    int[] whArray = FileUtil.getImageWidthHeight(info.getFilePath());
                    if (whArray.length >= 2) {
                        info.setWidth(whArray[0]);
                        info.setHeight(whArray[1]);
                    }

                    if (!PtFilePathManages.getInstance().getVidLikePhotoMaps().containsKey(info.getFileSource())) {
                        PtFilePathManages.getInstance().getVidLikePhotoMaps()
                                .put(info.getFileSource(), info.getFileSource());
                    }
                }

                // Code 0 runs on the handler thread, where the lists and fragments are updated and
                // the badge is raised.
                Message message = mHandler.obtainMessage(0);
                message.obj = info;
                mHandler.sendMessage(message);
                UmengEvent.fbEvent(CoreApplication.getInstance(), "Download");
            }
        });
    }

    /**
     * The init events retry showing data for a fragment whose earlier update returned false. After
     * a true result, further events do nothing.
     */
    public void onVideoFragmentInitEvent(VideoFragInitFinishEvent event) {
        if (!videoFragment_view_init) {
            LogPool.e(TAG, "onVideoFragmentInitEvent!");
            videoFragment_view_init = mVideoFragment.updateLoadingView();
        }
    }

    public void onImageFragInitFinishEvent(ImageFragInitFinishEvent event) {
        if (!imageFragment_view_init) {
            LogPool.e(TAG, "onImageFragInitFinishEvent!");
            imageFragment_view_init = mImageFragment.updateLoadingView();
        }
    }

    public void onRingtoneFragInitFinishEvent(RingToneFragInitFinishEvent event) {
        if (!ringToneFragmentViewInit) {
            LogPool.e(TAG, "onRingtoneFragInitFinishEvent!");
            ringToneFragmentViewInit = mRingtoneFragment.updateLoadingView();
        }
    }

    /**
     * Removes the first image whose path matches the event path, ignoring case. It refreshes the
     * fragment and rescans that path; nothing happens when no image matches.
     */
    public void onPhotoDeleteEvent(PhotoDeleteEvent event) {
        Logger.d(  "onPhotoDeleteEvent!");
        String path = event.getPath();
        FileInfoEntity fileInfo = null;
        for (int i = 0; i < mImageList.size(); i++) {
            // Compares each stored path against the event path, so an image with a null path would
            // throw here.
            if (mImageList.get(i).getFilePath().equalsIgnoreCase(path)) {
                fileInfo = mImageList.get(i);
                break;
            }
        }
        Logger.d( "onPhotoDeleteEvent! info:" + fileInfo);
        if (fileInfo != null) {
            mImageList.remove(fileInfo);
            mImageFragment.updateAdapterListData(mImageList);
            MediaScannerManager.getInstance().mediaScanner(path, null);
        }
    }
}
