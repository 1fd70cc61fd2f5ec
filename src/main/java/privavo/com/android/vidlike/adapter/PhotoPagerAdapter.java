/*
 * Builds ViewPager pages that each show one entry of a string list in a zoomable PhotoView, and
 * turns taps on a page into message 1 on the caller's Handler. Inflated pages are kept in a cache
 * keyed by position and reused, so destroyItem only detaches them from the pager. To show new
 * data, call setList, then clearCacheView, then the pager's notifyDataSetChanged. The refresh flag
 * then makes getItemPosition report every page as gone, so the pager rebuilds them from fresh
 * views.
 */
package privavo.com.android.vidlike.adapter;

import android.content.Context;
import android.os.Handler;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import privavo.com.android.vidlike.R;
import privavo.com.android.vidlike.utils.ImageLoader;
import privavo.com.android.vidlike.utils.LogUtil;

import com.bumptech.glide.request.RequestOptions;

import java.util.List;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class PhotoPagerAdapter extends PagerAdapter {
    private Context context;
    private List<String> images;
    /**
     * Pages keyed by position. Entries leave only through clearCacheView, so a page revisited
     * after destroyItem comes back with its image and listeners already set.
     */
    private SparseArray<View> cacheView;
    private boolean refresh;
    private ViewGroup containerTemp;
    private android.os.Handler mHandler;

    public PhotoPagerAdapter(Context context, List<String> images, android.os.Handler mHandler) {
        this.context = context;
        this.images = images;
        this.mHandler = mHandler;
        // images must be non-null here. Its size only sets the cache's initial capacity.
        cacheView = new SparseArray<>(images.size());
    }


    /**
     * Replaces the list without notifying the pager or dropping cached views, so positions already
     * cached keep their old image until clearCacheView runs.
     */
    public void setList(List<String> images) {
        this.images = images;
    }

    public void clearCacheView() {
        if (cacheView != null) cacheView.clear();
        // Nothing sets refresh back to false, so after the first call every later getItemPosition
        // answers POSITION_NONE.
        refresh = true;
    }


    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        if (containerTemp == null) {
            containerTemp = container;
        }
        // A cache hit skips inflation and image loading entirely. The cached view has no parent
        // because destroyItem removed it, so addView below can attach it again.
        View view = cacheView.get(position);
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.layout_photo_view, container, false);
            view.setTag(position);
            PhotoView mPhotoView = view.findViewById(R.id.photoview);
            mPhotoView.setScaleType(ImageView.ScaleType.CENTER);
            RequestOptions options = new RequestOptions().fitCenter();
            ImageLoader.displayImage(mPhotoView, images.get(position), options);
            // Both listeners send the same empty message 1, so a tap on the image and a tap on the
            // area around it reach the handler alike. A null handler just drops the tap.
            mPhotoView.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
                @Override
                public void onPhotoTap(View view, float x, float y) {
                    LogUtil.e("mPhotoView setOnPhotoTapListener: " + mHandler);
                    if (mHandler != null)
                        mHandler.sendEmptyMessage(1);
                }
            });
            mPhotoView.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
                @Override
                public void onViewTap(View view, float x, float y) {
                    LogUtil.e("mPhotoView setOnViewTapListener: " + mHandler);
                    if (mHandler != null)
                        mHandler.sendEmptyMessage(1);
                }
            });
            cacheView.put(position, view);
        }
        container.addView(view);
        return view;
    }

    @Override
    public int getCount() {
        return images.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Only detaches the page; the view stays in cacheView for reuse.
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(Object object) {
        if (refresh) {
            // POSITION_NONE makes the ViewPager destroy and re-instantiate the page. With the
            // emptied cache, that inflates a new view from the current list.
            return POSITION_NONE;
        }
        return super.getItemPosition(object);
    }

}
