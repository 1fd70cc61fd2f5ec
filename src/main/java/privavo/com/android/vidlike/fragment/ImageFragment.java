/*
 * Shows the image list, or an empty view with a recommended-app card when there are no pictures.
 * onCreateView binds the views and shows the spinner. onActivityCreated builds the adapter from
 * whatever list is held at that moment, then posts ImageFragInitFinishEvent. Data and views can
 * come in either order: updateAdapterListData stores the list and sets hasDataLoad even with no
 * views, and updateLoadingView, called once the views exist, hides the spinner and redraws if data
 * had already come. updateAdapter is the one place that switches between list and empty view and
 * sets the main activity's filter entry.
 */
package privavo.com.android.vidlike.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import privavo.com.android.vidlike.R;
import privavo.com.android.vidlike.activity.AppMainActivity;
import privavo.com.android.vidlike.adapter.ImageListAdapter;
import privavo.com.android.vidlike.entity.FileInfoEntity;
import privavo.com.android.vidlike.event.ImageFragInitFinishEvent;
import privavo.com.android.vidlike.push.entity.FirebaseConfigEntity;
import privavo.com.android.vidlike.utils.ImageLoader;
import privavo.com.android.vidlike.utils.LogUtil;
import privavo.com.android.vidlike.utils.PrefUtil;
import privavo.com.android.vidlike.utils.ShareUtil;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

import oversea.com.android.app.core.log.LogPool;

/**
 * Fragment for the image tab, built like the video and ringtone tabs: data may arrive through
 * updateAdapterListData before or after the views exist. Rows are drawn by ImageListAdapter; a tap
 * opens the picture viewer, a long press starts selection mode.
 */
public class ImageFragment extends Fragment implements View.OnClickListener {

    private static String TAG = "OverSeaLog_ImageFragment";

    /**
     * Set only by updateAdapterListData and never cleared. It tells updateLoadingView that a list
     * was delivered, even if that list was empty or null.
     */
    private boolean hasDataLoad;

    private View mView;
    private ListView mListView;
    private ProgressBar pb_loading_prgbar;
    private RelativeLayout ll_image_no_data;
    private ImageListAdapter mAdapter;
    /**
     * Held by reference as given. It is null until a list is supplied, and updateAdapter treats
     * null like an empty list when choosing the empty view.
     */
    private List<FileInfoEntity> mImageList;

    private RelativeLayout rl_reco_app_ad;
    private ImageView iv_app_icon;
    private ImageView iv_app_install;
    private ImageView iv_app_close;
    private TextView tv_app_tittle;
    private TextView tv_app_content;
    /**
     * Filled only by updateRecommendAppAd. While it is empty, the install button falls back to the
     * generic goMoreApp call.
     */
    private String actionUrl;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogPool.d(TAG, "onCreateView");
        // attachToRoot is false because the fragment manager adds the view to its container
        // itself.
        mView = inflater.inflate(R.layout.layout_image, container, false);
        // initView looks views up in mView, so it must run after inflating.
        initView();
        return mView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        LogPool.d(TAG, "onActivityCreated");
        super.onActivityCreated(savedInstanceState);

        // mImageList may still be null here if no data has come yet; updateAdapter hands the
        // adapter the list once it arrives.
        mAdapter = new ImageListAdapter(getActivity(), mImageList);
        mListView.setAdapter(mAdapter);

        // Posted after the adapter is attached, so a receiver that supplies data finds it ready.
        EventBus.getDefault().post(new ImageFragInitFinishEvent());
    }

    private void initView() {
        mListView = (ListView) mView.findViewById(R.id.listview_image);
        pb_loading_prgbar = (ProgressBar) mView.findViewById(R.id.pb_loading_prgbar);
        // The spinner shows from the start. Only updateLoadingView and updateAdapterListData hide
        // it, and only after data has been delivered.
        pb_loading_prgbar.setVisibility(View.VISIBLE);
        ll_image_no_data = (RelativeLayout) mView.findViewById(R.id.ll_image_no_data);

        rl_reco_app_ad = (RelativeLayout) mView.findViewById(R.id.rl_reco_app_ad);
        iv_app_icon = (ImageView) mView.findViewById(R.id.iv_app_icon);
        iv_app_install = (ImageView) mView.findViewById(R.id.iv_app_install);
        iv_app_close = (ImageView) mView.findViewById(R.id.iv_app_close);
        tv_app_tittle = (TextView) mView.findViewById(R.id.tv_app_tittle);
        tv_app_content = (TextView) mView.findViewById(R.id.tv_app_content);
        // Only the card's install and close buttons are routed to onClick.
        iv_app_install.setOnClickListener(this);
        iv_app_close.setOnClickListener(this);
    }

    /**
     * Does nothing until onActivityCreated has built the adapter.
     */
    public void setCheckShow(boolean isShow) {
        if (mAdapter != null) {
            mAdapter.setCheckShow(isShow);
        }
    }

    /**
     * Returns false while the adapter does not exist yet.
     */
    public boolean isCheckShow() {
        if (mAdapter != null) {
            return mAdapter.isCheckShow();
        }
        return false;
    }

    /**
     * Only stores the list; updateAdapter must run before it shows.
     */
    public void setListData(List<FileInfoEntity> list) {
        mImageList = list;
    }

    /**
     * Returns false while the views are not built, so the caller tries again once they are.
     */
    public boolean updateLoadingView() {
        // pb_loading_prgbar is non-null only after onCreateView, so it marks that the views exist.
        if (pb_loading_prgbar != null) {
            // With no data yet, the spinner stays up and the method still returns true; a later
            // updateAdapterListData call hides it.
            if (hasDataLoad) {
                pb_loading_prgbar.setVisibility(View.GONE);
                updateAdapter();
            }
            return true;
        }
        return false;
    }

    /**
     * Marks data as loaded even without views; false means the spinner could not be hidden yet.
     */
    public boolean updateAdapterListData(List<FileInfoEntity> list) {
        // Example: called before onCreateView, it sets hasDataLoad to true, stores the list,
        // redraws nothing and returns false. The later updateLoadingView call then hides the
        // spinner and runs updateAdapter.
        boolean result = true;
        hasDataLoad = true;
        LogUtil.d(TAG, "updateAdapterListData");
        if (pb_loading_prgbar != null) {
            pb_loading_prgbar.setVisibility(View.GONE);
        } else {
            result = false;
        }
        setListData(list);
        // Safe to call before the views exist, because updateAdapter checks every view and the
        // adapter for null.
        updateAdapter();
        return result;
    }

    public void updateAdapter() {
        // A null list and an empty list both take the empty-view branch.
        if ((mImageList == null) || (mImageList.size() == 0)) {
            if (ll_image_no_data != null) {
                ll_image_no_data.setVisibility(View.VISIBLE);
                updateRecommendAppAd();
                // The filter entry of the image page (index 1) goes away with the last picture.
                if (getActivity() != null && ((AppMainActivity) getActivity()).getPageIndex() == 1) {
                    ((AppMainActivity) getActivity()).showOrHideFilterView(View.GONE);
                }
            }
            // A null list skips the adapter. An empty list is still handed over so its rows are
            // cleared, and the ListView is hidden behind the empty view.
            if (mAdapter != null && mImageList != null) {
                mAdapter.setListData(mImageList);
                mAdapter.notifyDataSetChanged();
                if (mListView != null && mListView.getVisibility() != View.GONE) {
                    mListView.setVisibility(View.GONE);
                }
            }
        } else {
            // The reverse of the empty branch: with pictures present, the empty view goes and the
            // filter entry comes back while page 1 is showing.
            if (ll_image_no_data != null) {
                ll_image_no_data.setVisibility(View.GONE);
                // Precondition: the host must be an AppMainActivity, or this cast throws
                // ClassCastException.
                if (getActivity() != null && ((AppMainActivity) getActivity()).getPageIndex() == 1) {
                    ((AppMainActivity) getActivity()).showOrHideFilterView(View.VISIBLE);
                }
            }
            if (mAdapter != null) {
                mAdapter.setListData(mImageList);
                mAdapter.notifyDataSetChanged();
                if (mListView != null && mListView.getVisibility() != View.VISIBLE) {
                    mListView.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Compares view ids; the listener is set only on the install and close buttons, so other
        // ids fall through.
        if (v.getId() == iv_app_install.getId()) {
            // actionUrl stays empty until updateRecommendAppAd has filled the card.
            if (!TextUtils.isEmpty(actionUrl)) {
                ShareUtil.goMoreApp(getActivity(), actionUrl);
            } else {
                ShareUtil.goMoreApp(getActivity());
            }
        } else if (v.getId() == iv_app_close.getId()) {
            // Hides the card now, and the saved flag stops updateRecommendAppAd from filling it
            // again later.
            rl_reco_app_ad.setVisibility(View.GONE);
            // Stored under this tab's own key, like the video and ringtone tabs.
            PrefUtil.saveBoolean(getContext(), "app_image_tab_close", true);
        }
    }

    /**
     * Fills the recommended-app card for an empty list, unless closed on this tab or the stored
     * JSON lacks a title or an action URL.
     */
    public void updateRecommendAppAd() {
        // Returns at once when pictures are present, so a direct call with a non-empty list
        // changes nothing.
        if (mImageList != null && !mImageList.isEmpty()) {
            return;
        }
        // A missing context or missing views means the fragment is detached or not built yet.
        if (getContext() == null || tv_app_tittle == null) {
            return;
        }
        boolean appClose = PrefUtil.getBoolean(getContext(), "app_image_tab_close");
        LogUtil.d(TAG, "app close:" + appClose);
        if (appClose) {
            return;
        }
        // Reads the card's JSON from the prefs; an empty or missing value means there is no card
        // to show.
        String appJson = PrefUtil.getString(getContext(), "app_recommend");
        if (TextUtils.isEmpty(appJson)) {
            return;
        }
        FirebaseConfigEntity config = null;
        // Malformed JSON is printed and then treated as if there were no config.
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
        tv_app_tittle.setText(config.getTitle());
        tv_app_content.setText(config.getContent());
        // app_reco_icon is passed to ImageLoader as the default image.
        ImageLoader.displayImage(iv_app_icon, config.getIconUrl(), R.drawable.app_reco_icon);
        // Stored after the texts are set, so the install button opens the link of the card now
        // shown.
        actionUrl = config.getActionUrl();
    }
}
