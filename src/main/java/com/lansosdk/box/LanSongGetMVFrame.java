/*
 * Decodes a color video and a matching alpha video side by side and returns each combined frame as
 * an ARGB Bitmap. prepare checks that both files have a video track, opens one native decoder
 * handle per file, and sizes an int pixel buffer to one frame. getMVFrame prepares on first use,
 * has BoxDecoder fill the buffer for a requested timestamp, and copies it into a new Bitmap.
 * release frees both handles and zeroes them so a second call is harmless.
 */
package com.lansosdk.box;

import android.graphics.Bitmap;

import java.nio.Buffer;
import java.nio.IntBuffer;

public class LanSongGetMVFrame {
    /**
     * Native decoder handles; zero means not opened or already released.
     */
    private long alphaDecoder;
    private long colorDecoder;

    private int frameWidth;
    private int frameHeight;
    /**
     * Holds one frame of ARGB pixels, frameWidth * frameHeight ints; it is reused for every frame.
     */
    private IntBuffer pixelBuffer;

    private long currentFramePts = 0;
    private boolean prepared;
    private boolean endReached = false;
    private String colorPath;
    private String alphaPath;
    public BoxMediaInfo mediaInfo;

    public LanSongGetMVFrame(String colorvideo, String alphaVideo) {
        this.colorPath = colorvideo;
        this.alphaPath = alphaVideo;
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        // Releases the native decoders if the caller never did; the zeroed handles make this a
        // no-op after an explicit release.
        release();
    }


    public long getCurrentFramePts() {
        return currentFramePts;
    }

    public Bitmap getMVFrame() {
        return getMVFrame(-1);
    }

    public Bitmap getMVFrame(long requestPts) {
        // If an earlier prepare failed, it is retried on every call.
        if (!prepared) {
            prepare();
        }
        if (prepared) {
            // The returned timestamp is kept so getCurrentFramePts reports the frame just decoded.
            currentFramePts = BoxDecoder.decoderGetFrame(this.colorDecoder, alphaDecoder, requestPts, pixelBuffer.array(), false);
            if (!BoxDecoder.decoderIsEnd(this.colorDecoder)) {
                Bitmap bimap = Bitmap.createBitmap(frameWidth, frameHeight, Bitmap.Config.ARGB_8888);
                ((Buffer) pixelBuffer).rewind();
                bimap.copyPixelsFromBuffer(pixelBuffer);
                endReached = false;
                return bimap;
            } else {
                endReached = true;
            }
        }
        // Null means either that prepare failed or that the color decoder reported end of stream.
        return null;
    }

    public boolean isEnd() {
        return endReached;
    }


    /**
     * 传入两个解码路径, 两个视频都需要有视频轨道;<br>
     * <p>
     * 这里不提供音频的流程.
     */
    public boolean prepare() {
        boolean result = false;
        BoxMediaInfo colorMediaInfo = new BoxMediaInfo(this.colorPath);
        BoxMediaInfo alphaMediaInfo = new BoxMediaInfo(this.alphaPath);

        if (colorMediaInfo.prepare()) {
            if (colorMediaInfo.isHaveVideo()) {
                if (alphaMediaInfo.prepare()) {
                    if (alphaMediaInfo.isHaveVideo()) {
                        this.colorDecoder = BoxDecoder.decoderInit(this.colorPath);
                        this.alphaDecoder = BoxDecoder.decoderInit(this.alphaPath);

                        // Width comes from the color video and height from the alpha video; for a
                        // 720x1280 pair the buffer holds 921,600 ints.
                        frameWidth = colorMediaInfo.vWidth;
                        frameHeight = alphaMediaInfo.vHeight;
                        pixelBuffer = IntBuffer.allocate(frameWidth * frameHeight);

                        result = true;
                    }
                }
            }
        }
        // Set only when both files parsed and both have video; otherwise both handles are left
        // untouched.
        prepared = result;
        return result;
    }

    public void release() {
        if (this.colorDecoder != 0) {
            BoxDecoder.decoderRelease(this.colorDecoder);
            this.colorDecoder = 0;
        }
        if (this.alphaDecoder != 0) {
            BoxDecoder.decoderRelease(this.alphaDecoder);
            this.alphaDecoder = 0;
        }
    }
}
