/*
 * Stacks a VideoView and a hidden thumbnail ImageView in a FrameLayout. A tap anywhere toggles
 * playback. setVideoData installs the listeners that loop the player and hide the thumbnail on the
 * first rendered frame before it sets the path. onDestroy stops playback.
 */
package privavo.com.android.vidlike.view;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.VideoView;

/**
 * Plays one local video in a loop; a tap pauses or resumes it. An image view over the video can
 * show a thumbnail until the first frame is drawn.
 */
public class MyCustomVideoView extends FrameLayout {
    private final VideoView videoView;
    private final ImageView imageThumbnail;

    public MyCustomVideoView(Context context) {
        this(context, null);
    }

    public MyCustomVideoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MyCustomVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        videoView = new VideoView(context);
        // The video is centred at its own size, and the thumbnail is added after it so it is drawn
        // on top.
        addView(videoView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        imageThumbnail = new ImageView(context);
        imageThumbnail.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // Starts hidden; callers fill it and make it visible through getImageThumbnail.
        imageThumbnail.setVisibility(GONE);
        addView(imageThumbnail, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap pauses when playing and otherwise starts, which also resumes after a
                // pause.
                if (videoView.isPlaying()) {
                    videoView.pause();
                } else {
                    videoView.start();
                }
            }
        });
    }

    public ImageView getImageThumbnail() {
        return imageThumbnail;
    }

    /**
     * Starts playing the file at the path, looping.
     */
    public void setVideoData(String path) {
        // The listeners are attached before setVideoPath so preparation can't finish before they
        // are in place.
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // Looping is set on the prepared player, so playback restarts at the end without a
                // completion listener.
                mp.setLooping(true);
                videoView.start();
            }
        });
        videoView.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                // The thumbnail is hidden only when the first frame is actually drawn, not at
                // prepare time, so no empty frame shows in between; returning false leaves the
                // event unhandled.
                if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                    imageThumbnail.setVisibility(GONE);
                }
                return false;
            }
        });
        videoView.setVideoPath(path);
    }

    /**
     * Stops the player; setVideoData must be called again to play after this.
     */
    public void onDestroy() {
        videoView.stopPlayback();
    }
}
