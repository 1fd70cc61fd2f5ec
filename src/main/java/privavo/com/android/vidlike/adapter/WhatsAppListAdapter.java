/*
 * Binds each FileInfoEntity by type. Globals.FILE_TYPE_VIDEO rows get a video-frame thumbnail and
 * the play mark, and every other type is treated as a picture. The list is kept by reference and
 * read again on each call. viewPhoto rebuilds the picture list from it at tap time, so it follows
 * the list as it is then.
 */
package privavo.com.android.vidlike.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import privavo.com.android.vidlike.R;
import privavo.com.android.vidlike.activity.PhotoViewActivity;
import privavo.com.android.vidlike.activity.VideoPlayActivity;
import privavo.com.android.vidlike.entity.FileInfoEntity;
import privavo.com.android.vidlike.utils.Globals;
import privavo.com.android.vidlike.utils.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the WhatsApp status screen: the status picture or video frame, a play mark on videos
 * and the file size. A tap shows the status, pictures in the photo viewer, videos in the player.
 * The context may be the application, so screens are started as new tasks.
 */
public class WhatsAppListAdapter extends BaseAdapter {

    private Context mContext;
    private List<FileInfoEntity> mList;

    public WhatsAppListAdapter(Context context, List<FileInfoEntity> list) {
        mContext = context;
        mList = list;
    }

    @Override
    public int getCount() {
        // A null list counts as empty.
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Passing the parent with false takes the row's layout params from the list, but
            // leaves adding the row to the list itself.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item_whatsapp, parent, false);
            holder = new ViewHolder();
            holder.iv_thumbnail = convertView.findViewById(R.id.iv_thumbnail);
            holder.iv_play_btn = convertView.findViewById(R.id.iv_play_btn);
            holder.tv_file_size = convertView.findViewById(R.id.tv_file_size);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final FileInfoEntity info = mList.get(position);
        // Visibility is set in both branches because a recycled row may last have shown the other
        // type.
        if (info.getFileType() == Globals.FILE_TYPE_VIDEO) {
            holder.iv_play_btn.setVisibility(View.VISIBLE);
            ImageLoader.loadThumbnailByVideoPath(mContext, info.getFilePath(), info.getWidth(), info.getHeight(), holder.iv_thumbnail);
        } else {
            holder.iv_play_btn.setVisibility(View.GONE);
            ImageLoader.displayImage(holder.iv_thumbnail, info.getFilePath());
        }
        holder.tv_file_size.setText(info.getFileSizeStr());
        // A new listener is set on each bind and captures this row's entity, so a recycled view
        // opens its current item.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (info.getFileType() == Globals.FILE_TYPE_VIDEO) {
                    playVideo(info);
                } else {
                    viewPhoto(info);
                }
            }
        });
        return convertView;
    }

    private void playVideo(FileInfoEntity info) {
        Intent intent = new Intent(mContext, VideoPlayActivity.class);
        intent.putExtra(Globals.PARAMS_VIDEO_PATH, info.getFilePath());
        intent.putExtra(Globals.PARAMS_VIDEO_WIDTH, info.getWidth());
        intent.putExtra(Globals.PARAMS_VIDEO_HEIGHT, info.getHeight());
        intent.putExtra(Globals.PARAMS_VIDEO_NAME, info.getFileName());
        intent.putExtra(Globals.PARAMS_FILE_SOURCE, info.getFileSource());
        intent.putExtra(Globals.PARAMS_FILE_SIZE, info.getFileSizeStr());
        intent.putExtra(Globals.PARAMS_FILE_SIZE_INT, info.getFileSize());
        // Sent as a String after integer division by 1000, so 65432 becomes "65" and the remainder
        // is dropped.
        intent.putExtra(Globals.PARAMS_FILE_TIME, info.getDuration() / 1000 + "");
        // NEW_TASK is required when mContext is not an activity; starting an activity from such a
        // context without it throws.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
    }

    /**
     * Opens the photo viewer on the status pictures, at the tapped one.
     */
    private void viewPhoto(FileInfoEntity info) {
        // The index is taken before the add, so it is the tapped picture's place among pictures
        // only. For [pic A, video, pic B], tapping B gives imgList [A, B] and selPage 1. The
        // entity is matched by reference, which works because both come from mList; if it is not
        // found, selPage stays 0.
        ArrayList<String> imgList = new ArrayList<>();
        int selPage = 0;
        for (FileInfoEntity entity : mList) {
            if (entity.getFileType() != Globals.FILE_TYPE_VIDEO) {
                if (entity == info) {
                    selPage = imgList.size();
                }
                imgList.add(entity.getFilePath());
            }
        }
        Intent intent = new Intent(mContext, PhotoViewActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putStringArrayListExtra("imgList", imgList);
        intent.putExtra("selPage", selPage);
        mContext.startActivity(intent);
    }

    private static class ViewHolder {
        ImageView iv_thumbnail;
        ImageView iv_play_btn;
        TextView tv_file_size;
    }
}
