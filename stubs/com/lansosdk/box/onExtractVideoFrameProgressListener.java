// Stand-in for the LanSong video SDK (not served by Maven), which hands its work to ffmpeg: called with
// each frame ExtractVideoFrame takes out of the video. Written from the app's callers.
package com.lansosdk.box;

import android.graphics.Bitmap;

public interface onExtractVideoFrameProgressListener {
    /** ptsUs: the frame's time in the video, in microseconds. */
    void onExtractBitmap(Bitmap bmp, long ptsUs);
}
