/*
 * Shows pages of cricket news in a list built on CTContentFragment, with CricketNewsLogic
 * supplying the data. The adapter made in createAdapter is kept so that showContent can replace or
 * extend its rows and onViewCreated can attach the tap handler. Rows reuse the cricket video
 * layout.
 */
package privavo.com.android.vidlike.fragment.celltick.cricket.news;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import privavo.com.android.vidlike.R;
import privavo.com.android.vidlike.entity.celltick.CTContentEntity;
import privavo.com.android.vidlike.entity.celltick.CTContentList;
import privavo.com.android.vidlike.fragment.celltick.base.CTContentFragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zk.libthirdsdk.utils.WebViewActivity;

/**
 * Cricket news list opened by CricketActivity. Each row shows the title and source of one article;
 * a tap opens the article page.
 */
public class CricketNewsFragment extends CTContentFragment<CTContentList, CricketNewsLogic> {

    /**
     * Set only in createAdapter. onViewCreated and showContent dereference it, so createAdapter
     * must have run before either of them.
     */
    private NewsAdapter mAdapter;

    public static CricketNewsFragment newInstance() {
        Bundle bundle = new Bundle();
        CricketNewsFragment fragment = new CricketNewsFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // A null item or a row of another type fails the instanceof check, and the tap
                // does nothing instead of throwing.
                Object item = adapter.getItem(position);
                if (item instanceof CTContentEntity) {
                    // Opens the entry's content URL in WebViewActivity, using the tapped view's
                    // context.
                    WebViewActivity.startWebViewActivity(view.getContext(), null, ((CTContentEntity) item).getContentURL());
                }
            }
        });
    }

    @Override
    public void showContent(int index, CTContentList data) {
        super.showContent(index, data);
        // Pages count from 0: the first page replaces the list, later pages are appended.
        if (index == 0) {
            mAdapter.setNewData(data.getContent());
        } else if (data.getContent() != null) {
            mAdapter.addData(data.getContent());
        }
    }

    @Override
    public RecyclerView.Adapter createAdapter() {
        mAdapter = new NewsAdapter();
        return mAdapter;
    }

    @Override
    public CricketNewsLogic attachLogic() {
        return new CricketNewsLogic();
    }

    /**
     * Uses the cricket video row: title, source logo and source name; the video-only fields are
     * hidden.
     */
    private static class NewsAdapter extends BaseQuickAdapter<CTContentEntity, BaseViewHolder> {

        NewsAdapter() {
            // Null data makes the adapter start with an empty list; rows arrive only through
            // showContent.
            super(R.layout.list_item_find_cricket_video, null);
        }

        @Override
        protected void convert(BaseViewHolder helper, CTContentEntity item) {
            helper.setText(R.id.tv_description, item.getTitle())
                    .setText(R.id.tv_time, item.getContentSourceDisplay());
            // Hidden on every bind, so a recycled holder never shows a view count or length for a
            // news entry.
            helper.getView(R.id.tv_views_number).setVisibility(View.GONE);
            helper.getView(R.id.tv_video_length).setVisibility(View.GONE);
            ImageView icon = helper.getView(R.id.iv_head);
            // The source logo gets 8-pixel rounded corners. into(icon) replaces any load still
            // pending on a recycled row.
            Glide.with(icon.getContext()).load(item.getContentSourceLogo())
                    .apply(RequestOptions.bitmapTransform(new RoundedCorners(8))).into(icon);
        }
    }
}
