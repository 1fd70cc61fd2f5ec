/*
 * Drives one M3U8 download for a single FileDownloadData record. The constructor prepares the save
 * directory and DAO, and downloadM3u8 starts an M3U8DownloadTask whose listener feeds progress,
 * completion and errors back into this object. State changes are written to the record and
 * persisted through greenDAO, either by setStatus or by the private DAO helpers.
 * M3u8DownloadManager is told by record id about progress checks, finishing and exceptions.
 * Failures are sorted by exception type and message text into a status, an error code, an
 * analytics code and at most one automatic restart per instance, tracked by retred.
 */
package privavo.com.android.vidlike.download.m3u8;

import android.os.Build;

import privavo.com.android.vidlike.download.DownloadStatus;
import privavo.com.android.vidlike.download.DownloaderReBase;
import privavo.com.android.vidlike.greendao.GreenDaoManager;
import privavo.com.android.vidlike.greendao.bean.FileDownloadData;
import privavo.com.android.vidlike.utils.DeviceInfo;
import privavo.com.android.vidlike.utils.FileUtil;
import privavo.com.android.vidlike.utils.Logger;
import privavo.com.android.vidlike.utils.NetUtil;
import privavo.com.android.vidlike.utils.UmengEvent;

import com.hdl.m3u8.M3U8DownloadTask;
import com.hdl.m3u8.bean.OnDownloadListener;
import com.hdl.m3u8.utils.NetSpeedUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.net.SocketTimeoutException;
import java.util.HashMap;

import org.apache.http.conn.ConnectTimeoutException;

import oversea.com.android.app.core.base.CoreApplication;
import oversea.com.android.app.core.log.LogPool;

public class M3u8DownloadRe extends DownloaderReBase {

    /**
     * Values passed to setErrorcode: 1 when storage reports ENOENT, EIO or EROFS, and 2 when it
     * reports ENOSPC.
     */
    public static final int ERRORCODE_SDEXCEPTION = 1;
    public static final int ERRORCODE_NOSPACE = 2;
    private static final String OPEEN_FIALED_ENOENT = "open failed: ENOENT";
    private static final String TAG = "OverSeaLog_M3u8DownloadRe";

    /**
     * Byte count from the most recent onProgress call that moved forward. It is used to derive
     * speed, saved as the download size when an error occurs, and reset to 0 after file-system
     * errors.
     */
    private long lastLength=0;
    /**
     * Set once a failure has used up the single restart. Nothing here sets it back to false, so
     * later network failures go straight to STATE_DOWNLOADING_NETEXCEPTION or STATE_PAUSE.
     */
    private boolean retred = false;
    private int errorcode=0;
    /**
     * Size reported by the task's onDownloading callback. It is seeded from the saved record in
     * init and copied into the file size on completion.
     */
    public long downloadSize = 0L;

    private M3U8DownloadTask task1;
    /**
     * downloadData must already carry a file name and state. The DAO is looked up only when the
     * inherited dao field is null and a greenDAO session exists; otherwise it is left for
     * downloadDataInsertOrReplace to fetch later.
     */
    public M3u8DownloadRe(FileDownloadData downloadData, File fileSaveDir) {

        this.downloadData = downloadData;
        task1 = new M3U8DownloadTask(downloadData.getDownloadFileName());
        if(dao ==null){
            if (GreenDaoManager.getInstance().getSession() != null) {
                dao = GreenDaoManager.getInstance().getSession().getFileDownloadDataDao();
            }
        }
        init(downloadData, fileSaveDir);
    }

    /**
     * Creates the save directory if it is missing and stores its path on both this object and the
     * record. It also copies the record's state and size, so getStatus and downloadSize start from
     * the persisted values.
     */
    private void init(FileDownloadData downloadData, File fileSaveDir) {
        //判断目录是否存在
        if (!fileSaveDir.exists()) {
            fileSaveDir.mkdirs();
        }
        fileSaveDirStr = fileSaveDir.getPath();
        downloadData.setDownloadFileDir(fileSaveDirStr);
        Newstatus = downloadData.getState();
        this.downloadSize = downloadData.getDownloadSize();

    }


    /**
     * Marks the record as downloading and persists it before the task starts. The target path is
     * FileUtil's video directory plus the record's file name, not the fileSaveDir given to the
     * constructor. interruptDownloadException also calls this to restart, reusing the same task1
     * object.
     */
    public void downloadM3u8() {
        downloadData.setState(DownloadStatus.STATE_DOWNLOADING);
        downloadDataInsertOrReplace();
        String path;
        path = FileUtil.getDowanloadVideoFilePath() + File.separator + downloadData.getDownloadFileName();
        task1.setSaveFilePath(path);
        task1.download(downloadData.getDownloadURL(), new OnDownloadListener() {
            @Override
            public void onSuccess() {
                Logger.d(TAG, task1.getTaskId() + " 下载完成了");
                onComplete();
            }

            @Override
            public void onProgress(long current) {
                // Only forward movement counts. For example, lastLength 1000 and current 1500 give
                // speed 500 and set lastLength to 1500; a repeated or smaller value leaves both
                // unchanged.
                if(current - lastLength>0) {
                    speed = current - lastLength;
                    NetSpeedUtils netSpeedUtils = NetSpeedUtils.getInstance();
                    String strSpeed =  netSpeedUtils.displayFileSize(current - lastLength) + "/s";
                    Logger.d(TAG, task1.getTaskId() + "\tspeed = " + strSpeed + "\t length=" + speed);
                    lastLength = current;
                }
            }

            @Override
            public void onDownloading(long current, int total, int progress) {
                // Percentage from the task's counts: progress 3 of total 12 gives (3/12)*100 = 25.
                // With total 0, the float division yields Infinity, which casts to
                // Integer.MAX_VALUE, or NaN when progress is also 0, which casts to 0.
                int downloadprogress = (int) (((float) progress / (float) total) * 100);
                onDownloadProgress(downloadprogress, current);

            }

            @Override
            public void onStart() {
                Logger.d(TAG, task1.getTaskId() + "开始下载了");
            }

            @Override
            public void onError(Throwable errorMsg) {
                Logger.e(TAG, task1.getTaskId() + "出错了" + errorMsg);
                // onException records the failure and may restart the download from inside this
                // callback.
                onException(errorMsg);
            }
        });
    }

    public void stop() {
        task1.stop();
        downloadData.setState(DownloadStatus.STATE_PAUSE);
        downloadDataInsertOrReplace();
    }
    /**
     * Keeps Newstatus and the record's state in step and writes the record to the database on each
     * call. One failure in interruptDownloadException can trigger several such writes.
     */
    public void setStatus(int status) {
        LogPool.logd(TAG,"setStatus status=" + status +", id:"+downloadData.getId()+", name:"+downloadData.getDownloadFileName()+", source:"+downloadData.getFileSource());
        Newstatus = status;
        downloadData.setState(status);
        downloadDataInsertOrReplace();
    }

    /**
     * Creates the row if absent or overwrites it. Unlike the constructor, this does not null-check
     * getSession(), and the lookup sits outside the try, so a session must exist. Errors from the
     * insert itself are printed and swallowed.
     */
    private void downloadDataInsertOrReplace() {
        Logger.d(TAG, "downloadDataInsertOrReplace State:"+downloadData.getState());
        if (dao ==null){
            dao = GreenDaoManager.getInstance().getSession().getFileDownloadDataDao();
        }

        try {
            dao.insertOrReplace(downloadData);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses update rather than insertOrReplace, so it relies on the row already existing. Any
     * exception, including one from a null dao, is printed and swallowed.
     */
    private void downloadDataDaoUpdate() {
        try {
            dao.update(downloadData);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public int getDownloadprogress() {
        return downloadprogress;
    }

    @Override
    public int getStatus() {
        // Re-reads the state from the record, because code such as onException sets it directly
        // without going through setStatus.
        Newstatus = downloadData.getState();
        return Newstatus;
    }

    /**
     * Updates the in-memory record only, without a database write, then asks M3u8DownloadManager
     * to run HANDEL_CHECK for this record id.
     */
    public void onDownloadProgress(int progress, long fileSize) {
        this.downloadprogress = progress;
        this.downloadSize = fileSize;
        downloadData.setDownloadSize(fileSize);
        downloadData.setProgress(downloadprogress);
        M3u8DownloadManager.getInstance().handlerControler(M3u8DownloadManager.HANDEL_CHECK, downloadData.getId());
    }

    public void onComplete() {

        // The size last seen in onDownloading becomes the final file size before setStatus
        // persists the record.
        downloadData.setFileSize(downloadSize);//设置文件最终大小
        setStatus(DownloadStatus.STATE_COMPLETE);
        // The creation time is set after setStatus has already written the record, so that write
        // does not contain it.
        downloadData.setCreatetime(System.currentTimeMillis());
        M3u8DownloadManager.getInstance().handlerControler(M3u8DownloadManager.HANDEL_FINISH, downloadData.getId());
    }

    public void onException(Throwable err) {


        // Saves the exception state, lastLength as the size and the last percentage before
        // classification. interruptDownloadException may then overwrite the state or restart the
        // download. The manager is notified of the exception in every case, even after a restart.
        downloadData.setState(DownloadStatus.STATE_DOWNLOADING_EXCEPTION);
        downloadData.setDownloadSize(lastLength);
        downloadData.setProgress(downloadprogress);
        downloadDataDaoUpdate();
        interruptDownloadException(err);
        M3u8DownloadManager.getInstance().handlerControler(M3u8DownloadManager.HANDEL_DOWNLOADEXCEPTION, downloadData.getId(),downloadprogress);
    }


    public void setErrorcode(int errorcode) {
        this.errorcode = errorcode;
    }

    /**
     * Matches on err.toString(), which is the class name followed by the message, so the text
     * checks see both. The analytics code starts at 2: branches that assign baseCode give 3, or 2
     * for a ConnectTimeoutException, ENOSPC gives 1, and the rest leave 2. Example: a connected
     * SocketTimeoutException reading "timeout" with retred false restarts the download and reports
     * 3; the next such failure sets STATE_DOWNLOADING_NETEXCEPTION and reports 2.
     */
    public void interruptDownloadException(Throwable err) {
        int code = 2;
        // code reported by most branches: 2 for a connect timeout, otherwise 3
        int baseCode;

        if (err instanceof ConnectTimeoutException) { //连接超时
            setStatus(DownloadStatus.STATE_DOWNLOADING_EXCEPTION);
            baseCode = 2;

        } else {
            // A FileNotFoundException clears lastLength and uses up the restart even before the
            // message checks below.
            if (err instanceof FileNotFoundException) {
                retred = true;
                setStatus(DownloadStatus.STATE_DOWNLOADING_EXCEPTION);
                lastLength=0;
            }
            baseCode = 3;
        }
        // ENOENT, EIO and EROFS mark an SD-card error and clear lastLength; any other
        // FileNotFoundException message only sets the exception state.
        if (err.toString().contains("java.io.FileNotFoundException")) {
            if (err.toString().contains(OPEEN_FIALED_ENOENT) || err.toString().contains("write failed: EIO (I/O error)")) {
                retred = true;
                setStatus(DownloadStatus.STATE_DOWNLOADING_EXCEPTION);
                lastLength=0;
                setErrorcode(ERRORCODE_SDEXCEPTION);
                code = baseCode;

            } else if (err.toString().contains("open failed: EROFS")) {
                retred = true;
                setStatus(DownloadStatus.STATE_DOWNLOADING_EXCEPTION);
                lastLength=0;
                setErrorcode(ERRORCODE_SDEXCEPTION);
                code = baseCode;

            } else {
                setStatus(DownloadStatus.STATE_DOWNLOADING_EXCEPTION);
                code = baseCode;

            }
        } else if (err.toString().contains("java.io.IOException")) {
            // Catches any IOException message containing "write failed: EIO", including the "(I/O
            // error)" form.
            if (err.toString().contains("write failed: EIO")) {
                setErrorcode(ERRORCODE_SDEXCEPTION);
                setStatus(DownloadStatus.STATE_DOWNLOADING_EXCEPTION);
                code = baseCode;
            } else if (err.toString().contains("write failed: ENOSPC")) {
                // Out of space: ERRORCODE_NOSPACE is set and the analytics code becomes 1.
                setStatus(DownloadStatus.STATE_DOWNLOADING_EXCEPTION);
                setErrorcode(ERRORCODE_NOSPACE);
                code = 1;
            } else if (err.toString().contains(OPEEN_FIALED_ENOENT) || err.toString().contains("write failed: EIO (I/O error)")) {
                retred = true;
                setStatus(DownloadStatus.STATE_DOWNLOADING_EXCEPTION);
                lastLength=0;
                setErrorcode(ERRORCODE_SDEXCEPTION);
                code = baseCode;
            } else if (err.toString().contains("write failed: ENOSPC")) {
                setStatus(DownloadStatus.STATE_DOWNLOADING_EXCEPTION);
                setErrorcode(ERRORCODE_NOSPACE);
                code = 1;
            } else if (err.toString().contains("unexpected end of stream on Connection")) {
                // A dropped stream restarts the download once while the network is up. A second
                // one marks a network exception, and with no network the download is paused.
                if (NetUtil.isNetworkConnected()) {
                    if (retred) {
                        setStatus(DownloadStatus.STATE_DOWNLOADING_NETEXCEPTION);
                    } else {
                        LogPool.logd(TAG,"retred====unexpected end of stream ======");
                        retred=true;
                        downloadM3u8();
                        code = baseCode;
                    }

                } else {
                    setStatus(DownloadStatus.STATE_PAUSE);
                    code = baseCode;
                }
            } else {
                setStatus(DownloadStatus.STATE_DOWNLOADING_EXCEPTION);
                code = baseCode;

            }
        } else if (err.toString().contains("java.net.SocketException: Socket is closed") ||
                err.toString().contains("java.net.SocketException: Socket closed")) {
            // A closed socket with the network up marks a network exception without a restart and
            // leaves the code at 2.
            if (NetUtil.isNetworkConnected()) {
                setStatus(DownloadStatus.STATE_DOWNLOADING_NETEXCEPTION);
            } else {
                setStatus(DownloadStatus.STATE_PAUSE);
                code = baseCode;
            }

        } else if (err.toString().contains("java.net.SocketException: Network is unreachable")) {

            setStatus(DownloadStatus.STATE_DOWNLOADING_EXCEPTION);
        } else if (err instanceof SocketTimeoutException &&
                (err.toString().contains("timeout") || err.toString().contains("connect timed out"))) {
            if (NetUtil.isNetworkConnected()) {
                if (retred) {
                    setStatus(DownloadStatus.STATE_DOWNLOADING_NETEXCEPTION);
                } else {
                    LogPool.logd(TAG,"retred====================================================");
                    retred=true;
                    downloadM3u8();
                    code = baseCode;
                }
            } else {
                setStatus(DownloadStatus.STATE_PAUSE);
                code = baseCode;
            }

        } else if (err.toString().contains("java.net.ConnectException")
                || err.toString().contains("java.net.UnknownHostException")
                || err.toString().contains("javax.net.ssl.SSLException")
                || err.toString().contains("java.net.SocketTimeoutException")
                || err.toString().contains("java.net.SocketException")
                || err.toString().contains("java.net.SocketException: Software caused connection abort")
                || err.toString().contains("java.net.SocketException: Connection timed out")
                || err.toString().contains("java.net.SocketException: Connection reset")) {
            // Remaining connection, DNS, TLS and socket errors share the same once-only restart as
            // timeouts. The closed and unreachable socket messages were already taken by the
            // branches above.
            if (NetUtil.isNetworkConnected()) {
                if (retred) {
                    setStatus(DownloadStatus.STATE_DOWNLOADING_NETEXCEPTION);
                } else {
                    LogPool.logd(TAG,"retred===================");
                    retred=true;
                    downloadM3u8();
                    code = baseCode;
                }

            } else {
                setStatus(DownloadStatus.STATE_PAUSE);
                code = baseCode;
            }
        } else {
            // An unrecognised error also gets one restart when online. Offline, it is marked as a
            // network exception rather than paused and reports code 2.
            if (NetUtil.isNetworkConnected()) {
                if (retred) {
                    setStatus(DownloadStatus.STATE_DOWNLOADING_NETEXCEPTION);
                } else {
                    retred=true;
                    downloadM3u8();
                    code = baseCode;
                }
            } else {
                setStatus(DownloadStatus.STATE_DOWNLOADING_NETEXCEPTION);
            }
        }
        LogPool.d(TAG, "fail_status:" + code + ", reCount:" + downloadData.reCount + ", waitSt:" + downloadData.waitSt);
        // Sends analytics event VD_025 with the code under download_fail. Under fail_content2 it
        // sends the SDK level, device name and error text, joined by underscores.
        HashMap<String, String> values = new HashMap<>();
        values.put("download_fail", code + "");
        values.put("fail_content2",Build.VERSION.SDK_INT+"_"+ DeviceInfo.getDeviceName()+"_"+err.toString());
        UmengEvent.event(CoreApplication.getInstance(), "VD_025", values);
    }


}
