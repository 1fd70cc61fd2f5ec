/*
 * Shows video entries in a RecyclerView, with a loading spinner, an empty-state panel, a button
 * that opens the in-app browser, an auto-save switch backed by a preference, and a recommended-app
 * card. Callers push data through updateAdapterListData, which stores the list, hides the spinner
 * and runs updateAdapter. updateAdapter switches between the empty panel and the list, and it also
 * shows or hides the host AppMainActivity's filter view when that activity is on page 0. The
 * adapter is created in onActivityCreated, after which a VideoFragInitFinishEvent is posted.
 * selecOneEdit scrolls to the top, then opens the edit dialog for the first entry after a delay.
 */
package privavo.com.android.vidlike.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import privavo.com.android.vidlike.R;
import privavo.com.android.vidlike.activity.AppMainActivity;
import privavo.com.android.vidlike.activity.download.BrowserActivity;
import privavo.com.android.vidlike.adapter.VideoRecyclerListAdapter;
import privavo.com.android.vidlike.entity.FileInfoEntity;
import privavo.com.android.vidlike.event.VideoFragInitFinishEvent;
import privavo.com.android.vidlike.push.entity.FirebaseConfigEntity;
import privavo.com.android.vidlike.utils.AppDialogManager;
import privavo.com.android.vidlike.utils.ImageLoader;
import privavo.com.android.vidlike.utils.LogUtil;
import privavo.com.android.vidlike.utils.PrefUtil;
import privavo.com.android.vidlike.utils.ShareUtil;
import privavo.com.android.vidlike.utils.ThreadManager;
import privavo.com.android.vidlike.utils.UmengEvent;
import privavo.com.android.vidlike.view.RecyclerViewLayoutManager;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

import oversea.com.android.app.core.base.CoreApplication;
import oversea.com.android.app.core.log.LogPool;

public class VideoFragment extends Fragment implements View.OnClickListener {

    private static String TAG = "OverSeaLog_VideoFragment";

    /**
     * Set true by updateAdapterListData; updateLoadingView checks it before hiding the spinner.
     */
    private boolean hasDataLoad;

    private View mView;
    private RecyclerView mRecyclerView;
    private ProgressBar pb_loading_prgbar;
    private LinearLayout ll_video_no_data;
    private VideoRecyclerListAdapter mAdapter;
    private List<FileInfoEntity> mVideoList;

    private Button btn_search_down;
    /**
     * Built the first time it is needed and reused after that; onPause dismisses it but keeps the
     * instance.
     */
    private Dialog autosaveDialog;
    private boolean isShowEditDialog = false;
    private RelativeLayout rl_reco_app_ad;
    private ImageView iv_app_icon;
    private ImageView iv_app_install;
    private ImageView iv_app_close;
    private TextView tv_app_tittle;
    private TextView tv_app_content;
    /**
     * Set by updateRecommendAppAd; when it is empty, the install icon uses the generic goMoreApp.
     */
    private String actionUrl;
    private RelativeLayout rl_reverse_video;
    private Switch st_autosave;


    /***
     * 这里不要在onCreate里面处理数据，
     * 在onCreate里面处理界面的展示
     * **/
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        LogPool.d(TAG, "onCreateView");
        mView = inflater.inflate(R.layout.layout_video, container, false);
        initView();
        return mView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        LogPool.d(TAG, "onActivityCreated");
        super.onActivityCreated(savedInstanceState);

        // Receives the current list reference, which is null if no data has arrived yet.
        mAdapter = new VideoRecyclerListAdapter(getActivity(), mVideoList);
        // A vertical, non-reversed layout built on the project's own layout manager.
        mRecyclerView.setLayoutManager(new RecyclerViewLayoutManager(mRecyclerView.getContext(), RecyclerView.VERTICAL, false));
        mRecyclerView.setAdapter(mAdapter);

        // Posted after the adapter is attached, so a subscriber that then pushes data reaches a
        // live adapter.
        EventBus.getDefault().post(new VideoFragInitFinishEvent());
    }


    @Override
    public void onPause() {
        super.onPause();
        // A dialog still showing when the fragment pauses is closed; showAutosaveDialog shows the
        // same instance again.
        if (autosaveDialog != null && autosaveDialog.isShowing()) {
            autosaveDialog.dismiss();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogPool.d(TAG, "onDestroy");
    }

    /***
     * 添加图片显示和点击事件
     * **/
    private void initView() {

        mRecyclerView = (RecyclerView) mView.findViewById(R.id.recyclerview_video);
        pb_loading_prgbar = (ProgressBar) mView.findViewById(R.id.pb_loading_prgbar);
        pb_loading_prgbar.setVisibility(View.VISIBLE);

        ll_video_no_data = (LinearLayout) mView.findViewById(R.id.ll_video_no_data);
        btn_search_down = (Button) mView.findViewById(R.id.btn_search_down);
        btn_search_down.setOnClickListener(this);

        st_autosave = (Switch) mView.findViewById(R.id.st_autosave);
        // A stored value of 1 means auto-save is on; any other value leaves the switch off.
        int type = PrefUtil.getInt(getContext(), PrefUtil.KEY_DOWN_QUICK_TYPE);
        // The checked state is set before the listener is attached, so restoring it neither
        // rewrites the preference nor opens the dialog.
        st_autosave.setChecked(type == 1);
        st_autosave.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Turning the switch on stores 1, explains the feature in a dialog and logs an
                // analytics event; turning it off stores 0 with no dialog.
                if (isChecked) {
                    PrefUtil.saveInt(getContext(), PrefUtil.KEY_DOWN_QUICK_TYPE, 1);
                    showAutosaveDialog();
                    UmengEvent.event(getContext(), "VD_154");
                } else {
                    PrefUtil.saveInt(getContext(), PrefUtil.KEY_DOWN_QUICK_TYPE, 0);
                }
            }
        });

        rl_reco_app_ad = (RelativeLayout) mView.findViewById(R.id.rl_reco_app_ad);
        iv_app_icon = (ImageView) mView.findViewById(R.id.iv_app_icon);
        iv_app_install = (ImageView) mView.findViewById(R.id.iv_app_install);
        iv_app_close = (ImageView) mView.findViewById(R.id.iv_app_close);
        tv_app_tittle = (TextView) mView.findViewById(R.id.tv_app_tittle);
        tv_app_content = (TextView) mView.findViewById(R.id.tv_app_content);
        iv_app_install.setOnClickListener(this);
        iv_app_close.setOnClickListener(this);
    }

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

    public void setListData(List<FileInfoEntity> list) {

        mVideoList = list;
    }

    public boolean updateLoadingView() {
        // Returns true once the views exist, even if no data has loaded; false tells the caller
        // that onCreateView has not run yet.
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
     * The list is stored and marked as loaded even when the views are absent; a false result only
     * means the spinner was not there to hide.
     */
    public boolean updateAdapterListData(List<FileInfoEntity> list) {

        boolean result = true;
        hasDataLoad = true;
        LogUtil.d(TAG, "updateAdapterListData");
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
        // Unlike the ringtone tab, a null list and an empty list both take the empty-state path.
        if ((mVideoList == null) || (mVideoList.size() == 0)) {
            if (ll_video_no_data != null) {
                ll_video_no_data.setVisibility(View.VISIBLE);
                updateRecommendAppAd();
                // Casts the host to AppMainActivity; the filter view is hidden only while that
                // activity reports page index 0.
                if (getActivity() != null && ((AppMainActivity) getActivity()).getPageIndex() == 0) {
                    ((AppMainActivity) getActivity()).showOrHideFilterView(View.GONE);
                }
            }

            // With a null list the adapter is not notified and the list's visibility is left
            // alone; with an empty list the adapter is refreshed and the list is hidden.
            if (mAdapter != null) {
                if (mVideoList != null) {
                    mAdapter.notifyDataSetChanged();

                    // The visibility check avoids repeated setVisibility calls when the list is
                    // already hidden.
                    if (mRecyclerView != null && mRecyclerView.getVisibility() != View.GONE) {
                        mRecyclerView.setVisibility(View.GONE);
                    }
                }
            }

        } else {

            if (ll_video_no_data != null) {
                ll_video_no_data.setVisibility(View.GONE);
                if (getActivity() != null && ((AppMainActivity) getActivity()).getPageIndex() == 0) {
                    ((AppMainActivity) getActivity()).showOrHideFilterView(View.VISIBLE);
                }

            }
            // The adapter gets the same list reference, then redraws, and the list is shown again
            // if it was hidden.
            if (mAdapter != null && mVideoList != null) {
                mAdapter.setListData(mVideoList);
                mAdapter.notifyDataSetChanged();

                if (mRecyclerView != null && mRecyclerView.getVisibility() != View.VISIBLE) {
                    mRecyclerView.setVisibility(View.VISIBLE);
                }

            }
        }

    }

    /**
     * Expects setListData to have been called; it returns without doing anything when the list is
     * empty or the adapter does not exist yet.
     */
    public void selecOneEdit() {
        if (mVideoList.isEmpty() || mAdapter == null) {
            return;
        }
        isShowEditDialog = true;
        mRecyclerView.smoothScrollToPosition(0);
        // The 500 ms delay lets the scroll to position 0 begin first; the first entry is read when
        // the runnable runs, not when it is posted.
        ThreadManager.executeOnMainThreadDelay(new Runnable() {
            @Override
            public void run() {
                AppDialogManager.getInstance().vidEditMoreDialogShow(getActivity(), true, mVideoList.get(0));
            }
        }, 500);
    }

    @Override
    public void onClick(View v) {
        // Opens the browser screen and logs VD_079, then returns so the ad-icon checks are
        // skipped.
        if (v.getId() == btn_search_down.getId()) {

            Intent intent = new Intent(getActivity(), BrowserActivity.class);
            startActivity(intent);
            UmengEvent.event(CoreApplication.getInstance(), "VD_079");
            return;
        }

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
            // Uses a key separate from the ringtone tab's, so closing the card on one tab does not
            // hide it on the other.
            PrefUtil.saveBoolean(getContext(), "app_video_tab_close", true);
        }

    }

    /**
     * The first call builds the dialog; later calls show the same instance again, and its OK and
     * close controls only dismiss it.
     */
    public void showAutosaveDialog() {
        if (autosaveDialog != null) {
            autosaveDialog.show();
            return;
        }
        autosaveDialog = new Dialog(getActivity());
        View view = getLayoutInflater().inflate(R.layout.dialog_down_support_plat, null);
        Button btn_ok = (Button) view.findViewById(R.id.bt_d_ok);
        ImageView iv_close_icon = (ImageView) view.findViewById(R.id.iv_close_icon);
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                autosaveDialog.dismiss();
            }
        });
        iv_close_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                autosaveDialog.dismiss();
            }
        });
        // A touch outside does not close the dialog; it ends through its OK or close control.
        autosaveDialog.setCanceledOnTouchOutside(false);
        // The title feature has to be requested before setContentView, because Android rejects
        // feature requests once content has been added.
        autosaveDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        autosaveDialog.setContentView(view);
        autosaveDialog.show();
    }

    /**
     * Uses the same chain of early returns as the ringtone tab, with its own close key: a
     * non-empty list, a closed card, missing JSON, a parse failure, or an empty title or action
     * URL all leave the card unchanged.
     */
    public void updateRecommendAppAd() {
        if (mVideoList != null && !mVideoList.isEmpty()) {
            return;
        }
        boolean appClose = PrefUtil.getBoolean(getContext(), "app_video_tab_close");
        LogUtil.d(TAG, "app close:" + appClose);
        if (appClose) {
            return;
        }
        String appJson = PrefUtil.getString(getContext(), "app_recommend");
        LogUtil.d(TAG, "appJson:" + appJson);
        if (TextUtils.isEmpty(appJson)) {
            return;
        }
        FirebaseConfigEntity config = null;
        try {
            config = new Gson().fromJson(appJson, FirebaseConfigEntity.class);
        } catch (JsonSyntaxException e) {
            // A JSON syntax error leaves config null, so the method returns before touching the
            // card.
            e.printStackTrace();
        }
        if (config == null) {
            return;
        }
        if (TextUtils.isEmpty(config.getTitle()) || TextUtils.isEmpty(config.getActionUrl())) {
            return;
        }
        tv_app_tittle.setText(config.getTitle());
        tv_app_content.setText(config.getContent());
        ImageLoader.displayImage(iv_app_icon, config.getIconUrl(), R.drawable.app_reco_icon);
        actionUrl = config.getActionUrl();
    }
}
