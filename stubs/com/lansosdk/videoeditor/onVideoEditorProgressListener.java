// Stand-in for the LanSong video SDK (not served by Maven), handing the work to ffmpeg: the progress
// callback of VideoEditor. Written from the app's callers.
package com.lansosdk.videoeditor;

/**
 * Progress of one VideoEditor run, 0 to 100. It is called on the main thread.
 */
public interface onVideoEditorProgressListener {
    void onProgress(VideoEditor v, int percent);
}
