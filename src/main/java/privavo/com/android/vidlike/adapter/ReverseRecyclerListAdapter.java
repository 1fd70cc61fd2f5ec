/*
 * Shows local media entries as thumbnails with a duration label. On a thumbnail tap, it checks the
 * file's size and duration before handing its path to the listener. onBindViewHolder picks the
 * entry, falling back to the last one past the end. changeViewData then loads the thumbnail with
 * Glide, sets the duration text and installs the tap check. Entries outside the limits produce a
 * toast instead of a callback.
 */
package privavo.com.android.vidlike.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import privavo.com.android.vidlike.R;
import privavo.com.android.vidlike.entity.FileInfoEntity;
import privavo.com.android.vidlike.utils.AppToastUtil;
import privavo.com.android.vidlike.utils.FileUtil;
import privavo.com.android.vidlike.utils.ScreenUtil;
import privavo.com.android.vidlike.utils.SystemUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;
import java.util.List;

public class ReverseRecyclerListAdapter extends
        RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;
    private OnItemClickListener onItemClickListener;
    private ArrayList<FileInfoEntity> mVideoList;


    public ReverseRecyclerListAdapter(Context mContext, List<FileInfoEntity> list,
                                      OnItemClickListener onItemClickListener) {
        this.mContext = mContext;
        this.onItemClickListener = onItemClickListener;
        // The cast needs an ArrayList or null; any other List implementation throws
        // ClassCastException here, and setListData has the same rule.
        mVideoList = (ArrayList<FileInfoEntity>) list;
    }

    public void setListData(List<FileInfoEntity> list) {
        this.mVideoList = (ArrayList<FileInfoEntity>) list;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.view_local_media_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        holder.itemView.setTag(position);
        FileInfoEntity fileInfoEntity = null;
        // Past the end, the last entry is used, e.g. position 4 on a 2-entry list binds entry 1.
        // An empty list binds nothing and leaves the recycled row as it was.
        if (position < mVideoList.size()) {
            fileInfoEntity = mVideoList.get(position);
        } else {
            if (mVideoList.size() > 0) {
                fileInfoEntity = mVideoList.get(mVideoList.size() - 1);
            }
        }

        if (fileInfoEntity != null) {
            changeViewData((ViewHolder) holder, fileInfoEntity, position);
        }
    }

    @Override
    public int getItemCount() {
        return mVideoList == null ? 0 : mVideoList.size();
    }


    private void changeViewData(ViewHolder holder, FileInfoEntity videoInfo, int position) {
        if (holder != null) {
            // Thumbnail side is a quarter of the screen width after subtracting 50, by integer
            // division; e.g. a width of 1080 gives 1030 / 4 = 257.
            int imageSize = (ScreenUtil.getScreenWidth() - 50) / 4;
            String thumbnailPath = videoInfo.getThumbnailPath();
            // If the stored thumbnail file is missing, Glide is given the media file itself to
            // draw the preview from.
            if (!FileUtil.fileIsExists(thumbnailPath)) {
                thumbnailPath = videoInfo.getFilePath();
            }
            RequestOptions options = new RequestOptions().override(imageSize, imageSize);
            Glide.with(mContext).load(thumbnailPath).apply(options).into(holder.image_thumb);
            holder.text_duration.setText(SystemUtils.getDuration(videoInfo.getDuration()));
            // The listener goes on the thumbnail only, not the whole row, and uses the entry
            // captured at bind time.
            holder.image_thumb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Accepts files under 52,428,800 bytes (50 × 1024 × 1024) with a duration of
                    // at most 180000. Below 3000, a too-short toast shows instead. E.g. a 10 MB
                    // file of duration 2000 gets the short toast, while one of duration 200000
                    // gets the same too-large message as an oversized file.
                    if (videoInfo.getFileSize() < 50 * 1024 * 1024 && videoInfo.getDuration() <= 180000) {
                        if (videoInfo.getDuration() < 3000) {
                            AppToastUtil.getInstance().toastImageFail(mContext, "所选视频时间太短，无法制作");
                        } else if (onItemClickListener != null) {
                            // Hands over the media file path, not the thumbnail path used for
                            // display.
                            onItemClickListener.onItemClickListner(videoInfo.getFilePath());
                        }
                    } else {
                        AppToastUtil.getInstance().toastImageFail(mContext, mContext.getString(R.string.text_reverse_file_too_large));
                    }
                }
            });
        }
    }


    /**
     * Caches the thumbnail and duration views of one row so binding does not look them up again.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final View mView;

        ImageView image_thumb;
        TextView text_duration;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            image_thumb = view.findViewById(R.id.image_thumb);
            text_duration = view.findViewById(R.id.text_duration);
        }
    }

    /**
     * Receives the file path of an entry that passed the size and duration checks.
     */
    public interface OnItemClickListener {
        void onItemClickListner(String url);
    }

}
