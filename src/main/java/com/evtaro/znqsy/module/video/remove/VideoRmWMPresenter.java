/*
 * Converts the user's box from the shown frame's pixels to video pixels and keeps it. On save it
 * clamps the box inside the frame and encodes a copy of the video with a delogo filter over that
 * area. setRect must run before removeWaterMark; until then, saving only shows a message.
 * videoWidth, videoHeight and videoPath come from the inherited presenter.
 */
package com.evtaro.znqsy.module.video.remove;

import android.graphics.Rect;

import com.blankj.utilcode.util.StringUtils;
import com.evtaro.znqsy.R;
import com.evtaro.znqsy.module.video.VideoWMPresenter;
import com.evtaro.znqsy.module.video.VideoWMView;
import com.seldarel.commonlib.utils.toast.ToastUtil;

/**
 * Removes a watermark from a video: the user boxes it on a frame of the video, and every frame has
 * that box filled in from the pixels around it (ffmpeg's delogo filter). The result is a new video
 * in the video save folder; the source stays as it is.
 */
public class VideoRmWMPresenter extends VideoWMPresenter {

    /** The box in video pixels, or null while the user has drawn none. */
    private Rect logoRect;

    public VideoRmWMPresenter(VideoWMView view) {
        super(view);
    }

    /**
     * The box drawn on the shown frame (showWidth x showHeight pixels), kept in video pixels.
     */
    public void setRect(Rect rect, int showWidth, int showHeight) {
        // Without a measured view or a known video width, no box is kept and any earlier box
        // stays.
        if (showWidth <= 0 || showHeight <= 0 || videoWidth <= 0) {
            return;
        }
        // Each axis scales on its own. For example, a 1920x1080 video shown at 960x540 gives a
        // factor of 2 on both axes, so a shown box of 100,50-300,150 becomes 200,100-600,300.
        float scaleX = videoWidth * 1f / showWidth;
        float scaleY = videoHeight * 1f / showHeight;
        logoRect = new Rect(Math.round(rect.left * scaleX), Math.round(rect.top * scaleY),
                Math.round(rect.right * scaleX), Math.round(rect.bottom * scaleY));
    }

    /**
     * Writes the video without the boxed watermark, then tells the file lists and closes the
     * screen.
     */
    public void removeWaterMark() {
        if (logoRect == null) {
            ToastUtil.showMessage(StringUtils.getString(R.string.text_no_operation));
            return;
        }
        // The writer works on its own copy of the box, so later changes to logoRect do not reach
        // it.
        final Rect rect = new Rect(logoRect);
        save(new Writer() {
            @Override
            public boolean write(String outPath) {
                return removeWaterMark(rect, outPath);
            }
        });
    }

    /**
     * Fills rect (video pixels) of every frame of the video from its surroundings, into dstPath.
     * The box is kept one pixel inside the left and top edges and two inside the right and bottom
     * ones, as delogo needs pixels around it.
     */
    private boolean removeWaterMark(Rect rect, String dstPath) {
        // Frames narrower or shorter than 5 pixels leave no room for a box inside the margins
        // applied below.
        if (videoWidth < 5 || videoHeight < 5) {
            return false;
        }
        // For a 1280x720 video and a box of 0,700-1300,720 this gives left 1, top 700, right 1278
        // and bottom 718, so w=1277 and h=18. Right and bottom are never below left+1 and top+1,
        // so the box is always at least 1x1.
        int left = Math.max(1, Math.min(rect.left, videoWidth - 3));
        int top = Math.max(1, Math.min(rect.top, videoHeight - 3));
        int right = Math.max(left + 1, Math.min(rect.right, videoWidth - 2));
        int bottom = Math.max(top + 1, Math.min(rect.bottom, videoHeight - 2));
        String filter = "delogo=x=" + left + ":y=" + top + ":w=" + (right - left) + ":h=" + (bottom - top);
        // Only the first video stream and, if present, the first audio stream are kept in the
        // output.
        return encode(dstPath, "-i", videoPath, "-map", "0:v:0", "-map", "0:a:0?", "-vf", filter);
    }
}
