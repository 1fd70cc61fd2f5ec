/*
 * Keeps a single list, allLocalGifList, which the adapter holds by reference, so every update
 * changes that list in place and then notifies the adapter instead of replacing it. updateAdapter
 * copies incoming GIFs into the list, passes it to AppMainActivity and switches the empty text.
 * The click handlers read entries by adapter position from this same list. In selection mode a tap
 * flips an entry's check state instead of opening the viewer. A long press checks the entry, asks
 * the activity to show its delete bar and turns the checkboxes on.
 */
package privavo.com.android.vidlike.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import privavo.com.android.vidlike.R;
import privavo.com.android.vidlike.activity.AppMainActivity;
import privavo.com.android.vidlike.activity.PhotoViewActivity;
import privavo.com.android.vidlike.adapter.LocalGifFragmentAdapter;
import privavo.com.android.vidlike.entity.LocalGifInfoBean;
import privavo.com.android.vidlike.utils.ShareUtil;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.List;

import oversea.com.android.app.core.log.LogPool;

/**
 * Fragment for the GIF tab: a grid of the GIFs the app made (LocalGifFragmentAdapter). A tap opens
 * the GIF, a long press starts selection mode, the row buttons share to WhatsApp or elsewhere and
 * the checkbox marks the GIF for deleting.
 */
public class LocalGifFragment extends Fragment {

    private static String TAG = "OverSeaLog_LocalGifFragment";
    /**
     * MIME type passed to both share calls.
     */
    private static final String GIF_TYPE = "image/gif";

    private View mView;
    private RecyclerView mRecyclerView;
    private TextView tv_gif_no_data;
    private LocalGifFragmentAdapter mAdapter;
    /**
     * Created once and never reassigned, because the adapter keeps this exact instance; a new list
     * would not reach the grid.
     */
    private List<LocalGifInfoBean> allLocalGifList = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogPool.d(TAG, "onCreateView");
        mView = inflater.inflate(R.layout.layout_local_gif, container, false);
        mRecyclerView = (RecyclerView) mView.findViewById(R.id.recyclerview_gif);
        tv_gif_no_data = (TextView) mView.findViewById(R.id.tv_gif_no_data);
        // Lays the GIFs out in a grid two columns wide.
        mRecyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        // The adapter gets allLocalGifList itself, so later clear and addAll calls show up after a
        // notify.
        mAdapter = new LocalGifFragmentAdapter(getActivity(), R.layout.item_local_gif, allLocalGifList);
        mRecyclerView.setAdapter(mAdapter);
        initListener();
        // Runs once the views are bound, so a list delivered before onCreateView is shown straight
        // away.
        updateNoDataView();
        return mView;
    }

    private void initListener() {
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // In selection mode a tap toggles the check and redraws only that cell.
                if (mAdapter.isCheckShow()) {
                    LocalGifInfoBean bean = allLocalGifList.get(position);
                    bean.setCheckStatus(!bean.isCheckStatus());
                    mAdapter.notifyItemChanged(position);
                    return;
                }
                // Collects every path so the viewer can page through all the GIFs, starting at the
                // tapped one; tapping the third cell, for example, opens at index 2.
                ArrayList<String> imgList = new ArrayList<>();
                for (LocalGifInfoBean bean : allLocalGifList) {
                    imgList.add(bean.getGifImageUrl());
                }
                Intent intent = new Intent(getActivity(), PhotoViewActivity.class);
                intent.putStringArrayListExtra("imgList", imgList);
                intent.putExtra("selPage", position);
                startActivity(intent);
            }
        });
        mAdapter.setOnItemLongClickListener(new BaseQuickAdapter.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
                // Checks the pressed entry before the checkboxes are turned on, so it is already
                // checked when they appear.
                allLocalGifList.get(position).setCheckStatus(true);
                // Only an AppMainActivity host gets the delete bar; any other host only gets the
                // checkboxes.
                if (getActivity() instanceof AppMainActivity) {
                    ((AppMainActivity) getActivity()).showViewDelete();
                }
                mAdapter.showCheckboxAndSelected(true);
                return true;
            }
        });
        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                LocalGifInfoBean bean = allLocalGifList.get(position);
                if (view.getId() == R.id.iv_share) {
                    ShareUtil.shareMore(getActivity(), bean.getGifImageUrl(), GIF_TYPE);
                } else if (view.getId() == R.id.iv_share_wh) {
                    ShareUtil.shareToApp(getActivity(), bean.getGifImageUrl(), GIF_TYPE, 1);
                } else if (view.getId() == R.id.checkBox) {
                    // Copies the box's new state instead of toggling, so the entry always matches
                    // what the checkbox shows.
                    bean.setCheckStatus(((CheckBox) view).isChecked());
                }
            }
        });
    }

    /**
     * The fragment's own full list; the files view inserts new GIFs into it.
     */
    public List<LocalGifInfoBean> getAllLocalGifList() {
        // Returns the live list, not a copy. A caller that inserts into it should then call
        // updateAdapter with this same list; the identity check there skips the copy and only
        // refreshes.
        return allLocalGifList;
    }

    /**
     * Shows the given GIFs. The list is copied into the fragment's own list and handed to the
     * main activity, which keeps it.
     */
    public void updateAdapter(List<LocalGifInfoBean> list) {
        // Identity check: if the fragment's own list is passed in, clearing first would empty the
        // very list that was about to be added back.
        if (list != allLocalGifList) {
            allLocalGifList.clear();
            // A null list leaves the list empty, so the no-data text shows.
            if (list != null) {
                allLocalGifList.addAll(list);
            }
        }
        // Passes the live list, so the activity sees every later change made here.
        if (getActivity() instanceof AppMainActivity) {
            ((AppMainActivity) getActivity()).getLocalGifList(allLocalGifList);
        }
        // The adapter is null before onCreateView, but the list is still updated here and used
        // once the view is built.
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
        updateNoDataView();
    }

    public boolean isCheckShow() {
        // Returns false before the view and its adapter exist.
        return mAdapter != null && mAdapter.isCheckShow();
    }

    public void setCheckShow(boolean show) {
        if (mAdapter != null) {
            mAdapter.showCheckboxAndSelected(show);
        }
    }

    private void updateNoDataView() {
        // Skipped before onCreateView, which calls it again once the views exist.
        if (tv_gif_no_data == null) {
            return;
        }
        // Exactly one of the empty text and the grid is visible at any time.
        boolean empty = allLocalGifList.isEmpty();
        tv_gif_no_data.setVisibility(empty ? View.VISIBLE : View.GONE);
        mRecyclerView.setVisibility(empty ? View.GONE : View.VISIBLE);
    }
}
