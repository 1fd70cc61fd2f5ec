/*
 * Binds video entries into items that each hand a URI, metadata and the host activity's handler to
 * a MyVideoView, and show the video's first frame as a thumbnail. Guide entries play URIs supplied
 * by FileUtil instead of their file path. An empty path or any exception while binding shows an
 * error toast and finishes the host, if the host is a VerticalVideoActivity or a
 * NewVideoGuideActivity.
 */
package privavo.com.android.vidlike.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import privavo.com.android.vidlike.R;
import privavo.com.android.vidlike.activity.NewVideoGuideActivity;
import privavo.com.android.vidlike.activity.VerticalVideoActivity;
import privavo.com.android.vidlike.entity.FileInfoEntity;
import privavo.com.android.vidlike.utils.FileUtil;
import privavo.com.android.vidlike.utils.ToastUtil;
import privavo.com.android.vidlike.view.MyVideoView;

import java.util.ArrayList;

import oversea.com.android.app.core.log.LogPool;

public class VerciatlVideoAdapter extends RecyclerView.Adapter<VerciatlVideoAdapter.MyViewHolder>{

    private static final String TAG = "OverSeaLog_VerciatlVideoAdapter";

    /**
     * Expected to be one of the two video activities; any other context gets no video source set,
     * though a thumbnail is still attempted.
     */
    private Context mContext;
    private ArrayList<FileInfoEntity> mEntities;

    /**
     * A null list becomes an empty one.
     */
    public VerciatlVideoAdapter(Context context, ArrayList<FileInfoEntity> list){
        this.mContext =context;
        setmEntities(list);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext.getApplicationContext()).inflate(R.layout.video_play_item, parent, false);
        return new MyViewHolder(view);
    }

    class MyViewHolder extends RecyclerView.ViewHolder{
        ImageView img_thumb;
        MyVideoView videoView;
        public MyViewHolder(View view) {
            super(view);
            img_thumb = (ImageView)view.findViewById(R.id.vv_video_background);
            videoView =(MyVideoView) view.findViewById(R.id.vv_video_play);
        }
    }

    /**
     * Replacing the list here does not notify the adapter on its own.
     */
    public void setmEntities(ArrayList<FileInfoEntity> mEntities) {
        if(mEntities == null) {
            this.mEntities = new ArrayList<>();
        }else {
            this.mEntities = mEntities;
        }
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        LogPool.e(TAG,"position = "+position+","+mEntities.size());
        // The position indexes the list directly, with no bounds fallback.
        initVideo(mEntities.get(position),holder,position);
    }

    /**
     * init video
     * @param item
     */
    private void initVideo(FileInfoEntity item,MyViewHolder holder,int position){
        try{
            String videoPath = item.getFilePath();
            String videoName = item.getFileName();
            LogPool.d(TAG,"videoplay videoName:"+videoName+",videoPath:"+videoPath);
            // A null or empty path counts as a failure: toast, then finish the host.
            if(TextUtils.isEmpty(videoPath)) {
                ToastUtil.shortToast(mContext.getString(R.string.video_play_error));
                if (mContext instanceof VerticalVideoActivity) {
                    ((VerticalVideoActivity)mContext).finish();
                } else if(mContext instanceof NewVideoGuideActivity) {
                    ((NewVideoGuideActivity)mContext).finish();
                }
                return;
            }
            String videoSource = item.getFileSource();
            String videoSize = item.getFileSizeStr();
            // Milliseconds become whole seconds as text, e.g. 65999 gives "65" because the
            // division truncates.
            String videoDuration = "" + item.getDuration()/1000L;
            // A guide status of 1 marks a guide video.
            boolean isGuideVideo = item.getGuideStatus() == 1 ? true : false;
            LogPool.d(TAG,"videoplay isGuideVideo:"+isGuideVideo);
            Uri uri = null;
            // In NewVideoGuideActivity position 0 gets the first guide URI and every other
            // position the second; any other host gets the single guide URI.
            if(isGuideVideo) {
                if(mContext instanceof NewVideoGuideActivity) {
                    if(position == 0) {
                        uri = FileUtil.getNewGuideVideoOneUri();
                    } else {
                        uri = FileUtil.getNewGuideVideoTwoUri();
                    }
                } else {
                    uri = FileUtil.getGuideVideoUri();
                }
                holder.videoView.setIsGuideVideo(isGuideVideo);
            } else {
                uri = Uri.parse(videoPath);
            }
            // Each host passes its own handler, and the call is made with 0L as the fifth
            // argument.
            if (mContext instanceof VerticalVideoActivity) {
                holder.videoView.setVideoURI(uri, videoName, videoSource,
                        videoSize, 0L, videoDuration, ((VerticalVideoActivity) mContext).getmHandler());
            } else if (mContext instanceof NewVideoGuideActivity) {
                holder.videoView.setVideoURI(uri, videoName, videoSource,
                        videoSize, 0L, videoDuration, ((NewVideoGuideActivity) mContext).getmHandler());
            }
            LogPool.d(TAG,"videoplay start:"+uri.getPath());
            // The thumbnail is the frame at time 0; the retriever is released in the finally block
            // even if reading the frame throws.
            MediaMetadataRetriever media = new MediaMetadataRetriever();
            try {
                media.setDataSource(mContext,uri);
                Bitmap bmp = media.getFrameAtTime(0L);
                holder.img_thumb.setImageBitmap(bmp);
            } finally {
                media.release();
            }
        }catch(Exception e){
            // Any failure while binding is logged, shown as a toast, and ends the host activity.
            LogPool.e(TAG,"videoplay error:"+e.getMessage());
            e.printStackTrace();
            ToastUtil.shortToast(mContext.getString(R.string.video_play_error));
            if(mContext instanceof VerticalVideoActivity){
                ((VerticalVideoActivity)mContext).finish();
            }else if(mContext instanceof NewVideoGuideActivity) {
                ((NewVideoGuideActivity)mContext).finish();
            }
        }
    }


    @Override
    public int getItemCount() {
        return mEntities.size();
    }
}
