package privavo.com.android.vidlike.download;

/**
 * Callback for download events in the UI, keyed by the record id as a string.
 */
public interface MyDownloadListner {
    /**
     * 下载失败
     * @param downloadDataId
     */
    void onFailure(String downloadDataId);

    /**
     * 下载成功
     * @param downloadDataId
     */
    void onFinished(String downloadDataId);

    /**
     * 开始下载
     * @param downloadDataId
     */
    void onStart(String downloadDataId);

    /**
     * 正在下载，刷新UI
     * @param downloadDataId
     */
    void onProgress(String downloadDataId, int downloadprogress, int status);

    /**
     * 刷新UI
     * @param downloadDataId
     */
    void onUpdate(String downloadDataId);

    /**
     * 暂停下载
     * @param downloadDataId
     */
    void onPause(String downloadDataId);

    /**
     * 取消下载
     * @param downloadDataId
     */
    void onCancel(String downloadDataId);

    /**
     * 更新所有固定的UI
     */
    void updateVisiable();
}
