/*
 * Runs one file download on the shared FileDownloadManager thread pool and keeps its
 * FileDownloadData record and status in step with the database. The constructor loads state and,
 * for a new download, writes a fresh record. start() queues run(), which picks the URL, checks the
 * Wi-Fi-only setting, measures the existing .temp file, fetches the total size if unknown and
 * hands off to DownloadTool. DownloadTool calls back onProgress, onComplete, onException and the
 * others. onException sorts the error by exception type and message text, sets a status and may
 * restart the download once. A helper thread samples downloadSize each second to produce speed,
 * and changes are reported to MyDownloadManager through handlerControler.
 */
package privavo.com.android.vidlike.download;

import android.os.Build;
import android.text.TextUtils;

import privavo.com.android.vidlike.common.CommonApiUtils;
import privavo.com.android.vidlike.download.downloadtool.DownloadTool;
import privavo.com.android.vidlike.download.downloadtool.FileDownloadManager;
import privavo.com.android.vidlike.greendao.GreenDaoManager;
import privavo.com.android.vidlike.greendao.bean.FileDownloadData;
import privavo.com.android.vidlike.utils.DeviceInfo;
import privavo.com.android.vidlike.utils.FileUtil;
import privavo.com.android.vidlike.utils.NetUtil;
import privavo.com.android.vidlike.utils.PrefUtil;
import privavo.com.android.vidlike.utils.SystemUtils;
import privavo.com.android.vidlike.utils.UmengEvent;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.HashMap;

import org.apache.http.conn.ConnectTimeoutException;

import oversea.com.android.app.core.base.CoreApplication;
import oversea.com.android.app.core.log.LogPool;

public class FileDownloaderRe extends DownloaderReBase implements Runnable, DownloadTool.DownloadToolListener {
    public static final String TAG = "OverSeaLog_FileDownloaderRe";
    /**
     * Created in the constructor with this object as its listener; starting and pausing the
     * transfer both go through it.
     */
    private DownloadTool mDownloadTool;
    /**
     * Declared again here, as is downloadprogress below, so this class reads and writes its own
     * copies and the base class fields of these names are left unset.
     */
    private String fileSaveDirStr;
    private int downloadprogress;
    private String fileName;
    /**
     * Taken from the record in the constructor; startDownload may replace it with downloadURLNew.
     */
    private String downloadUrl;
    private long downloadSize = 0; // 已下载文件大小
    /**
     * Zero or below means unknown, and startDownload then asks the server for Content-Length.
     */
    private long fileSize = 0; // 原始文件大小
    private String fileSizeStr;
    /**
     * Only set when getFileName builds a name; otherwise it stays 0.
     */
    private long createTime = 0;
    /**
     * Once set by cancel it stays set: setStatus then skips its database write and startDownload
     * returns early.
     */
    private boolean cancleFlag = false; // 下载中发生取消操作
    private File saveFile; // 保存文件的路径
    /**
     * Set after the first automatic restart or a file error. While true, network errors get a
     * final status instead of another restart. Nothing in this class clears it.
     */
    private boolean retred = false;
    /**
     * Incremented by each startDownload; onException compares it before and after classification
     * to tell whether a restart happened.
     */
    private int startCount = 0;
    /**
     * Loop flag for GetSpeedThread. It is set true just before the thread starts and cleared by
     * pause, cancel, completion and the error callbacks.
     */
    private boolean getSpeedThreadRun = false;
    /**
     * Holds ERRORCODE_SDEXCEPTION or ERRORCODE_NOSPACE as chosen from the exception text in
     * interruptDownloadException.
     */
    private int errorcode = 0;
    public static final int ERRORCODE_SDEXCEPTION = 1;// sd卡被允许读写后，sd卡被卸载
    /**
     * Chosen when the exception text contains write failed: ENOSPC.
     */
    public static final int ERRORCODE_NOSPACE = 2;

    /**
     * 构造方法
     */
    public FileDownloaderRe(final FileDownloadData downloadData, File saveDir, int threadNum, boolean isNew) {
        this.downloadData = downloadData;
        downloadUrl = downloadData.getDownloadURL();

        // dao starts null on a new object, so this always fetches the DAO from the shared GreenDao
        // session.
        if (dao == null)
            dao = GreenDaoManager.getInstance().getSession().getFileDownloadDataDao();
        // A stored size of 0 leaves the total unknown until startDownload queries it.
        fileSize = downloadData.getFileSize();

        // dao must already be set here, because init writes the record for a new download.
        init(downloadData, saveDir, null, threadNum, isNew);
        mDownloadTool = new DownloadTool(this);
    }

    /**
     * 模块初始化
     *
     * @param saveDir    保存目标
     * @param downloadNum
     * @param isNew
     *            是否新建立的下载，或者继续之前的下载
     */
    private void init(FileDownloadData downloadData, File saveDir, Object o, final int downloadNum, boolean isNew) {
        // Creates the folder and any missing parents.
        if (!saveDir.exists()) {
            saveDir.mkdirs();
        }

        // The record's directory is replaced with saveDir even when resuming.
        downloadData.setDownloadFileDir(saveDir.getPath());
        fileSaveDirStr = saveDir.getPath();

        // A new download gets a creation time, a name (the stored one if present, otherwise a
        // timestamp name) and a zero size, and is then written with insertOrReplace. A resumed one
        // keeps its stored name.
        if (isNew) {
            downloadData.setCreatetime(System.currentTimeMillis());
            if (TextUtils.isEmpty(downloadData.getDownloadFileName())) {
                fileName = getFileName();
            } else {
                fileName = downloadData.getDownloadFileName();
            }
            downloadData.setDownloadSize(0);
            downloadData.setDownloadFileName(fileName);
            downloadDataInsertOrReplace();
        } else {
            fileName = downloadData.getDownloadFileName();
        }
        // Status and size come from the record in both cases, so a new download starts at size 0
        // with whatever state the record already held.
        Newstatus = downloadData.getState();
        downloadSize = downloadData.getDownloadSize();
    }

    /**
     * 根据当前系统时间，生成视频文件名
     *
     * @return
     */
    private String getFileName() {
        // Also records the time in createTime. For example, with suffix mp4 the name is the
        // SystemUtils time string followed by .mp4.
        createTime = System.currentTimeMillis();
        return SystemUtils.getTimeString(createTime) + "." + downloadData.getFileSuffix();
    }

    /**
     * 更新下载状态，同时更新数据库
     *
     * @param status
     *            下载状态
     */
    public void setStatus(int status) {
        LogPool.logd(TAG, "setStatus status=" + status+", id:"+downloadData.getId()
                +", name:"+downloadData.getDownloadFileName()
                +", source:"+downloadData.getFileSource());
        // The in-memory status still changes after cancel, so getStatus reflects it even though
        // nothing is written.
        Newstatus = status;
        downloadData.setState(Newstatus);
        // Every state change goes through insertOrReplace, so the record is written even if it was
        // deleted, unless the download was cancelled.
        if (!cancleFlag) {
            downloadDataInsertOrReplace();
        }
    }

    /**
     * 开始下载
     */
    public void start() {
        // Only queues run(); the shared executor decides when startDownload actually executes.
        FileDownloadManager.getInstance().getThreadPoolExecutor().execute(this);
    }

    /**
     * 暂停下载，只是回收线程和修改状态。
     *
     */
    public void pause(boolean isUserPause) {
        // Stops the speed sampler and writes STATE_PAUSE, then removes this task from the executor
        // queue so a run that has not begun is dropped.
        getSpeedThreadRun = false;
        pauseDownload(isUserPause);
        FileDownloadManager.getInstance().getThreadPoolExecutor().remove(this);
    }

    public int getStatus() {
        return Newstatus;
    }

    public int getDownloadprogress() {
        return downloadprogress;
    }

    public String getFileSaveDirStr() {
        return fileSaveDirStr;
    }

    public FileDownloadData getDownloadData() {
        return downloadData;
    }

    public long getFileSize() {
        return fileSize;
    }

    public long getDownloadSize() {
        return downloadSize;
    }

    public long getCreateTime() {
        return createTime;
    }

    /**
     * 下载进度变化回调方法 Run in sub thread
     *
     * <pre>
     * (1)记录文件下载大小
     * (2)记录文件下载进度
     * </pre>
     *
     * @param progress
     * @param writeZise
     */
    @Override
    public void onProgress(int progress, long writeZise) {
        // Only updates memory; size and progress reach the database with the next write, such as a
        // status change or a pause.
        downloadprogress = progress;
        downloadSize = writeZise;
        downloadData.setDownloadSize(downloadSize);
        downloadData.setProgress(downloadprogress);
    }

    /**
     * 下载过程中发生异常，更新数据库并根据异常类型处理
     *
     * @param e
     */
    @Override
    public void onException(Exception e) {
        // Stops the sampler before handling; a restart below starts a new one.
        getSpeedThreadRun = false;
        LogPool.e(TAG, "onException:" + e.toString());
        // Records a failure first; interruptDownloadException may overwrite this state afterwards.
        downloadData.setState(DownloadStatus.STATE_DOWNLOADING_EXCEPTION);
        downloadData.setDownloadSize(downloadSize);
        downloadData.setProgress(downloadprogress);
        // After a retry, when waitSt is above 1 and reCount has reached 15, both are reset: waitSt
        // to -1 and reCount to 0.
        if (downloadData.waitSt > 1 && retred) {
            if (downloadData.reCount >= 15) {
                downloadData.waitSt = -1;
                downloadData.reCount = 0;
            }
        }
        downloadDataDaoUpdate();
        // For a server without range support, the partial file is removed and the size reset to 0,
        // so any restart begins from byte 0.
        deleteNotSupportRangeDownloaderFile();
        // A restart runs startDownload, which increments startCount. An unchanged count therefore
        // means no restart, and only then is the failure passed to MyDownloadManager.
        int starts = startCount;
        interruptDownloadException(e);
        if (startCount == starts) {
            MyDownloadManager.getInstance().handlerControler(MyDownloadManager.HANDEL_DOWNLOADEXCEPTION,downloadData.getId(),downloadprogress);
        }
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onResopnseError() {
        getSpeedThreadRun = false;
        LogPool.e(TAG, "onResopnseError");
        // Unlike onException, this does no classification or restart; it only stores the failure
        // and tells the manager.
        downloadData.setState(DownloadStatus.STATE_DOWNLOADING_EXCEPTION);
        downloadDataDaoUpdate();
        MyDownloadManager.getInstance().handlerControler(MyDownloadManager.HANDEL_DOWNLOADEXCEPTION,downloadData.getId());
    }

    @Override
    public void onSupportRange(boolean IsNotSupportRange) {
        LogPool.d(TAG, "onSupportRange() IsNotSupportRange:" + IsNotSupportRange);
        // Stored so that deleteNotSupportRangeDownloaderFile can drop the partial data after a
        // later failure.
        downloadData.setIsNotSupportRange(IsNotSupportRange);
        downloadDataDaoUpdate();
    }

    /**
     * 下载完成，更新状态和时间并通知下载管理
     *
     */
    @Override
    public void onComplete() {
        LogPool.logd(TAG, "onComplete: downloadData.getId()=" + downloadData.getId());
        // setStatus writes the record before the creation time is replaced with the completion
        // time, so that new time stays in memory until a later write.
        setStatus(DownloadStatus.STATE_COMPLETE);
        downloadData.setCreatetime(System.currentTimeMillis());
        MyDownloadManager.getInstance().handlerControler(MyDownloadManager.HANDEL_FINISH,downloadData.getId());
        getSpeedThreadRun = false;
    }

    @Override
    public void run() {
        startDownload();
    }

    /**
     * 开始下载
     *
     */
    private void startDownload() {
        // Counted before any early return, so a restart that stops at the Wi-Fi check still counts
        // as a restart in onException.
        startCount++;
        //重下
        if (downloadData.waitSt > 0 && downloadData.waitSt <= 4 &&
                !TextUtils.isEmpty(downloadData.downloadURLNew)) {
            downloadUrl = downloadData.downloadURLNew;
            LogPool.d(TAG, "startDownload downloadURLNew:"+downloadData.downloadURLNew);
        }

        // With the Wi-Fi-only preference on and a mobile connection, the task returns to waiting
        // without touching the network.
        if (PrefUtil.getBoolean(CoreApplication.getInstance(), PrefUtil.KEY_ONLY_WIFI_DOWN) && NetUtil.isMobileConented()) {
            setStatus(DownloadStatus.STATE_WAITTING_DOWNLOAD);
            LogPool.e(TAG, "now is gprs, has setting only wifi to download, 仅wifi下载! return");
            return;
        }

        // Partial data lives in fileName plus .temp, and its length is the resume offset; for
        // example, a 3 MB temp file resumes at byte 3145728.
        saveFile = new File(fileSaveDirStr, fileName + ".temp");
        if (saveFile.exists()) {
            // 如果存在，则已经下载的大小为该文件长度
            downloadSize = saveFile.length();
        } else {
            downloadSize = 0;
            downloadprogress = 0;
        }
        speed = 0;
        // cancel sets cancleFlag, so this returns when the task was cancelled before this point.
        if (cancleFlag) {// 只有在下载过程中取消下载才会返回
            return;
        }

        // The manager receives the progress value from before it is recomputed below.
        MyDownloadManager.getInstance().handlerControler(MyDownloadManager.HANDEL_STARTDOWNLOAD,downloadData.getId(),downloadprogress);
        // connectToGetFileSize gives 0 or less on failure, which leaves fileSize unchanged.
        if (fileSize <= 0) {
            long size = connectToGetFileSize();
            LogPool.d(TAG, "startDownload file size:"+size);
            if (size > 0) {
                // 获取文件大小
                fileSize = size;
                fileSizeStr = SystemUtils.bytes2kb(fileSize);
                downloadData.setFileSizeStr(fileSizeStr);
            }
        }
        // For example, 2,500,000 of 10,000,000 bytes gives 25. If fileSize is still 0, the float
        // division gives infinity or NaN, which the int cast turns into Integer.MAX_VALUE or 0.
        downloadprogress = (int) (downloadSize / (float) (fileSize) * 100);
        File dir = new File(fileSaveDirStr);
        if (!dir.exists()) {// 首次下载，创建目录
            dir.mkdirs();
        }
        // The status is written as downloading before the sampler and the transfer start.
        setStatus(DownloadStatus.STATE_DOWNLOADING);
        getSpeedThreadRun = true;
        new GetSpeedThread().start();
        // Passes the resume offset and the total size. DownloadTool reports back through this
        // object's listener methods.
        mDownloadTool.startDownload(fileSaveDirStr, fileName, downloadUrl, downloadSize, fileSize);
    }

    /** 当前操作是取消 */
    public void cancel() {
        // Set first so that later setStatus calls skip insertOrReplace and cannot re-create the
        // record deleted below.
        cancleFlag = true;
        getSpeedThreadRun = false;
        // pauseDownload still writes the record with update before it is deleted.
        pauseDownload(false);

        FileDownloadManager.getInstance().getThreadPoolExecutor().remove(this);

        // Deletes the row by id. The temp file is removed on a separate thread, so the caller does
        // not wait on file I/O.
        dao.deleteByKey(downloadData.getId());
        new Thread() {
            @Override
            public void run() {
                // Rebuilds the path instead of using saveFile, which is only set once
                // startDownload has run.
                saveFile = new File(fileSaveDirStr, fileName + ".temp");
                FileUtil.deleteFile(saveFile);
            }
        }.start();
    }

    /**
     * 暂停全部下载线程
     *
     */
    public void pauseDownload(boolean isUserPause) {
        // Saves STATE_PAUSE with the size and progress last reported by onProgress, using update
        // rather than setStatus's insertOrReplace.
        mDownloadTool.pauseDownload();

        downloadData.setState(DownloadStatus.STATE_PAUSE);
        downloadData.setDownloadSize(downloadSize);
        downloadData.setProgress(downloadprogress);
        downloadDataDaoUpdate();
        getSpeedThreadRun = false;
    }

    /**
     * Sends a GET with a 30-second connect timeout and reads Content-Length only on HTTP 200. Any
     * other code or an IOException returns 0, and an unknown length gives -1; the caller's size >
     * 0 check ignores both.
     */
    private long connectToGetFileSize() {
        int fileSize = 0;
        HttpURLConnection conn = null;
        try {
            URL url = new URL(downloadUrl);
            conn = (HttpURLConnection) url.openConnection();
            conn.setConnectTimeout(30000);
            conn.setRequestMethod("GET");
            conn.connect();
            if (conn.getResponseCode() == 200) {
                fileSize = conn.getContentLength();
            }
        } catch (IOException e) {
            LogPool.logd(TAG, e.toString());
        } finally {
            if (conn != null) {
                // Disconnects without reading the body, since only the headers are needed.
                conn.disconnect();
            }
        }
        return fileSize;
    }

    // 每秒计算一次下载速度
    private class GetSpeedThread extends Thread {
        /**
         * Samples downloadSize one second apart, so speed is bytes per second; for example,
         * 1,048,576 then 1,572,864 gives 524,288. The loop ends only after the sleep during which
         * getSpeedThreadRun turned false.
         */
        public void run() {
            speed = 0;
            while (getSpeedThreadRun) {
                long prev = downloadSize;
                try {
                    sleep(1000);
                } catch (InterruptedException e) {
                    LogPool.e(TAG, e.toString());
                    e.printStackTrace();
                    // Restores the interrupt flag, so later sleeps throw at once; the loop still
                    // ends only through getSpeedThreadRun.
                    Thread.currentThread().interrupt();
                }
                speed = downloadSize - prev;
            }
        }
    }

    public void deleteNotSupportRangeDownloaderFile() {
        // Only for servers marked without range support. retred is set so later network errors are
        // not restarted, the size is saved as 0 with STATE_PAUSE, and the temp file is deleted.
        if (downloadData.getIsNotSupportRange()) {
            retred = true;
            setDownloadSize(0);
            // Built from the record's directory and name, which gives the same temp path that
            // startDownload uses.
            File file = new File(downloadData.getDownloadFileDir() + File.separator + downloadData.getDownloadFileName() + ".temp");
            file.delete();
        }
    }

    public void setDownloadSize(long downloadSize) {
        // Saves the paused state and the new size; progress is saved unchanged.
        this.downloadSize = downloadSize;
        downloadData.setState(DownloadStatus.STATE_PAUSE);
        downloadData.setDownloadSize(downloadSize);
        downloadData.setProgress(downloadprogress);
        downloadDataDaoUpdate();
    }

    private static final String OPEEN_FIALED_ENOENT = "open failed: ENOENT";

    /**
     * Picks a status from the exception class and its toString text, may restart once, then
     * reports the failure type.
     */
    public void interruptDownloadException(Exception e) {
        // The first check gives 2 for ConnectTimeoutException and 3 otherwise. The text checks
        // below may change it to 1 for ENOSPC or 2 for network failures, and only 2 leads to the
        // server report.
        int fail_status = 0;
        if (e instanceof ConnectTimeoutException) {
            setStatus(DownloadStatus.STATE_DOWNLOADING_EXCEPTION);
            fail_status = 2;
        } else if (e instanceof FileNotFoundException) {
            // Also resets downloadSize in memory, so the next write stores 0.
            retred = true;
            setStatus(DownloadStatus.STATE_DOWNLOADING_EXCEPTION);
            downloadSize = 0;
            fail_status = 3;
        } else {
            fail_status = 3;
        }

        // Branches follow the toString text, which begins with the exception's class name, so
        // these checks depend on the exact class and message.
        if (e.toString().contains("java.io.FileNotFoundException")) {
            if (e.toString().contains(OPEEN_FIALED_ENOENT) ||
                    e.toString().contains("write failed: EIO (I/O error)")) {
                retred = true;
                setStatus(DownloadStatus.STATE_DOWNLOADING_EXCEPTION);
                downloadSize = 0;
                setErrorcode(ERRORCODE_SDEXCEPTION);
            } else if (e.toString().contains("open failed: EROFS")) {
                retred = true;
                setStatus(DownloadStatus.STATE_DOWNLOADING_EXCEPTION);
                downloadSize = 0;
                setErrorcode(ERRORCODE_SDEXCEPTION);
            } else {
                setStatus(DownloadStatus.STATE_DOWNLOADING_EXCEPTION);
            }
        } else if (e.toString().contains("java.io.IOException")) {//java.io.IOException: open failed: ENOENT (No such file or directory)
            // For IOException text, EIO and ENOSPC mark storage errors, and an unexpected end of
            // stream is restarted once while the network is up.
            if (e.toString().contains("write failed: EIO")) {
                setErrorcode(ERRORCODE_SDEXCEPTION);
                setStatus(DownloadStatus.STATE_DOWNLOADING_EXCEPTION);
            } else if (e.toString().contains("write failed: ENOSPC")) {
                setErrorcode(ERRORCODE_NOSPACE);
                setStatus(DownloadStatus.STATE_DOWNLOADING_EXCEPTION);
                fail_status = 1;
            } else if (e.toString().contains(OPEEN_FIALED_ENOENT) ||
                    e.toString().contains("write failed: EIO (I/O error)")) {
                retred = true;
                setStatus(DownloadStatus.STATE_DOWNLOADING_EXCEPTION);
                downloadSize = 0;
                setErrorcode(ERRORCODE_SDEXCEPTION);
            } else if (e.toString().contains("write failed: ENOSPC")) {
                setStatus(DownloadStatus.STATE_DOWNLOADING_EXCEPTION);
                setErrorcode(ERRORCODE_NOSPACE);
                fail_status = 1;
            } else if (e.toString().contains("unexpected end of stream on Connection")) {
                if (NetUtil.isNetworkConnected()) {
                    if (retred) {
                        setStatus(DownloadStatus.STATE_DOWNLOADING_NETEXCEPTION);
                        fail_status = 2;
                    } else {
                        LogPool.logd(TAG, "retred====unexpected end of stream ======");
                        retred = true;
                        // retred is now true, so a second failure of this kind gets a final status
                        // instead.
                        startDownload();
                    }
                } else {
                    // With no network the task is only paused, so no failure status is stored.
                    setStatus(DownloadStatus.STATE_PAUSE);
                }
            } else {
                setStatus(DownloadStatus.STATE_DOWNLOADING_EXCEPTION);
            }

        } else if (e.toString().contains("java.net.SocketException: Socket is closed") ||
                e.toString().contains("java.net.SocketException: Socket closed")) {
            // A closed socket while online counts as a network failure without a restart; offline
            // it becomes a pause.
            if (NetUtil.isNetworkConnected()) {
                setStatus(DownloadStatus.STATE_DOWNLOADING_NETEXCEPTION);
                fail_status = 2;
            } else {
                setStatus(DownloadStatus.STATE_PAUSE);
            }
        } else if (e.toString().contains("java.net.SocketException: Network is unreachable")) {
            setStatus(DownloadStatus.STATE_DOWNLOADING_EXCEPTION);
            fail_status = 2;
        } else if (e instanceof SocketTimeoutException &&
                (e.toString().contains("timeout") || e.toString().contains("connect timed out"))) {
            if (NetUtil.isNetworkConnected()) {
                if (retred) {
                    setStatus(DownloadStatus.STATE_DOWNLOADING_NETEXCEPTION);
                    fail_status = 2;
                } else {
                    LogPool.logd(TAG, "retred====================================================");
                    retred = true;
                    startDownload();
                }
            } else {
                setStatus(DownloadStatus.STATE_PAUSE);
            }
        } else if (e.toString().contains("java.net.ConnectException") ||
                e.toString().contains("java.net.UnknownHostException") ||
                e.toString().contains("javax.net.ssl.SSLException") ||
                e.toString().contains("java.net.SocketTimeoutException") ||
                e.toString().contains("java.net.SocketException") ||
                e.toString().contains("java.net.SocketException: Software caused connection abort") ||
                e.toString().contains("java.net.SocketException: Connection timed out") ||
                e.toString().contains("java.net.SocketException: Connection reset")
                ) {
            // Any remaining java.net or SSL error gets the same single restart while online, or a
            // pause while offline.
            if (NetUtil.isNetworkConnected()) {
                if (retred) {
                    setStatus(DownloadStatus.STATE_DOWNLOADING_NETEXCEPTION);
                    fail_status = 2;
                } else {
                    LogPool.logd(TAG, "retred===================");
                    retred = true;
                    startDownload();
                }
            } else {
                setStatus(DownloadStatus.STATE_PAUSE);
            }
        } else {
            // Unrecognised exceptions are restarted once when online. Offline they are stored as a
            // network failure rather than a pause, unlike the branches above.
            if (NetUtil.isNetworkConnected()) {
                if (retred) {
                    setStatus(DownloadStatus.STATE_DOWNLOADING_NETEXCEPTION);
                    fail_status = 2;
                } else {
                    retred = true;
                    startDownload();
                }
            } else {
                setStatus(DownloadStatus.STATE_DOWNLOADING_NETEXCEPTION);
                fail_status = 2;
            }
        }

        LogPool.d(TAG, "fail_status:" + fail_status + ", reCount:" + downloadData.reCount + ", waitSt:" + downloadData.waitSt);
        // Every call sends analytics event VD_025 with the fail code and a string of SDK level,
        // device name and exception text, including calls that restarted the download.
        HashMap<String, String> fail_map = new HashMap<>();
        fail_map.put("download_fail", "" + fail_status);
        fail_map.put("fail_content2", Build.VERSION.SDK_INT + "_" +
                DeviceInfo.getDeviceName() + "_" + e.toString());
        UmengEvent.event(CoreApplication.getInstance(), "VD_025", fail_map);

        if (fail_status == 2){//网络异常
            // Network failures are reported only while reCount is at most 20 and waitSt is 0 or
            // below. The report carries the current URL, suffix, size, file name and the stored
            // user token.
            if (downloadData.reCount <= 20 && downloadData.waitSt <= 0) {
                //上报服务器
                HashMap<String, String> map = new HashMap<>();
                map.put("analysisUrl", downloadUrl);
                map.put("fileSuffix", downloadData.getFileSuffix());
                map.put("fileSize", String.valueOf(downloadData.getFileSize()));
                map.put("title", downloadData.getDownloadFileName());
                map.put("token", PrefUtil.getString(CoreApplication.getInstance(), PrefUtil.KEY_USER_TOKEN));
                CommonApiUtils.postAgentDownload(map);
            }
        }
    }

    public void setErrorcode(int errorcode) {
        this.errorcode = errorcode;
    }

    /**
     * 执行操作了DownloadData，则更新数据库
     */
    private void downloadDataDaoUpdate() {
        try {
            // Errors are printed and dropped, so a failed write leaves the database behind the
            // in-memory record and the caller is not told.
            dao.update(downloadData);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 执行操作了DownloadData，则更新插入数据库
     */
    private void downloadDataInsertOrReplace() {
        try {
            // insertOrReplace writes the row whether or not it already exists; failures are
            // printed and ignored, as with update.
            dao.insertOrReplace(downloadData);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
