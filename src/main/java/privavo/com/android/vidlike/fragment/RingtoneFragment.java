/*
 * Shows a list of ringtone entries in a ListView, with a loading spinner, an empty-state panel and
 * a recommended-app card built from a stored JSON preference. Data arrives from outside through
 * updateAdapterListData, which stores the list, hides the spinner and refreshes the views. The
 * adapter is created in onActivityCreated with whatever list was set by then, after which a
 * RingToneFragInitFinishEvent is posted on the default EventBus. Data may arrive before the views
 * or adapter exist, so hasDataLoad lets updateLoadingView repeat the refresh later. A row tap
 * marks only that entry as in progress and asks the adapter to play it.
 */
package privavo.com.android.vidlike.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;

import privavo.com.android.vidlike.MyApp;
import privavo.com.android.vidlike.R;
import privavo.com.android.vidlike.adapter.RingtoneListAdapter;
import privavo.com.android.vidlike.entity.FileInfoEntity;
import privavo.com.android.vidlike.event.RingToneFragInitFinishEvent;
import privavo.com.android.vidlike.push.entity.FirebaseConfigEntity;
import privavo.com.android.vidlike.utils.ImageLoader;
import privavo.com.android.vidlike.utils.LogUtil;
import privavo.com.android.vidlike.utils.PrefUtil;
import privavo.com.android.vidlike.utils.ShareUtil;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

import oversea.com.android.app.core.base.CoreApplication;
import oversea.com.android.app.core.log.LogPool;

public class RingtoneFragment extends Fragment implements View.OnClickListener {

    private static String TAG = "OverSeaLog_RingtoneFragment";

    /**
     * Set true by updateAdapterListData, even when the views do not exist yet; updateLoadingView
     * hides the spinner only once this is true.
     */
    private boolean hasDataLoad;

    private View mView;
    private ListView mListView;
    private ProgressBar pb_loading_prgbar;
    private RelativeLayout ll_video_no_data;
    private CardView cv_view;
    private RingtoneListAdapter mAdapter;
    /**
     * Shared with the adapter through setListData; it stays null until a caller delivers data.
     */
    private List<FileInfoEntity> mRingtoneList;

    private Button btn_found_hot_ringtone;
    private RelativeLayout rl_reco_app_ad;
    private ImageView iv_app_icon;
    private ImageView iv_app_install;
    private ImageView iv_app_close;
    private TextView tv_app_tittle;
    private TextView tv_app_content;
    /**
     * Filled by updateRecommendAppAd; while it is empty, the install icon falls back to the
     * no-argument goMoreApp.
     */
    private String actionUrl;
    private RelativeLayout ads_content_banner;
    private boolean bannerLoaded;
    private boolean bannerLoading;
    private int mPlayState = -1;
    private String fileName = "";

    /***
     * 这里不要在onCreate里面处理数据，
     * 在onCreate里面处理界面的展示
     * **/
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.layout_ringtone, container, false);
        LogPool.d(TAG, "onCreateView mView:" + mView + ", this:" + this);
        // If inflation gives no view, the layout is inflated again without a parent, using the
        // application context.
        if (mView == null) {
            mView = LayoutInflater.from(CoreApplication.getInstance()).inflate(R.layout.layout_ringtone, null, false);
        }

        initView(mView);

        return mView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        LogPool.d(TAG, "onActivityCreated");
        super.onActivityCreated(savedInstanceState);

        // The adapter receives the list reference as it stands now, which is null if no data has
        // been delivered yet; later data reaches it through updateAdapter.
        mAdapter = new RingtoneListAdapter(this, mRingtoneList, mListView);

        mListView.setAdapter(mAdapter);
        // Posted after setAdapter, so a subscriber that reacts by pushing data finds mAdapter
        // non-null.
        EventBus.getDefault().post(new RingToneFragInitFinishEvent());

    }

    /***
     * 添加图片显示和点击事件
     * **/
    private void initView(View mView) {

        mListView = (ListView) mView.findViewById(R.id.recyclerview_ringtone);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                LogPool.d("RingtoneListAdapter.onclick.position = " + position);
                // Taps that come before onActivityCreated has built the adapter do nothing.
                if (mAdapter != null) {
                    // Leaves exactly one entry flagged: tapping position 2 in a list of 4 sets the
                    // flags to false, false, true, false.
                    for (int i = 0; i < mRingtoneList.size(); i++) {
                        if (i == position) {
                            mRingtoneList.get(i).isProgressShow = true;
                        } else {
                            mRingtoneList.get(i).isProgressShow = false;
                        }
                    }
                    mAdapter.setListData(mRingtoneList);
                    LogPool.d("RingtoneListAdapter.onclick.mListView = " + mListView + ",view.getTag() =" + view.getTag());

                    // The row's tag is cast to the adapter's ViewHolder, so the adapter must have
                    // stored that holder as the tag on each row view.
                    mAdapter.playRingtone((RingtoneListAdapter.ViewHolder) view.getTag(), position);
                }

            }
        });

        mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                LogPool.d("RingtoneListAdapter.onItemLongClick");
                if (mAdapter != null) {
                    // Any long press that comes before the adapter exists is still consumed, but
                    // has no effect.
                    mAdapter.longClick(position);
                }
                // Returning true consumes the long press, so no click follows on release.
                return true;
            }
        });

        pb_loading_prgbar = (ProgressBar) mView.findViewById(R.id.pb_loading_prgbar);
        // The spinner is visible from the start and is hidden only by updateLoadingView or
        // updateAdapterListData.
        pb_loading_prgbar.setVisibility(View.VISIBLE);

        ll_video_no_data = (RelativeLayout) mView.findViewById(R.id.ll_ringtone_no_data);
        cv_view = (CardView) mView.findViewById(R.id.cv_view);
        btn_found_hot_ringtone = (Button) mView.findViewById(R.id.btn_found_hot_ringtone);

        LogPool.d(TAG, "initView mView:" + mView + ", pb_loading_prgbar:" + pb_loading_prgbar + ", mAdapter:" + mAdapter);

        rl_reco_app_ad = (RelativeLayout) mView.findViewById(R.id.rl_reco_app_ad);
        iv_app_icon = (ImageView) mView.findViewById(R.id.iv_app_icon);
        iv_app_install = (ImageView) mView.findViewById(R.id.iv_app_install);
        iv_app_close = (ImageView) mView.findViewById(R.id.iv_app_close);
        tv_app_tittle = (TextView) mView.findViewById(R.id.tv_app_tittle);
        tv_app_content = (TextView) mView.findViewById(R.id.tv_app_content);
        iv_app_install.setOnClickListener(this);
        iv_app_close.setOnClickListener(this);
        ads_content_banner = (RelativeLayout) mView.findViewById(R.id.ads_content_banner);
        // Runs during onCreateView, because initView is called from there.
        initData();
    }

    private void initData() {

        adBannerLoad();
    }

    private void adBannerLoad() {
    }

    /**
     * Does nothing before onActivityCreated; isCheckShow likewise reports false until the adapter
     * exists.
     */
    public void setCheckShow(boolean isShow) {
        if (mAdapter != null) {
            mAdapter.setCheckShow(isShow);
        }
    }

    public boolean isCheckShow() {
        if (mAdapter != null) {
            return mAdapter.isCheckShow();
        }
        return false;
    }

    /**
     * Only replaces the field; the adapter and views change only once updateAdapter runs.
     */
    public void setListData(List<FileInfoEntity> list) {

        mRingtoneList = list;
        LogPool.d(TAG, "fileName = " + fileName + ",mPlayState = " + mPlayState);
    }

    /**
     * Returns true whenever the views exist, whether or not data has loaded; false means
     * onCreateView has not run yet and the caller may retry later.
     */
    public boolean updateLoadingView() {
        if (pb_loading_prgbar != null) {
            if (hasDataLoad) {
                pb_loading_prgbar.setVisibility(View.GONE);
                updateAdapter();
            }
            return true;
        }
        return false;
    }

    /**
     * Stores the list and marks data as loaded even without views; a false result means the
     * spinner could not be hidden yet, and updateLoadingView can finish the job later.
     */
    public boolean updateAdapterListData(List<FileInfoEntity> list) {

        boolean result = true;
        hasDataLoad = true;
        if (pb_loading_prgbar != null) {
            pb_loading_prgbar.setVisibility(View.GONE);
        } else {
            result = false;
        }
        setListData(list);
        updateAdapter();
        return result;
    }

    public void updateAdapter() {
        // A null list takes the else branch, so only a non-null, empty list shows the no-data
        // panel.
        if ((mRingtoneList != null) && (mRingtoneList.size() == 0)) {
            if (ll_video_no_data != null) {
                ll_video_no_data.setVisibility(View.VISIBLE);
                // The card view is toggled together with the empty panel and is assumed to exist
                // whenever that panel does.
                cv_view.setVisibility(View.GONE);
                // The recommended-app card is filled only on this empty-list path.
                updateRecommendAppAd();
            }

        } else {
            if (ll_video_no_data != null) {
                ll_video_no_data.setVisibility(View.GONE);
                cv_view.setVisibility(View.VISIBLE);
            }
            if (mAdapter != null) {
                mAdapter.setListData(mRingtoneList);
            }

        }

    }

    /**
     * Called from onDestroy to release the adapter; pause is left to outside callers.
     */
    public void recycle() {
        if (mAdapter != null) {

            mAdapter.onDestory();
        }

    }

    public void pause() {
        if (mAdapter != null) {

            mAdapter.onPause();
        }

    }


    @Override
    public void onDestroy() {
        super.onDestroy();

        recycle();

    }

    @Override
    public void onClick(View v) {


        if (v.getId() == iv_app_install.getId()) {
            // 广告
            if (!TextUtils.isEmpty(actionUrl)) {
                ShareUtil.goMoreApp(getActivity(), actionUrl);
            } else {
                ShareUtil.goMoreApp(getActivity());
            }

        } else if (v.getId() == iv_app_close.getId()) {
            // 关闭广告
            rl_reco_app_ad.setVisibility(View.GONE);
            // Stored under a tab-specific key, so updateRecommendAppAd returns early on every
            // later call.
            PrefUtil.saveBoolean(getContext(), "app_ringtong_tab_close", true);
        }

    }

    /**
     * Gives up at the first failed check: the list is non-empty, the user closed the card, no JSON
     * is stored, the JSON fails to parse, or the title or action URL is empty. The content text
     * and icon URL may still be empty.
     */
    public void updateRecommendAppAd() {
        if (mRingtoneList != null && !mRingtoneList.isEmpty()) {
            return;
        }
        boolean appClose = PrefUtil.getBoolean(MyApp.getInstance(), "app_ringtong_tab_close");
        LogUtil.d(TAG, "app close:" + appClose);
        if (appClose) {
            return;
        }
        String appJson = PrefUtil.getString(MyApp.getInstance(), "app_recommend");
        LogUtil.d(TAG, "appJson:" + appJson);
        if (TextUtils.isEmpty(appJson)) {
            return;
        }
        FirebaseConfigEntity config = null;
        try {
            config = new Gson().fromJson(appJson, FirebaseConfigEntity.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        if (config == null) {
            return;
        }
        if (TextUtils.isEmpty(config.getTitle()) || TextUtils.isEmpty(config.getActionUrl())) {
            return;
        }
        // The banner area is hidden whenever the recommended-app card gets filled.
        ads_content_banner.setVisibility(View.GONE);

        tv_app_tittle.setText(config.getTitle());
        tv_app_content.setText(config.getContent());
        // app_reco_icon is passed as the default drawable for the icon.
        ImageLoader.displayImage(iv_app_icon, config.getIconUrl(), R.drawable.app_reco_icon);
        actionUrl = config.getActionUrl();
    }

    private void addAdsBannerView(View v) {
        try {
            if (getActivity() == null || getActivity().isFinishing() || v == null) {
                return;
            }

            ads_content_banner.setVisibility(View.VISIBLE);
            bannerLoaded = true;
            ads_content_banner.removeAllViews();
            ads_content_banner.addView(v);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
