/*
 * Shows video frames as a horizontal strip of thumbnails that grows as bitmaps are added one at a
 * time. Each cell is sized to one fifteenth of VideoReverseActivity.VIDEO_FRAMES_WIDTH.
 */
package privavo.com.android.vidlike.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import privavo.com.android.vidlike.R;
import privavo.com.android.vidlike.activity.ae.VideoReverseActivity;

import java.util.ArrayList;
import java.util.List;

public class VideoReverseAdapter extends RecyclerView.Adapter {
    /**
     * Frames in the order they were added; position equals this list's index.
     */
    private List<Bitmap> mBitmaps = new ArrayList<>();
    private LayoutInflater mInflater;

    public VideoReverseAdapter(Context context) {
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new TrimmerViewHolder(mInflater.inflate(R.layout.video_thumb_item_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Bitmap bitmap = mBitmaps.get(position);
        ((TrimmerViewHolder) holder).thumbImageView.setImageBitmap(bitmap);
    }

    @Override
    public int getItemCount() {
        return mBitmaps.size();
    }

    /**
     * Every added frame refreshes the whole list, not just the new row.
     */
    public void addBitmaps(Bitmap bitmap) {
        mBitmaps.add(bitmap);
        notifyDataSetChanged();
    }
    private final class TrimmerViewHolder extends RecyclerView.ViewHolder {

        ImageView thumbImageView;

        TrimmerViewHolder(View itemView) {
            super(itemView);
            thumbImageView = (ImageView) itemView.findViewById(R.id.thumb);
            ViewGroup.LayoutParams params = thumbImageView.getLayoutParams();
            // The thumb view's parent must be a LinearLayout, otherwise this cast throws.
            LinearLayout.LayoutParams paras = (LinearLayout.LayoutParams)params;
            // Integer division: a 1080-pixel frame strip gives 72-pixel cells.
            paras.width = VideoReverseActivity.VIDEO_FRAMES_WIDTH / 15;
            thumbImageView.setLayoutParams(paras);
        }
    }
}
