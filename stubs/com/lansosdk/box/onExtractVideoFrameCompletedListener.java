// Stand-in for the LanSong video SDK (not served by Maven), which hands its work to ffmpeg: called when
// ExtractVideoFrame has delivered all its frames. Written from the app's callers.
package com.lansosdk.box;

public interface onExtractVideoFrameCompletedListener {
    void onCompleted(ExtractVideoFrame v);
}
