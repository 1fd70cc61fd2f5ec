/*
 * Stand-in for the M3U8 downloader library (com.hdl.m3u8), not served by Maven: the listener of
 * M3U8DownloadTask, called on the task's download thread.
 */
package com.hdl.m3u8.bean;

public interface OnDownloadListener {
    void onStart();

    void onError(Throwable errorMsg);

    /**
     * After each segment: bytes downloaded so far, segment count, segments done.
     */
    void onDownloading(long itemFileSize, int totalTs, int curTs);

    /**
     * Bytes downloaded so far, reported while a segment is read.
     */
    void onProgress(long curLength);

    void onSuccess();
}
