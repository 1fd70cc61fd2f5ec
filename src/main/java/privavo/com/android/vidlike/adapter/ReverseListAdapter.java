/*
 * Binds a list of ReverseBean items into a RecyclerView, each row showing the item's cover image,
 * and passes a row click to the listener given at construction along with the bean and its
 * position. setListData swaps the list and redraws every row, and a null list shows as empty.
 */
package privavo.com.android.vidlike.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import privavo.com.android.vidlike.R;
import privavo.com.android.vidlike.entity.ReverseBean;
import privavo.com.android.vidlike.utils.ImageLoader;

import java.util.List;

public class ReverseListAdapter extends RecyclerView.Adapter<ReverseListAdapter.ViewHolder> {
    private Context mContext;
    private List<ReverseBean> reverseItemBeanList;
    private OnItemClickListener onItemClickListener;

    public ReverseListAdapter(Context mContext, List<ReverseBean> list, OnItemClickListener onItemClickListener) {
        this.mContext = mContext;
        this.reverseItemBeanList = list;
        this.onItemClickListener = onItemClickListener;
    }

    public void setListData(List<ReverseBean> list) {
        this.reverseItemBeanList = list;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.view_video_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return reverseItemBeanList == null ? 0 : reverseItemBeanList.size();
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // The position is stored on the row so code holding only the view can recover which entry
        // it shows.
        holder.itemView.setTag(position);
        ReverseBean reverseItemBean = null;
        // Positions past the end fall back to the last item, e.g. position 5 on a 3-item list
        // binds item 2. On an empty list nothing is bound, and the recycled row keeps whatever it
        // last showed.
        if (position < reverseItemBeanList.size()) {
            reverseItemBean = reverseItemBeanList.get(position);
        } else {
            if (reverseItemBeanList.size() > 0) {
                reverseItemBean = reverseItemBeanList.get(reverseItemBeanList.size() - 1);
            }
        }

        if (holder != null && reverseItemBean != null) {
            ImageLoader.displayImage5(holder.image_bg, reverseItemBean.getCover(), 3, R.mipmap.ae_place_roud);
            final ReverseBean finalReverseItemBean = reverseItemBean;
            // The lambda captures the bound position. A fallback row therefore reports its own
            // position with the last item's bean, e.g. 5 with item 2.
            holder.mView.setOnClickListener(view -> {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClickListener(finalReverseItemBean, position);
                }
            });
        }
    }


    /**
     * Holds the row root and its image views, looked up once per inflated row so binding avoids
     * repeated findViewById calls.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final View mView;

        ImageView image_bg;
        ImageView image_play;


        public ViewHolder(View view) {
            super(view);
            mView = view;
            image_bg = view.findViewById(R.id.image_bg);
            image_play = view.findViewById(R.id.image_play);
        }
    }

    /**
     * Receives the clicked bean and the adapter position it was bound at.
     */
    public interface OnItemClickListener {
        void onItemClickListener(ReverseBean reverseItemBean, int position);
    }


}
