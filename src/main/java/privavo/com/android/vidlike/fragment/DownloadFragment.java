/*
 * Shows in-progress downloads in a ListView and keeps that list in step with MyDownloadManager.
 * onStart registers mMyDownloadListner, whose callbacks call updateData on finish, pause, cancel,
 * visibility changes and throttled progress. A finished download that is found in the id map is
 * removed from the list and reported as a DownloadedEvent. setListData fills both mDownloadingList
 * and mDownloadingMap, keyed by download id, and that map is how callbacks and manager tasks find
 * their existing row beans. updateView and updateAdapter switch between the empty layout and the
 * list card. The fragment also counts status videos in a WhatsApp folder and shows a red dot when
 * the count exceeds the last saved one.
 */
package privavo.com.android.vidlike.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;

import privavo.com.android.vidlike.R;
import privavo.com.android.vidlike.activity.AppMainActivity;
import privavo.com.android.vidlike.activity.HelpActivity;
import privavo.com.android.vidlike.activity.SettingsActivity;
import privavo.com.android.vidlike.activity.WhatsAppActivity;
import privavo.com.android.vidlike.adapter.DownLoadListAdapter;
import privavo.com.android.vidlike.download.FileDownloaderRe;
import privavo.com.android.vidlike.download.MyDownloadListner;
import privavo.com.android.vidlike.download.MyDownloadManager;
import privavo.com.android.vidlike.entity.DownloadManagerBean;
import privavo.com.android.vidlike.entity.FileInfoEntity;
import privavo.com.android.vidlike.event.DownloadFragInitFinishEvent;
import privavo.com.android.vidlike.event.DownloadedEvent;
import privavo.com.android.vidlike.event.TabDownloadRedDianEvent;
import privavo.com.android.vidlike.utils.FileUtil;
import privavo.com.android.vidlike.utils.PathUtil;
import privavo.com.android.vidlike.utils.PrefUtil;
import privavo.com.android.vidlike.utils.UmengEvent;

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

public class DownloadFragment extends Fragment {
    private static String TAG = "OverSeaLog_DownloadingFragment";

    private ListView mListView;

    /**
     * Rows shown by the adapter. The adapter receives this reference in onActivityCreated and
     * again whenever setListData runs after that.
     */
    private List<DownloadManagerBean> mDownloadingList = new ArrayList<>();
    /**
     * Maps each download id to its row bean. It is filled only by setListData and is read by
     * onFinished and updateData; it is never cleared in this class.
     */
    private Map<String, DownloadManagerBean> mDownloadingMap = new HashMap();
    private LinearLayout mEmptyLayout;
    private DownLoadListAdapter mAdapter;

    private View ve_red_dian;
    /**
     * Video count from the latest scan in initWhatsAppSt. It is saved as the seen baseline when
     * the user opens the WhatsApp screen.
     */
    private int whCount;

    private View mView;
    private RelativeLayout rl_what_save;
    private RelativeLayout rl_fast_down;
    private ImageView iv_fast_hot;
    private ProgressBar pb_loading_prgbar;
    private Button btn_add_download;
    private CardView cd_cardview;

    private boolean hasDataLoad;
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LogPool.d(TAG, "onCreateView");
        // Inflated without attaching to the container, because the fragment framework adds the
        // returned view itself. initView reads views from mView, so mView must be set first.
        mView = inflater.inflate(R.layout.layout_downloading, container, false);
        initView();
        return mView;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        LogPool.d(TAG, "onActivityCreated");
        super.onActivityCreated(savedInstanceState);
        // Cleared here so that updateView, which returns early while this flag is true, refreshes
        // the list once the activity exists.
        isDownloadManagerActivityDestory = false;
        // The adapter is created here, not in onCreateView. Until this point setCheckShow,
        // isCheckShow, setListData and updateAdapter skip adapter work because they null-check
        // mAdapter.
        mAdapter = new DownLoadListAdapter(getActivity(), mDownloadingList);
        mListView.setAdapter(mAdapter);

        // Posted only after the adapter is attached, so a subscriber that reacts by calling
        // setListData finds mAdapter already in place.
        EventBus.getDefault().post(new DownloadFragInitFinishEvent());
    }

    @Override
    public void onStart() {
        super.onStart();
        // Each time the fragment starts, registers mMyDownloadListner with the shared manager and
        // then schedules the status-folder scan.
        MyDownloadManager.getInstance().setMyIntelDownloadLintier(mMyDownloadListner);
        initWhatsAppSt();
    }

    private void initView() {
        mListView = (ListView) mView.findViewById(R.id.recyclerview_downing);
        // A long press marks the pressed row as checked, with a guard against a position past the
        // end of the list. It then asks AppMainActivity to show its delete view and turns on check
        // mode for all rows. Returning false leaves the event unconsumed.
        mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                LogPool.d(TAG, "onItemLongClick position:" + position);
                if (mAdapter != null) {
                    if (mDownloadingList.size() > position) {
                        mDownloadingList.get(position).setCheckStatus(true);
                    }
                    if (getActivity() instanceof AppMainActivity) {
                        AppMainActivity activity = (AppMainActivity) getActivity();
                        activity.showViewDelete();
                    }
                    mAdapter.setCheckShow(true);
                    mAdapter.notifyDataSetChanged();
                }
                return false;
            }
        });

        mEmptyLayout = (LinearLayout) mView.findViewById(R.id.empty_layout);
        rl_what_save = (RelativeLayout) mView.findViewById(R.id.rl_what_save);
        rl_fast_down = (RelativeLayout) mView.findViewById(R.id.rl_fast_down);
        pb_loading_prgbar = (ProgressBar) mView.findViewById(R.id.pb_loading_prgbar);

        iv_fast_hot = (ImageView) mView.findViewById(R.id.iv_fast_hot);
        // The spinner starts out visible and is hidden by updateView or updateLoadingView on the
        // first refresh.
        pb_loading_prgbar.setVisibility(View.VISIBLE);
        btn_add_download = (Button) mView.findViewById(R.id.btn_add_download);
        ve_red_dian = (View) mView.findViewById(R.id.ve_red_dian);
        cd_cardview = (CardView) mView.findViewById(R.id.cd_cardview);

        // The hot badge stays visible until the quick-download entry has been clicked once; that
        // click stores KEY_CLICK_QUICK_DOWN as true.
        if (!PrefUtil.getBoolean(getContext(), PrefUtil.KEY_CLICK_QUICK_DOWN)) {
            iv_fast_hot.setVisibility(View.VISIBLE);
            iv_fast_hot.setImageResource(R.drawable.icon_hot);
        }

        rl_what_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), WhatsAppActivity.class);
                startActivity(intent);
                if (ve_red_dian != null) {
                    ve_red_dian.setVisibility(View.GONE);
                }
                EventBus.getDefault().post(new TabDownloadRedDianEvent(false));
                UmengEvent.event(getActivity(), "VD_011");
                // Saves the latest scanned count as the seen baseline, so initWhatsAppSt shows the
                // dot again only when more videos appear. Example: 5 is saved, a later scan finds
                // 7, and since 7 > 5 the dot is shown.
                PrefUtil.saveInt(getContext(), PrefUtil.KEY_SV_WH_COUNT, whCount);
            }
        });

        btn_add_download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), HelpActivity.class));
                UmengEvent.event(getActivity(), "VD_082");
            }
        });

        rl_fast_down.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click is saved before leaving, so the hot badge stays hidden when initView
                // runs again.
                PrefUtil.saveBoolean(getContext(), PrefUtil.KEY_CLICK_QUICK_DOWN, true);
                iv_fast_hot.setVisibility(View.GONE);
                startActivity(new Intent(getActivity(), SettingsActivity.class));
                UmengEvent.event(CoreApplication.getInstance(), "VD_083");
            }
        });
    }

    boolean isDownloadManagerActivityDestory = false;
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Marks the fragment as destroyed so later listener callbacks make updateView return
        // early. removeCallbacksAndMessages(null) also drops any pending handler work, such as a
        // delayed scan that has not run yet.
        isDownloadManagerActivityDestory = true;
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    public DownloadFragment() {
    }


    public void setCheckShow(boolean show){
        if (mAdapter != null){
            mAdapter.setCheckShow(show);
        }
    }

    public boolean isCheckShow(){
        // Returns false until onActivityCreated has created the adapter.
        if (mAdapter != null){
           return mAdapter.isCheckShow();
        }
        return false;
    }

    /**
     * Replaces the row list and indexes each row by its download id so that onFinished and
     * updateData can find existing beans. A null or empty list leaves the map unchanged, and
     * earlier entries stay because the map is never cleared.
     */
    public void setListData(List<DownloadManagerBean> list) {
        mDownloadingList = list;
        if (mDownloadingList != null && mDownloadingList.size() > 0) {
            for (DownloadManagerBean item : mDownloadingList) {
                mDownloadingMap.put(item.getDownloadData().getId(), item);
                LogPool.d(TAG, "setListData id:" + item.getDownloadData().getId());
            }
        }
        // Before onActivityCreated, mAdapter is null; the adapter built there reads
        // mDownloadingList directly at that time.
        if (mAdapter != null) {
            mAdapter.setListData(mDownloadingList);
        }
    }


    /**
     * Shows the local dot and posts TabDownloadRedDianEvent(true); the rl_what_save click does the
     * reverse by posting false.
     */
    private void refreshRedView() {
        if (ve_red_dian != null) {
            ve_red_dian.setVisibility(View.VISIBLE);
        }
        EventBus.getDefault().post(new TabDownloadRedDianEvent(true));
    }

    /**
     * After a 200 ms delay on mHandler, counts the video files under the download directory's
     * WhatsApp/Media/.Statuses folder and compares that count with the stored KEY_SV_WH_COUNT
     * baseline; a higher count shows the red dot. Because the runnable goes through mHandler,
     * onDestroy cancels a scan that is still pending.
     */
    private void initWhatsAppSt() {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                String path = PathUtil.setDownDir(CoreApplication.getInstance(), 0L) + "/WhatsApp/Media/.Statuses";
                whCount = FileUtil.getVideoFileCount(path);
                int countOld = PrefUtil.getInt(CoreApplication.getInstance(), PrefUtil.KEY_SV_WH_COUNT);
                LogPool.e(TAG, "initWhatsAppSt whCount:" + whCount + ", countOld:" + countOld);
                if (whCount > countOld) {
                    refreshRedView();
                }
            }
        }, 200);
    }

    /**
     * Receives callbacks from MyDownloadManager, each keyed by download id; most of them simply
     * refresh the list through updateData.
     */
    MyDownloadListner mMyDownloadListner = new MyDownloadListner() {
        @Override
        public void onStart(String apkId) {

        }

        @Override
        public void onFinished(String apkId) {
            // Only downloads that setListData put in the map become a DownloadedEvent. An unknown
            // id still refreshes the list and still logs the analytics event.
            DownloadManagerBean bean = mDownloadingMap.get(apkId);
            LogPool.d(TAG, "onFinished apkId:" + apkId + ", mDownloadingMap bean:" + bean);
            if (bean != null) {
                mDownloadingList.remove(bean);
                FileInfoEntity info = new FileInfoEntity();
                info.setFileName(bean.getDownloadData().getDownloadFileName());
                info.setFileSize(bean.getFileSize());
                info.setFileSizeStr(bean.getDownloadData().getFileSizeStr());
                // The finished path is the directory, a separator and the file name; updateData
                // builds the in-progress path the same way, with .temp appended.
                info.setFilePath(bean.getDownloadData().getDownloadFileDir() + File.separator + bean.getDownloadData().getDownloadFileName());
                info.setSuffix(bean.getDownloadData().getFileSuffix());
                info.setFileSource(bean.getDownloadData().getFileSource());
                info.setFileType(bean.getDownloadData().getFileType());
                EventBus.getDefault().post(new DownloadedEvent(info));
            }
            updateData();
            UmengEvent.fbEvent(CoreApplication.getInstance(), "Download"); //下载
        }

        // Time of the last refresh triggered by progress. It starts at 0, so the first onProgress
        // call always refreshes.
        long currentTime;
        @Override
        public void onProgress(String apkId, int progress, int percent) {
            // Throttle: refresh when more than 900 ms have passed since the previous refresh, or
            // whenever percent is not 4.
            if (System.currentTimeMillis() - currentTime > 900 || percent != 4) {
                updateData();
                currentTime = System.currentTimeMillis();
            }
        }

        @Override
        public void onUpdate(String apkId) {
        }

        @Override
        public void onPause(String apkId) {
            updateData();
        }

        @Override
        public void onFailure(String apkId) {
            // A failure only reports analytics; the list is not refreshed here.
            HashMap<String, String> params = new HashMap<>();
            params.put("download_fail", "2");
            UmengEvent.event(CoreApplication.getInstance(), "VD_025", params);//Download Failure
        }

        @Override
        public void onCancel(String apkId) {
            updateData();
        }

        @Override
        public void updateVisiable() {
            updateData();
        }
    };

    /**
     * Any message posted to this handler refreshes the view with the current list; initWhatsAppSt
     * also posts its delayed runnable here.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            updateView(mDownloadingList);
        }
    };

    /**
     * Refreshes the view right away from the current list. Then, on a background thread, it walks
     * the manager's downloading tasks, reusing the mapped bean for each known id or creating a new
     * one, and fills in type, data, sizes, progress, status, create time and the .temp path.
     * Reused beans are the same objects held in mDownloadingList, so their new values show up on
     * the next refresh.
     */
    public void updateData() {
        updateView(mDownloadingList);
        new Thread(){
            @Override
            public void run() {
                List<DownloadManagerBean> beans = new ArrayList<>();
                beans = new ArrayList<>();
                List<DownloadManagerBean> ftasks = new ArrayList<>();
                Map<String, FileDownloaderRe> downloadingTasks = MyDownloadManager.getInstance().getDownloadingTasks();
                for (Map.Entry<String, FileDownloaderRe> item : downloadingTasks.entrySet()) {
                    FileDownloaderRe it = item.getValue();
                    DownloadManagerBean itemTaskBean;
                    if (mDownloadingMap.get(it.getDownloadData().getId()) != null) {
                        itemTaskBean = mDownloadingMap.get(it.getDownloadData().getId());
                    } else {
                        itemTaskBean = new DownloadManagerBean();
                    }
                    itemTaskBean.setType(0);
                    itemTaskBean.setDownloadData(it.getDownloadData());
                    long mFileTotalLength = it.getFileSize();
                    long receivedTotalLength = it.getDownloadSize();
                    // Progress is received bytes divided by total bytes: 30 of 120 gives 0.25,
                    // stored as 25. With a total of 0 the floating-point division yields NaN or
                    // Infinity without throwing, and the int cast then turns these into 0 or
                    // Integer.MAX_VALUE.
                    double per = (float) (receivedTotalLength * 1.0) / (mFileTotalLength * 1.0);
                    itemTaskBean.setFileSize(mFileTotalLength);
                    itemTaskBean.setDownloadSize(receivedTotalLength);
                    itemTaskBean.setProgress((int) (per * 100.0));
                    itemTaskBean.setDownloadStatus(it.getStatus());
                    itemTaskBean.setCreateTime(it.getCreateTime());
                    itemTaskBean.setFilePath(it.getDownloadData().getDownloadFileDir() + File.separator + it.getDownloadData().getDownloadFileName() + ".temp");
                    beans.add(itemTaskBean);
                }
                sortDownloadingList(beans);
                sortDownloadingList(ftasks);
            }
        }.start();
    }

    /**
     * Sorts in place by ascending create time, oldest first. It compares explicitly instead of
     * subtracting, because subtracting longs and returning the result as an int could overflow.
     * Equal times return 0, and Collections.sort is stable, so such rows keep their existing
     * order.
     */
    private void sortDownloadingList(List<DownloadManagerBean> list) {
        Collections.sort(list, new Comparator<DownloadManagerBean>() {
            @Override
            public int compare(DownloadManagerBean o1, DownloadManagerBean o2) {
                if (o1.getCreateTime() < o2.getCreateTime()) {
                    return -1;
                } else if (o1.getCreateTime() > o2.getCreateTime()) {
                    return 1;
                }
                return 0;
            }
        });
    }


    /**
     * Once the views exist, hides the spinner and refreshes the list. It returns false in every
     * case.
     */
    public boolean updateLoadingView() {
        if (pb_loading_prgbar != null) {
            hasDataLoad = true;
            boolean isDestoryed = false;
            if (!isDestoryed) {
                pb_loading_prgbar.setVisibility(View.GONE);
                this.updateView(mDownloadingList);
            }
            return isDestoryed;
        }
        return false;
    }

    /**
     * After onDestroy, it only returns false. Otherwise it hides the spinner, adopts the given
     * list and refreshes the adapter, returning true when the spinner view exists and false before
     * initView has run.
     */
    public boolean updateView(List<DownloadManagerBean> downloadingList) {
        boolean isDestoryed;
        hasDataLoad = true;
        if (isDownloadManagerActivityDestory) {
            isDestoryed = true;
            return false;
        } else {
            if (pb_loading_prgbar != null) {
                pb_loading_prgbar.setVisibility(View.GONE);
                isDestoryed = true;
            } else {
                isDestoryed = false;
            }
            this.mDownloadingList = downloadingList;
            this.updateAdapter();
            return isDestoryed;
        }
    }

    public void updateAdapter() {
        // A null or empty list shows the empty layout. A null list is replaced with an empty one
        // before notifying, so the field is not left null after this call.
        if (mDownloadingList == null || mDownloadingList.size() == 0) {
            noDataView();
            if (mAdapter != null) {
                if (mDownloadingList == null) {
                    mDownloadingList = new ArrayList<>();
                }
                mAdapter.notifyDataSetChanged();
            }
        } else {
                // A non-empty list swaps back from the empty layout to the list card.
                hasDataView();
                if (mAdapter != null) {
                    mAdapter.notifyDataSetChanged();
            }
        }
    }

    private void noDataView() {
        if (mEmptyLayout != null) {
            mEmptyLayout.setVisibility(View.VISIBLE);
            // The empty layout and the list card are toggled as a pair, so the card hides whenever
            // the empty layout shows.
            cd_cardview.setVisibility(View.GONE);
        }
    }

    private void hasDataView() {
        // Acts only while the empty layout is showing, so repeated refreshes that have data leave
        // visibility alone.
        if (mEmptyLayout != null && mEmptyLayout.getVisibility() == View.VISIBLE) {
            mEmptyLayout.setVisibility(View.GONE);
            cd_cardview.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Passes cancellation of the given download id to the shared MyDownloadManager.
     */
    public void cancelDownload(String id) {
        MyDownloadManager.getInstance().cancel(id);
    }
}
