/*
 * Supplies the pages of the home banner pager from a list of banners. A banner that has its own
 * view is shown as that view. Any other banner becomes an image page loaded with Glide, which
 * opens the banner's link in WebActivity when tapped. With two or more banners, the count is
 * Integer.MAX_VALUE and each position maps to banner position % size, so the pager can keep
 * scrolling in one direction.
 */
package com.evtaro.znqsy.module.main.home;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.evtaro.znqsy.R;
import com.evtaro.znqsy.module.main.MainActivity;
import com.evtaro.znqsy.service.znqsy.response.BannerListBean;
import com.seldarel.web.WebActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages of the home banner: a server banner shows its picture and opens its link when tapped, an
 * ad page shows the ad's view. With more than one page the pager loops (position modulo size).
 */
public class BannerAdapter extends PagerAdapter {

    private final MainActivity activity;
    /**
     * The adapter owns this list: refreshData copies into it, so later changes to the caller's
     * list are not seen.
     */
    private final List<BannerListBean> data = new ArrayList<>();

    public BannerAdapter(MainActivity activity) {
        this.activity = activity;
    }

    public void refreshData(List<BannerListBean> bannerData) {
        data.clear();
        if (bannerData != null) {
            data.addAll(bannerData);
        }
        // Together with POSITION_NONE below, this makes the pager rebuild every page from the new
        // list.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // One banner or none gives the real count, so a single page does not scroll.
        return data.size() > 1 ? Integer.MAX_VALUE : data.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // getCount is 0 for an empty list, so this line is reached only with data; with 3 banners,
        // position 7 shows banner 1.
        final BannerListBean bean = data.get(position % data.size());
        View page;
        if (bean.getView() != null) {
            page = bean.getView();
            // The same ad view may still sit on a neighbouring page of the loop.
            ViewParent parent = page.getParent();
            // A view can have only one parent, so the addView call below would fail if the view
            // were not detached first.
            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(page);
            }
        } else {
            ImageView imageView = new ImageView(activity);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            Glide.with(activity)
                    .load(bean.getImgurl())
                    .apply(new RequestOptions().centerCrop().placeholder(R.drawable.ic_view_placeholder))
                    .into(imageView);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Banners without a link show their picture but do nothing when tapped.
                    if (!TextUtils.isEmpty(bean.getLinkurl())) {
                        WebActivity.startActivity(activity, bean.getLinkurl());
                    }
                }
            });
            page = imageView;
        }
        container.addView(page, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        return page;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        View page = (View) object;
        // A shared ad view may already have been moved to another page, so it is removed only
        // while it still belongs to this container.
        if (page.getParent() == container) {
            container.removeView(page);
        }
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // Forces every page to be recreated on notifyDataSetChanged, rather than kept with its old
        // content.
        return POSITION_NONE;
    }
}
