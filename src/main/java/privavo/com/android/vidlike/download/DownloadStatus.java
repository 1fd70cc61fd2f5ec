/*
 * Integer state codes for a download, from 0 (normal) to 8 (complete). FileDownloaderRe keeps one
 * of them in its status field and writes it into the persisted FileDownloadData record through
 * setState.
 */
package privavo.com.android.vidlike.download;

public class DownloadStatus {

    public static final int STATE_NORMAL = 0;
    /**待更新*/
    public static final int STATE_UPDATE = 1;
    /** 等待下载 */
    public static final int STATE_WAITTING_DOWNLOAD = 2;
    /** 连接中*/
    public static final int STATE_CONNECTING = 3;
    /** 下载中 */
    public static final int STATE_DOWNLOADING = 4;
    /** 下载异常 */
    public static final int STATE_DOWNLOADING_EXCEPTION = 5;
    /**网络异常*/
    public static final int STATE_DOWNLOADING_NETEXCEPTION = 6;
    /**暂停  */
    public static final int STATE_PAUSE = 7;
    /** 完成 */
    public static final int STATE_COMPLETE = 8;

}
