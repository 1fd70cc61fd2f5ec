/*
 * Shows the list of unfinished downloads and lets the user select and delete them. On creation, a
 * background task reads the stored download rows and hands them to the adapter; from then on a
 * single listener, registered with both the plain-file and the m3u8 download managers, calls
 * updateData whenever a task changes. updateData copies each running task's figures into the bean
 * kept in mDownloadMap under that task's id, so rows already shown change in place. Deletion runs
 * as a sequence: the delete bar is shown, items are checked, the dialog is confirmed, a worker
 * thread drops the tasks and database rows, and a message carries the result back to mHandler on
 * the main thread.
 */
package privavo.com.android.vidlike.activity.download;

import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import privavo.com.android.vidlike.R;
import privavo.com.android.vidlike.activity.BaseActivity;
import privavo.com.android.vidlike.activity.FBLoginActivity;
import privavo.com.android.vidlike.activity.HelpActivity;
import privavo.com.android.vidlike.activity.SettingsActivity;
import privavo.com.android.vidlike.activity.WhatsAppActivity;
import privavo.com.android.vidlike.adapter.DownLoadListAdapter;
import privavo.com.android.vidlike.download.DownloadStatus;
import privavo.com.android.vidlike.download.FileDownloaderRe;
import privavo.com.android.vidlike.download.MyDownloadListner;
import privavo.com.android.vidlike.download.MyDownloadManager;
import privavo.com.android.vidlike.download.m3u8.M3u8DownloadManager;
import privavo.com.android.vidlike.download.m3u8.M3u8DownloadRe;
import privavo.com.android.vidlike.entity.DownloadManagerBean;
import privavo.com.android.vidlike.greendao.GreenDaoManager;
import privavo.com.android.vidlike.greendao.bean.FileDownloadData;
import privavo.com.android.vidlike.greendao.gen.FileDownloadDataDao;
import privavo.com.android.vidlike.utils.FileUtil;
import privavo.com.android.vidlike.utils.ImageLoader;
import privavo.com.android.vidlike.utils.Logger;
import privavo.com.android.vidlike.utils.LoginMan;
import privavo.com.android.vidlike.utils.PathUtil;
import privavo.com.android.vidlike.utils.PrefUtil;
import privavo.com.android.vidlike.utils.ThreadManager;
import privavo.com.android.vidlike.utils.ToastUtil;
import privavo.com.android.vidlike.utils.UmengEvent;

import com.bumptech.glide.request.RequestOptions;
import com.zk.libthirdsdk.ads.ZkAdsManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

import oversea.com.android.app.core.base.CoreApplication;
import oversea.com.android.app.core.log.LogPool;

/**
 * Activity behind the downloads screen; mDownloadList and mDownloadMap are shared by the loader,
 * the listener refresh and the delete flow.
 */
public class DownloadActivity extends BaseActivity implements View.OnClickListener {

    private static String TAG = "OverSeaLog_DownloadActivity";

    /**
     * Rows the adapter shows; replaced as a whole by refreshDownloadData and updateView, appended
     * to by updateData, and trimmed by the delete and finish paths.
     */
    private List<DownloadManagerBean> mDownloadList = new ArrayList<>();

    private DownLoadListAdapter mAdapter;
    private Dialog deleteDialog;
    private Button btn_add_download;
    /**
     * Whether the last select-all press checked every row; it flips on each press, so the next
     * press does the opposite.
     */
    private boolean isSelAll;

    private ListView mListView;
    private ProgressBar pb_loading_prgbar;
    private ImageView iv_fast_hot;
    private View ll_title_bar;
    private RelativeLayout mEmptyLayout;
    private View rl_delete;
    private ImageView iv_left_de_cancel;
    private ImageView iv_de_all_sel;
    private ImageView iv_delete_sel;

    private ImageView iv_head, iv_fb_round;
    private RelativeLayout rl_login_icon, rl_fast_down;
    private RelativeLayout rl_login_st, rl_what_save;
    private LinearLayout ads_content_banner, ads_content_native;
    private CardView cardview_ads;
    private CardView cd_cardview;
    private boolean bannerLoading;
    private boolean nativedLoading;

    /**
     * Task id to the bean shown for it, filled from the loaded rows and from newly seen tasks, so
     * a later refresh writes into the same object the adapter already holds.
     */
    private Map<String, DownloadManagerBean> mDownloadMap = new HashMap<>();
    /**
     * Set on every updateView call, including the first one after the stored rows are loaded.
     */
    private boolean hasDataLoad;
    private FileDownloadDataDao dao;
    private TextView tv_red_number;
    /**
     * Latest WhatsApp status video count, saved as the seen count when that entry is opened.
     */
    private int whCount;
    private MyDownloadTask myDownloadTask;

    /**
     * While true, updateView skips all view changes; initView resets it to false.
     */
    boolean isDownloadManagerActivityDestory = false;

    //用于接收不是本线程的信息
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Only message 2, which is sent by the delete worker with the deleted beans as obj, is
            // handled; the beans are removed by equality from the shown list before the success
            // toast and the exit from check mode.
            if (msg.what == 2) {
                List<DownloadManagerBean> delList = (List<DownloadManagerBean>) msg.obj;
                if (delList != null) {
                    for (DownloadManagerBean bean : delList) {
                        mDownloadList.remove(bean);
                    }
                }

                deleteSeccess();
            }

            // Returning false lets the Handler run its own handleMessage after this callback.
            return false;
        }
    });

    /**
     * One listener instance is registered with both download managers in initData, so plain and
     * m3u8 tasks report through the same callbacks.
     */
    MyDownloadListner mMyDownloadListner = new MyDownloadListner() {
        // Time of the last refresh done by onProgress; it starts at 0, so the first progress event
        // always refreshes.
        long currentTime;

        @Override
        public void onStart(String url) {
        }

        @Override
        public void onProgress(String id, int progress, int status) {
            // A refresh happens when more than 900 ms have passed or the status is anything other
            // than 4, so only status-4 events are throttled; for example, status-4 events every
            // 300 ms refresh at most about once per 900 ms.
            if (System.currentTimeMillis() - currentTime > 900 || status != 4) {
                // 延时刷新，避免频繁刷新，页面卡顿
                updateData();
                currentTime = System.currentTimeMillis();
            }
        }

        @Override
        public void onPause(String id) {
            updateData();
        }

        @Override
        public void onFinished(String apkId) {
            // The bean is found by id through mDownloadMap, so a finished task leaves the list
            // only if it was loaded or seen before; updateData then redraws the list.
            DownloadManagerBean bean = mDownloadMap.get(apkId);
            LogPool.d(TAG, "onFinished apkId:" + apkId + ", mDownloadMap bean:" + bean);
            if (bean != null) {
                mDownloadList.remove(bean);
            }
            updateData();

        }

        @Override
        public void onFailure(String id) {
            Logger.e(TAG, "onFailure id:" + id);
            // Reports the failure as an analytics event with download_fail set to "2"; the list is
            // not refreshed here.
            HashMap<String, String> map = new HashMap<>();
            map.put("download_fail", "2");
            UmengEvent.event(CoreApplication.getInstance(), "VD_025", map);

        }

        @Override
        public void onUpdate(String id) {

        }

        @Override
        public void updateVisiable() {
            updateData();
        }

        @Override
        public void onCancel(String id) {
            updateData();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Logs the process id, which helps to tell apart log lines when several processes write to
        // the same log.
        LogPool.d(TAG, "onCreate mypid:" + android.os.Process.myPid());


        setContentView(R.layout.layout_downloading);
        setTitleMiddle(getString(R.string.text_return), "DownloadActivity");
        // initView also builds the adapter and starts the data load, so the layout must be set
        // first.
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogPool.d(TAG, "onResume");
        // Runs on every resume, so a login or logout done on another screen shows when the user
        // comes back.
        setFBHead();
    }

    @Override
    public void onClick(View view) {
        // Clicks are dispatched by comparing view ids, since a single listener serves the
        // WhatsApp, help, quick-download, delete-bar and login views.
        if (view.getId() == rl_what_save.getId()) {
            startActivity(new Intent(getApplicationContext(), WhatsAppActivity.class));
            // Hides the new-count badge if it shows, posts the event string, and stores whCount as
            // the seen count, so the badge stays hidden until more status videos appear.
            if (tv_red_number != null && tv_red_number.getVisibility() == View.VISIBLE) {
                tv_red_number.setVisibility(View.GONE);
                EventBus.getDefault().post("show_down_whatsapp_top_view");
            }
            UmengEvent.event(getApplicationContext(), "VD_011");
            PrefUtil.saveInt(getApplicationContext(), PrefUtil.KEY_SV_WH_COUNT, whCount);
        } else if (view.getId() == btn_add_download.getId()) {
            startActivity(new Intent(getApplicationContext(), HelpActivity.class));
            UmengEvent.event(getApplicationContext(), "VD_082");
        } else if (view.getId() == rl_fast_down.getId()) {
            // Saving the flag stops initView from showing the hot icon on later visits.
            PrefUtil.saveBoolean(getApplicationContext(), PrefUtil.KEY_CLICK_QUICK_DOWN, true);
            iv_fast_hot.setVisibility(View.GONE);
            startActivity(new Intent(getApplicationContext(), SettingsActivity.class));
            UmengEvent.event(CoreApplication.getInstance(), "VD_083");
        } else if (view.getId() == iv_left_de_cancel.getId()) {
            cancelSelStatus();
        } else if (view.getId() == iv_de_all_sel.getId()) {
            selAllStatus();
        } else if (view.getId() == iv_delete_sel.getId()) {
            deleteConfirmDialog();
        } else if (view.getId() == rl_login_icon.getId()) {
            startActivity(new Intent(getApplicationContext(), FBLoginActivity.class));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dropping pending messages and clearing mHandler keeps a late delete result from touching
        // the views of a destroyed activity.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        mHandler = null;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back while the delete bar is showing only leaves selection mode; the key is consumed and
        // the activity stays open.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (rl_delete.getVisibility() == View.VISIBLE) {
                cancelSelStatus();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    private void initView() {
        ll_title_bar = findViewById(R.id.ll_title_bar);
        rl_delete = findViewById(R.id.rl_delete);
        iv_left_de_cancel = findViewById(R.id.iv_left_de_cancel);
        iv_de_all_sel = findViewById(R.id.iv_de_all_sel);
        iv_delete_sel = findViewById(R.id.iv_delete_sel);
        iv_left_de_cancel.setOnClickListener(this);
        iv_de_all_sel.setOnClickListener(this);
        iv_delete_sel.setOnClickListener(this);
        rl_login_st = findViewById(R.id.rl_login_st);
        rl_login_icon = findViewById(R.id.rl_login_icon);
        iv_head = findViewById(R.id.iv_head);
        iv_fb_round = findViewById(R.id.iv_fb_round);
        rl_login_icon.setOnClickListener(this);
        mListView = findViewById(R.id.recyclerview_downing);
        // The long-press handler only logs and returns false, so the press is not consumed.
        mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long l) {
                LogPool.d(TAG, "onItemLongClick position:" + position);
                return false;
            }
        });
        mEmptyLayout = findViewById(R.id.empty_layout);
        ads_content_banner = (LinearLayout) findViewById(R.id.ads_content_banner);
        ads_content_native = (LinearLayout) findViewById(R.id.ads_content_native);
        cardview_ads = (CardView) findViewById(R.id.cardview_ads);
        rl_what_save = (RelativeLayout) findViewById(R.id.rl_what_save);
        rl_fast_down = (RelativeLayout) findViewById(R.id.rl_fast_down);
        pb_loading_prgbar = findViewById(R.id.pb_loading_prgbar);
        iv_fast_hot = findViewById(R.id.iv_fast_hot);
        // The spinner shows until updateView hides it after the stored rows are loaded.
        pb_loading_prgbar.setVisibility(View.VISIBLE);
        btn_add_download = (Button) findViewById(R.id.btn_add_download);
        tv_red_number = findViewById(R.id.tv_red_number);
        cd_cardview = (CardView) findViewById(R.id.cd_cardview);
        rl_what_save.setOnClickListener(this);
        btn_add_download.setOnClickListener(this);
        rl_fast_down.setOnClickListener(this);


        // The hot icon is shown until the quick-download entry has been clicked once, which saves
        // the flag.
        if (!PrefUtil.getBoolean(getApplicationContext(), PrefUtil.KEY_CLICK_QUICK_DOWN)) {
            iv_fast_hot.setVisibility(View.VISIBLE);
            iv_fast_hot.setImageResource(R.drawable.icon_hot);
        }

        isDownloadManagerActivityDestory = false;

        // 设置Adapter
        mAdapter = new DownLoadListAdapter(this, mDownloadList);
        mListView.setAdapter(mAdapter);
        initData();

        UmengEvent.event(DownloadActivity.this, "VD_001");
    }

    private void initData() {
        // With no database session, dao stays null: the loader then returns an empty list and
        // deletion skips the database.
        if (GreenDaoManager.getInstance().getSession() != null) {
            dao = GreenDaoManager.getInstance().getSession().getFileDownloadDataDao();
        }
        // The listener is registered before the load starts, so task changes during the load
        // already reach updateData.
        MyDownloadManager.getInstance().setMyIntelDownloadLintier(mMyDownloadListner);
        M3u8DownloadManager.getInstance().setMyIntelDownloadLintier(mMyDownloadListner);

        initDownloadData();
        // An interstitial ad load is requested each time the data is set up, with no callback.
        ZkAdsManager.getInstance().loadInterstitialAd(DownloadActivity.this, null);


    }

    private void initDownloadData() {
        myDownloadTask = new MyDownloadTask();
        // The task runs the query off the main thread and delivers its result to
        // refreshDownloadData on the main thread.
        myDownloadTask.execute();
    }

    private void initWhatsAppSt() {
        // With a delay of 0 the work still runs later on the main thread, after the current
        // message has finished.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The path is built from the base directory returned by PathUtil.setDownDir with
                // argument 0 plus the WhatsApp status folder.
                String whatsStatusPath = PathUtil.setDownDir(CoreApplication.getInstance(), 0) + "/WhatsApp/Media/.Statuses";
                whCount = FileUtil.getVideoFileCount(whatsStatusPath);
                int countOld = PrefUtil.getInt(CoreApplication.getInstance(), PrefUtil.KEY_SV_WH_COUNT);
                LogPool.e(TAG, "initWhatsAppSt whCount:" + whCount + ", countOld:" + countOld);
                // The badge shows only when more videos exist than were recorded at the last
                // visit; for example, 5 now against 3 stored shows "5".
                if (whCount > countOld) {
                    refreshRedView(whCount);
                }
            }
        }, 0);

    }

    private void refreshRedView(int count) {
        if (tv_red_number != null) {
            tv_red_number.setVisibility(View.VISIBLE);
            tv_red_number.setText(String.valueOf(count));
        }
    }

    private void refreshDownloadData(List<DownloadManagerBean> list) {
        LogPool.d(TAG, "refreshDownloadData size:" + list.size());
        // The loaded list replaces the old one, and each bean is indexed by task id so that
        // updateData later reuses these same objects.
        mDownloadList = list;
        if (mDownloadList != null && mDownloadList.size() > 0) {
            for (DownloadManagerBean item : mDownloadList) {
                mDownloadMap.put(item.getDownloadData().getId(), item);
                LogPool.d(TAG, "setListData id:" + item.getDownloadData().getId());
            }
        }
        if (mAdapter != null) {
            mAdapter.setListData(mDownloadList);
        }
        updateView(list);
    }

    /*
     *    更新下载UI
     */
    private boolean updateView(List<DownloadManagerBean> list) {
        // This flag is set before the destroyed check, so it is set even when the views are left
        // alone.
        hasDataLoad = true;
        if (isDownloadManagerActivityDestory) {
            return false;
        }
        // Returns true only when the loading spinner exists and was hidden.
        boolean result = false;
        if (pb_loading_prgbar != null) {
            result = true;
            pb_loading_prgbar.setVisibility(View.GONE);
        }

        mDownloadList = list;
        updateAdapter();
        return result;
    }
    /**
     * 根据结果更新适配器中的数据
     */


    private void updateAdapter() {
        // A list with entries shows the list card and calls notifyDataSetChanged; an empty or null
        // list shows the empty layout instead.
        if (mDownloadList != null && mDownloadList.size() != 0) {
            // 设置页面显示状态
            hasDataView();
            if (mAdapter != null) {
                mAdapter.notifyDataSetChanged();
            }
        } else {
            // 设置无数据的显示
            noDataView();

            if (mAdapter != null) {
                if (mDownloadList == null) {
                    // A null list is swapped for an empty one, so later loops over mDownloadList
                    // never meet null.
                    mDownloadList = new ArrayList<DownloadManagerBean>();
                }
                mAdapter.notifyDataSetChanged();
            }
        }

    }

    /*
     * 显示无数据页面
     */
    private void noDataView() {
        if (mEmptyLayout != null) {
            mEmptyLayout.setVisibility(View.VISIBLE);
            // The list card is hidden whenever the empty layout is shown, and hasDataView shows it
            // again.
            cd_cardview.setVisibility(View.GONE);
            adNativeAdLoad();
        }
    }

    /**
     * 显示有数据界面
     */
    private void hasDataView() {
        if (mEmptyLayout != null) {
            // The layouts are switched only when the empty layout is visible, so repeated calls
            // with data leave them as they are.
            if (mEmptyLayout.getVisibility() == View.VISIBLE) {
                mEmptyLayout.setVisibility(View.GONE);
                cd_cardview.setVisibility(View.VISIBLE);
            }
        }
        adBannerLoad();
    }

    private void updateData() {
        // The current beans are redrawn at once on the calling thread, and the task maps are then
        // read on a background thread.
        updateView(mDownloadList);
        ThreadManager.executeOnAsyncThread(new Runnable() {
            @Override
            public void run() {

                final List<DownloadManagerBean> newItems = new ArrayList<>();
                Map<String, FileDownloaderRe> map = MyDownloadManager.getInstance().getDownloadingTasks();
                for (Map.Entry<String, FileDownloaderRe> entry : map.entrySet()) {
                    FileDownloaderRe bean = entry.getValue();

                    // Reuses the bean already shown for this id so the adapter row updates in
                    // place; a task not seen before gets a fresh bean, shown once it is filled.
                    DownloadManagerBean item = mDownloadMap.get(bean.getDownloadData().getId());
                    if (item == null) {
                        item = new DownloadManagerBean();
                        mDownloadMap.put(bean.getDownloadData().getId(), item);
                        newItems.add(item);
                    }

                    // Every field except the check state is overwritten on each refresh, so a bean
                    // keeps its selection while its figures change.
                    item.setType(0);
                    item.setDownloadData(bean.getDownloadData());
                    long fileSize = bean.getFileSize();
                    long fileDownloadSize = bean.getDownloadSize();
                    float fileDownloadSize2 = 0;
                    double percent = 0;
                    fileDownloadSize2 = (float) (fileDownloadSize * 1.0);
                    // Progress is the downloaded share times 100, cut to an int: 500 of 2000 bytes
                    // gives 0.25 and 25, and 1999 of 2000 gives 99. A size of 0 gives NaN, which
                    // the cast makes 0, or infinity when bytes were already counted.
                    percent = fileDownloadSize2 / (fileSize * 1.0);
                    item.setFileSize(fileSize);
                    item.setDownloadSize(fileDownloadSize);
                    item.setProgress((int) (percent * 100));
                    item.setDownloadStatus(bean.getStatus());
                    item.setCreateTime(bean.getCreateTime());
                    // For plain tasks, filePath points at the partial file: the download folder, a
                    // separator, the file name, and ".temp".
                    item.setFilePath(bean.getDownloadData().getDownloadFileDir() + File.separator + bean.getDownloadData().getDownloadFileName() + ".temp");

                }

                Map<String, M3u8DownloadRe> map2 = M3u8DownloadManager.getInstance().getDownloadingTasks();
                for (Map.Entry<String, M3u8DownloadRe> entry : map2.entrySet()) {
                    M3u8DownloadRe bean = entry.getValue();
                    DownloadManagerBean item = mDownloadMap.get(bean.getDownloadData().getId());
                    if (item == null) {
                        item = new DownloadManagerBean();
                        mDownloadMap.put(bean.getDownloadData().getId(), item);
                        newItems.add(item);
                    }

                    item.setType(0);
                    item.setDownloadData(bean.getDownloadData());
                    // m3u8 tasks give their downloaded size and progress straight from the task
                    // fields; file size, create time and path are not set here.
                    item.setDownloadSize(bean.downloadSize);
                    item.setProgress(bean.downloadprogress);
                    item.setDownloadStatus(bean.getStatus());

                }

                // New tasks join the shown list on the main thread, unless a row for the same
                // task was loaded in the meantime; as in the loaded list, only unfinished ones.
                if (!newItems.isEmpty()) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            for (DownloadManagerBean item : newItems) {
                                boolean shown = false;
                                for (DownloadManagerBean row : mDownloadList) {
                                    // The scan runs over every shown row and matches by task id,
                                    // so a row added by the loader after this refresh started is
                                    // not added twice.
                                    shown |= row.getDownloadData().getId().equals(item.getDownloadData().getId());
                                }
                                if (!shown && item.getDownloadData().getState() <= DownloadStatus.STATE_PAUSE) {
                                    mDownloadList.add(item);
                                }
                            }
                            updateAdapter();
                        }
                    });
                }
            }
        });

    }

    private void sortDownloadingList(List<DownloadManagerBean> result) {
        // Orders beans by create time, oldest first, in place; Collections.sort is stable, so
        // beans with equal times keep their order.
        Collections.sort(result, new Comparator<DownloadManagerBean>() {
            @Override
            public int compare(DownloadManagerBean arg0, DownloadManagerBean arg1) {
                if (arg0.getCreateTime() < arg1.getCreateTime()) {
                    return -1;
                } else if (arg0.getCreateTime() > arg1.getCreateTime()) {
                    return 1;
                } else {
                    return 0;
                }
            }
        });
        return;

    }

    /**
     * Cancels the task by id in the plain-file manager only; the list is redrawn when the listener
     * reports onCancel.
     */
    public void cancelDownload(String apkId) {
        // 取消该条下载任务
        MyDownloadManager.getInstance().cancel(apkId);

    }

    /**
     * 隐藏任务栏，显示删除布局
     */
    public void showViewDelete() {
        LogPool.d(TAG, "showViewDelete");
        // Swaps the title bar for the delete bar; hideViewDelete swaps them back.
        ll_title_bar.setVisibility(View.GONE);
        rl_delete.setVisibility(View.VISIBLE);
    }

    /**
     * 隐藏删除布局 ，显示打开的任务栏
     */
    private void hideViewDelete() {
        LogPool.d(TAG, "hideViewDelete");
        ll_title_bar.setVisibility(View.VISIBLE);
        rl_delete.setVisibility(View.GONE);
    }

    /**
     * 点击取消 按钮
     */
    private void cancelSelStatus() {
        hideViewDelete();
        // Checks are cleared only when the adapter is in check mode; clearing them resets every
        // bean, so a later select-all starts from nothing checked.
        if (isCheckShow()) {
            for (DownloadManagerBean bean : mDownloadList) {
                bean.setCheckStatus(false);
            }
            mAdapter.setCheckShow(false);
            updateAdapter();
        }
    }

    private boolean isCheckShow() {
        if (mAdapter != null) {
            return mAdapter.isCheckShow();
        }
        return false;
    }

    /**
     * 点击全选按钮，
     */
    private void selAllStatus() {
        for (DownloadManagerBean bean : mDownloadList) {
            // Every row gets the opposite of the current flag before the flag flips: the first
            // press checks all rows and shows the select-none image, and the second press unchecks
            // them and shows select-all again.
            bean.setCheckStatus(!isSelAll);
        }

        updateAdapter();
        isSelAll = !isSelAll;
        if (!isSelAll) {
            iv_de_all_sel.setImageResource(R.drawable.d_sel_all);
        } else {
            iv_de_all_sel.setImageResource(R.drawable.d_sel_none);
        }
    }

    /**
     * 删除选中的下载项
     */
    public void deleteConfirmDialog() {
        // 弹出 确认删除 提示框
        if (deleteDialog != null) {
            deleteDialog.show();
            return;
        }
        deleteDialog = new Dialog(DownloadActivity.this);
        View deleteView = getLayoutInflater().inflate(
                R.layout.dialog_confirm, null);
        Button bt_d_cancel = (Button) deleteView.findViewById(R.id.bt_d_cancel);
        Button bt_d_ok = (Button) deleteView.findViewById(R.id.bt_d_ok);
        TextView tv_dialog_title = (TextView) deleteView.findViewById(R.id.tv_dialog_title);
        tv_dialog_title.setText(getString(R.string.de_delete_confirm));

        bt_d_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteDialog.dismiss();
            }
        });

        bt_d_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deletion starts before the dismiss, and the work itself goes on in a worker
                // thread, so the dialog closes at once.
                deleteSelDownlaod();
                deleteDialog.dismiss();
            }
        });
        deleteDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        deleteDialog.setContentView(deleteView);
        deleteDialog.show();
    }

    private void deleteSelDownlaod() {
        // Checked beans are gathered on the main thread before the worker starts, so the worker
        // and the message handler use a fixed snapshot.
        List<DownloadManagerBean> delList = new ArrayList<>();
        for (DownloadManagerBean bean : mDownloadList) {
            if (bean.isCheckStatus()) {
                delList.add(bean);
            }
        }

        new Thread(new Runnable() {
            @Override
            public void run() {
                for (DownloadManagerBean bean : delList) {
                    // A running m3u8 task is stopped before its row is removed, as stopping saves
                    // the row once more.
                    M3u8DownloadRe m3u8Task = M3u8DownloadManager.getInstance().getDownloadingTasks().remove(bean.getDownloadData().getId());
                    if (m3u8Task != null) {
                        m3u8Task.stop();
                    }
                    if (dao != null) {
                        // The row is deleted both as an entity and by its id key.
                        dao.delete(bean.getDownloadData());
                        dao.deleteByKey(bean.getDownloadData().getId());
                    }

                    FileDownloaderRe fileDownloader = MyDownloadManager.getInstance().getDownloadingTasks().get(bean.getDownloadData().getId());
                    if (fileDownloader != null) {
                        // The task is cancelled (its download stopped, its row and temp file
                        // removed) before it leaves the downloading map, and only then is the WiFi
                        // auto-download check run, so that the check works on the map without the
                        // deleted tasks.
                        fileDownloader.cancel();
                        MyDownloadManager.getInstance().getDownloadingTasks().remove(fileDownloader.getDownloadData().getId());
                    }
                }

                //检测wifi自动下载
                MyDownloadManager.getInstance().checkWifiDownload();

                // The result goes back through mHandler so the list and views are changed on the
                // main thread; mHandler is set to null in onDestroy, and then nothing is shown.
                Handler handler = mHandler;
                if (handler != null) {
                    Message message = handler.obtainMessage(2);
                    message.obj = delList;
                    handler.sendMessage(message);
                }
            }
        }).start();

    }

    private void deleteSeccess() {
        // Shows the success toast and closes the delete bar; check mode is left and the list
        // redrawn only if check mode was on.
        ToastUtil.shortToast(getString(R.string.de_delete_success));
        hideViewDelete();
        if (isCheckShow()) {
            mAdapter.setCheckShow(false);
            updateAdapter();
        }
    }

    private class MyDownloadTask extends AsyncTask<String, Integer, List<DownloadManagerBean>> {

        @Override
        protected void onPreExecute() {
            LogPool.d(TAG, "Download onPreExecute() called");
        }

        @Override
        protected List<DownloadManagerBean> doInBackground(String... params) {
            // Returns an empty list when there is no dao; an exception during the query is printed
            // and whatever had been built so far is returned.
            List<DownloadManagerBean> mList = new ArrayList<>();
            if (dao == null) {
                return mList;
            }
            try {
                // Only rows whose State is at most 7 are loaded; each one becomes a bean holding
                // its stored sizes, progress, state and folder.
                List<FileDownloadData> list = dao.queryBuilder().where(FileDownloadDataDao.Properties.State.le(7)).
                        build().list();
                LogPool.d(TAG, "initDownloadData() list:" + list);
                if (list != null && !list.isEmpty()) {
                    for (FileDownloadData data : list) {
                        DownloadManagerBean bean = new DownloadManagerBean();
                        bean.setDownloadSize(data.getDownloadSize());
                        bean.setFileSize(data.getFileSize());
                        bean.setProgress(data.getProgress());
                        // For loaded rows, filePath holds the download folder only, while
                        // updateData sets the full temp-file path for running plain tasks.
                        bean.setFilePath(data.getDownloadFileDir());
                        bean.setDownloadStatus(data.getState());
                        bean.setDownloadData(data);

                        mList.add(bean);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return mList;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            LogPool.d(TAG, "onProgressUpdate(Progress... progresses) called");
        }

        @Override
        protected void onPostExecute(List<DownloadManagerBean> list) {
            LogPool.d(TAG, "Download onPostExecute(Result result) called");
            // Runs on the main thread, so refreshDownloadData can change the adapter and views
            // directly.
            refreshDownloadData(list);
        }

        @Override
        protected void onCancelled() {
            LogPool.d(TAG, "onCancelled() called");
        }
    }

    private void setFBHead() {
        if (iv_head != null) {
            // The login strip shows only for a WebView login; the stored icon is shown
            // circle-cropped, with the logo as placeholder and as error image, and an empty icon
            // leaves the current image as it is.
            if (LoginMan.isFBWebViewLogin()) {
                String icon = PrefUtil.getString(this, PrefUtil.KEY_FB_ICON);
                Logger.d("setFBHead icon = " + icon);
                if (!TextUtils.isEmpty(icon)) {
                    RequestOptions options = RequestOptions.circleCropTransform()
                            .placeholder(R.mipmap.logo_login)
                            .error(R.mipmap.logo_login);
                    ImageLoader.displayImage(iv_head, icon, options);
                }
                rl_login_st.setVisibility(View.VISIBLE);
            } else {
                rl_login_st.setVisibility(View.GONE);
            }

        }

    }

    private void addAdsBannerView(View nativeAdView) {
        try {
            // Nothing is added once the activity is finishing; otherwise the container is shown,
            // emptied and given the new ad view, so there is at most one ad view in it.
            if (!isFinishing()) {
                if (nativeAdView != null) {
                    ads_content_banner.setVisibility(View.VISIBLE);
                    ads_content_banner.removeAllViews();
                    ads_content_banner.addView(nativeAdView);
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    private void addAdsNativeView(View nativeAdView) {
        try {
            if (!isFinishing()) {
                if (nativeAdView != null) {
                    // A native ad takes the place of the add-download button: the button is hidden
                    // and the ad card shown.
                    btn_add_download.setVisibility(View.GONE);
                    cardview_ads.setVisibility(View.VISIBLE);
                    try {
                        ads_content_native.removeAllViews();
                        ads_content_native.addView(nativeAdView);
                    } catch (Exception ex) {

                    }
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    private void adBannerLoad() {
    }

    private void adNativeAdLoad() {
    }
}
