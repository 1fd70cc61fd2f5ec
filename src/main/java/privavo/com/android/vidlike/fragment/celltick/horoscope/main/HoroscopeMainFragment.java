/*
 * Horoscope home screen with two modes: a three-column grid of every sign, or a single-sign card
 * used when a preferred sign is saved in preferences. The base fragment supplies the recycler view
 * and refresh layout, and it calls createAdapter, getLayoutManager and attachLogic.
 * HoroscopeMainLogic.getFirstPage picks the mode: the list path ends in showContent, which fills
 * the grid adapter, and the preferred-sign path ends in showHoroscopeInfo, which fills the card.
 * onResume reloads when the saved sign differs from the sign currently on the card.
 */
package privavo.com.android.vidlike.fragment.celltick.horoscope.main;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import privavo.com.android.vidlike.R;
import privavo.com.android.vidlike.entity.celltick.CTHoroscopeEntity;
import privavo.com.android.vidlike.entity.celltick.CTHoroscopeList;
import privavo.com.android.vidlike.fragment.celltick.base.CTContentFragment;
import privavo.com.android.vidlike.fragment.celltick.cricket.CricketActivity;
import privavo.com.android.vidlike.utils.DensityUtil;
import privavo.com.android.vidlike.utils.HoroscopeUtils;
import privavo.com.android.vidlike.utils.PrefUtil;
import privavo.com.android.vidlike.utils.ShareUtil;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;

/**
 * 星座预测
 */
public class HoroscopeMainFragment extends CTContentFragment<CTHoroscopeList, HoroscopeMainLogic> {

    /**
     * Created in createAdapter from cached data and refreshed in showContent.
     */
    private HoroscopeMainAdapter mADapter;
    private View mContainerHoroscopeInfo;

    public static HoroscopeMainFragment newInstance() {

        Bundle args = new Bundle();

        HoroscopeMainFragment fragment = new HoroscopeMainFragment();
        fragment.setArguments(args);
        return fragment;
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_find_horoscope, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The logic's request has no paging, so load-more is switched off.
        setEnableLoadMore(false);
        // With clipToPadding off, items can scroll through the 10dp padding. The bottom padding is
        // 0 so the last row reaches the edge.
        mRecyclerView.setClipToPadding(false);
        int padding = DensityUtil.dp2px(10.0F);
        mRecyclerView.setPadding(padding, padding, padding, 0);
        String findHoroscopeMain = PrefUtil.getFindHoroscopeMain();
        mContainerHoroscopeInfo = view.findViewById(R.id.container_horoscope_info);


        // An empty preference means grid mode; otherwise the card container is the target view.
        if (TextUtils.isEmpty(findHoroscopeMain)) {
            mRecyclerView.setVisibility(View.VISIBLE);
            mContainerHoroscopeInfo.setVisibility(View.GONE);

        } else {
            mContainerHoroscopeInfo.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.GONE);
        }
        // With a null entity the card is hidden again, overriding the VISIBLE set above, until
        // showHoroscopeInfo supplies data.
        initHoroscopeInfoView(mContainerHoroscopeInfo, null);
    }

    /**
     * Sign currently shown on the card. It is null until the first card is bound, so the first
     * onResume with a saved sign always triggers a load.
     */
    private String currentHoroscope;

    @Override
    public void onResume() {
        super.onResume();
        //星座 如果不是默认首页的星座 则设置 请求数据
        String findHoroscopeMain = PrefUtil.getFindHoroscopeMain();
        // Reloads when, for example, the detail screen for Leo saved "Leo" while the card still
        // shows another sign or nothing at all.
        if (!TextUtils.isEmpty(findHoroscopeMain) && !TextUtils.equals(currentHoroscope,
                findHoroscopeMain)) {

            getLogic().getFirstPage();
        }

    }

    /**
     * 设置了 用户喜好  星座
     */
    private void initHoroscopeInfoView(View constraintLayout, CTHoroscopeEntity entity) {
        // The card is visible only while it has an entity to show.
        constraintLayout.setVisibility(entity == null ? View.GONE : View.VISIBLE);
        View containerMore = constraintLayout.findViewById(R.id.container_more);
        ImageView ivHead = constraintLayout.findViewById(R.id.iv_head);
        TextView tvTitle = constraintLayout.findViewById(R.id.tv_title);
        TextView tvDate = constraintLayout.findViewById(R.id.tv_date);
        TextView tvContent = constraintLayout.findViewById(R.id.tv_content);
        ImageView ivContent = constraintLayout.findViewById(R.id.iv_content);
        View temp = constraintLayout.findViewById(R.id.view_temp_line);
        // The divider line is hidden in both modes.
        temp.setVisibility(View.GONE);
        if (entity == null) {
            return;
        }
        // Recorded before binding so that onResume can tell whether the saved sign is already
        // displayed.
        currentHoroscope = entity.getSign();

//        分享
        View tvShare = constraintLayout.findViewById(R.id.tv_share);
        tvShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareUtil.shareHoroscopeDesc(v.getContext(), entity.getSign(),
                        entity.getDescription());
            }
        });

        // An unknown sign leaves the icon and date range unchanged; the text and image below are
        // still bound.
        Pair<Integer, String> pair = HoroscopeUtils.findHoroscopeByName(entity.getSign());
        if (pair != null) {
            ivHead.setImageResource(pair.first);
            tvDate.setText(pair.second);
        }


        // The leading spaces indent the first line of the description.
        tvContent.setText("      " + entity.getDescription());
        tvTitle.setText(entity.getTranslatedSign());

        RequestOptions options = RequestOptions.bitmapTransform(new RoundedCorners(18));
        Glide.with(getContext()).load(entity.getSignImageURL()).apply(options).into(ivContent);
        containerMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reads the preference at click time, so the button opens the saved sign rather
                // than the captured entity.
                String findHoroscopeMain = PrefUtil.getFindHoroscopeMain();
                CricketActivity.startActivityForHoroscope(view.getContext(), findHoroscopeMain);
            }
        });
    }

    @Override
    public void showContent(int page, CTHoroscopeList data) {
        // Replaces the whole grid with the fetched list, which matches the single-page request.
        super.showContent(page, data);
        mADapter.setNewData(data.getContent());
    }

    /**
     * Called by the logic's single-sign path, which does not go through the base showContent. It
     * therefore stops the refresh and load-more animations itself and hides the grid.
     */
    public void showHoroscopeInfo(CTHoroscopeEntity entity) {
        mSmartRefreshLayout.finishLoadMore();
        mSmartRefreshLayout.finishRefresh();
        mRecyclerView.setVisibility(View.GONE);
        initHoroscopeInfoView(mContainerHoroscopeInfo, entity);
    }

    @Override
    public RecyclerView.LayoutManager getLayoutManager() {
        // Three columns, so twelve signs fill four rows.
        return new GridLayoutManager(getContext(), 3);
    }

    @Override
    public RecyclerView.Adapter createAdapter() {
        // Seeds the grid from the cached list so tiles show before the network returns; the cache
        // getter must return a non-null list here.
        mADapter = new HoroscopeMainAdapter(PrefUtil.getCacheFindHoroscopeList().getContent());
        mADapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Object object = adapter.getItem(position);
                // The instanceof check already rejects null, so the separate null check adds
                // nothing.
                if (object != null && object instanceof CTHoroscopeEntity) {
                    String sign = ((CTHoroscopeEntity) object).getSign();
                    CricketActivity.startActivityForHoroscope(view.getContext(), sign);
                }

            }
        });
        return mADapter;
    }

    @Override
    public HoroscopeMainLogic attachLogic() {
        return new HoroscopeMainLogic();
    }
}
