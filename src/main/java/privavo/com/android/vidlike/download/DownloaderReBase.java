/*
 * Shared state for one download task: the persisted record and its DAO, the current DownloadStatus
 * code, progress, and a speed value, read through getters. FileDownloaderRe fills these in and
 * overrides the getters.
 */
package privavo.com.android.vidlike.download;

import privavo.com.android.vidlike.greendao.bean.FileDownloadData;
import privavo.com.android.vidlike.greendao.gen.FileDownloadDataDao;

public class DownloaderReBase {
    public static final String TAG = "OverSeaLog_DownloaderReBase";
    public String fileSaveDirStr;
    public FileDownloadData downloadData;
    /** 下载状态 */
    public int Newstatus;
    /** 下载进度 */
    public int downloadprogress;
    public long speed = 0;
    public FileDownloadDataDao dao;

    public long getSpeed() {
        return speed;
    }

    public FileDownloadData getDownloadData() {
        return downloadData;
    }

    public int getStatus() {
        return Newstatus;
    }

}
