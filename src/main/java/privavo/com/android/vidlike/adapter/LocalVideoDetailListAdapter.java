/*
 * Binds each local video entry to a row that holds a custom video view and a cover image. The view
 * gets the file's URI plus name, source, size and a duration string, and the adapter's fixed
 * currentType picks the value passed to setFromProduct. The cover falls back to the video file
 * itself when the thumbnail file is absent.
 */
package privavo.com.android.vidlike.adapter;

import android.app.Activity;
import android.net.Uri;
import android.widget.ImageView;

import privavo.com.android.vidlike.R;
import privavo.com.android.vidlike.entity.FileInfoEntity;
import privavo.com.android.vidlike.utils.FileUtil;
import privavo.com.android.vidlike.utils.ImageLoader;
import privavo.com.android.vidlike.utils.Logger;
import privavo.com.android.vidlike.view.MyVideoView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

public class LocalVideoDetailListAdapter extends BaseQuickAdapter<FileInfoEntity, BaseViewHolder> {

    private Activity activity;
    private int currentType;

    public LocalVideoDetailListAdapter(int layoutResId, Activity activity, int currentType) {
        // Starts without a data list, so rows exist only once data is supplied to the base
        // adapter.
        super(layoutResId);
        this.activity = activity;
        this.currentType = currentType;
    }


    @Override
    protected void convert(final BaseViewHolder helper, final FileInfoEntity item) {
        final MyVideoView videoView = helper.getView(R.id.videoView);
        String filePath = item.getFilePath();
        Logger.d("filePath=====" + filePath);
        String fileName = item.getFileName();
        int width = item.getWidth();
        int height = item.getHeight();
        String fileSource = item.getFileSource();
        String fileSizeStr = item.getFileSizeStr();
        long fileSize = item.getFileSize();
        // Integer division truncates, so a duration of 12500 becomes "12".
        String durationStr = String.valueOf(item.getDuration() / 1000);

        videoView.setVideoURI(Uri.parse(filePath), fileName, fileSource, fileSizeStr, fileSize, durationStr, activity);
        // Only types 1 and 3 set a value (1 gives 2, 3 gives 1); any other type leaves the view's
        // own setting in place.
        if (currentType == 1) {
            videoView.setFromProduct(2);
        } else if (currentType == 3) {
            videoView.setFromProduct(1);
        }
        ImageView iv_thumbnial = helper.getView(R.id.iv_coverImage);

        // If no thumbnail file exists on disk, the loader is given the video path and the entry's
        // width and height instead.
        String thumbnailPath = item.getThumbnailPath();
        if (!FileUtil.fileIsExists(thumbnailPath)) {
            thumbnailPath = item.getFilePath();
        }
        ImageLoader.loadThumbnailByVideoPath(iv_thumbnial.getContext(), thumbnailPath, width, height, iv_thumbnial);
    }
}
