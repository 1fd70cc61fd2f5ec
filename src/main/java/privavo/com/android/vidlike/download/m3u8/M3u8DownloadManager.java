/*
 * Tracks M3u8DownloadRe tasks by record id and coordinates them on the main thread. At
 * construction it loads greenDAO records with state at most STATE_PAUSE and an M3u8 value above
 * zero into the task map, marking downloading ones as paused. Status changes arrive as Handler
 * messages built by handlerControler. Finish and exception messages notify the TaskManager
 * listener and then start the next waiting task while fewer than FileDownloadManager.corePoolSize
 * are downloading. A self-rescheduling check message pushes progress once a second while any task
 * is active, and finished files are media-scanned and announced with a DownloadedEvent on
 * EventBus.
 */
package privavo.com.android.vidlike.download.m3u8;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import privavo.com.android.vidlike.common.singleton.MediaScannerManager;
import privavo.com.android.vidlike.download.DownloadStatus;
import privavo.com.android.vidlike.download.MyDownloadListner;
import privavo.com.android.vidlike.download.TaskManager;
import privavo.com.android.vidlike.download.downloadtool.FileDownloadManager;
import privavo.com.android.vidlike.entity.FileInfoEntity;
import privavo.com.android.vidlike.event.DownloadedEvent;
import privavo.com.android.vidlike.greendao.GreenDaoManager;
import privavo.com.android.vidlike.greendao.bean.FileDownloadData;
import privavo.com.android.vidlike.greendao.gen.FileDownloadDataDao;
import privavo.com.android.vidlike.utils.FileUtil;
import privavo.com.android.vidlike.utils.Globals;
import privavo.com.android.vidlike.utils.Logger;
import privavo.com.android.vidlike.utils.PathUtil;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.greendao.query.QueryBuilder;

import oversea.com.android.app.core.base.CoreApplication;
import oversea.com.android.app.core.log.LogPool;

public class M3u8DownloadManager {
    private static final String TAG = "OverSeaLog_M3u8DownloadManager";

    private static M3u8DownloadManager mInstance;//单一实例化
    public static final int HANDEL_CHECK = 200;
    public static final int HANDEL_FINISH = 201;
    public static final int HANDEL_STARTDOWNLOAD = 203;
    public static final int HANDEL_DOWNLOADEXCEPTION = 204;

    /**
     * Keyed by FileDownloadData id. Within this class, entries are removed only in handlerFinish.
     */
    private Map<String, M3u8DownloadRe> mDownloadTasks;//下载的所有任务
    private Handler handler;
    private FileDownloadDataDao mDao;
    private final WeakReference<M3u8DownloadManager> myManagers;

    /**
     * Runs on the main looper and reaches the manager through the weak reference, dropping the
     * message if it is gone. Finish and exception both free a slot, so they go on to
     * startNextDownload. Returning false lets Handler run its own handleMessage as well.
     */
    private Handler.Callback myHandlerCall = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            M3u8DownloadManager aManager = null;
            if (myManagers != null) {
                aManager = myManagers.get();
            }
            if (aManager != null) {
                switch (msg.what) {
                    case HANDEL_CHECK:
                        aManager.handlerCheck();
                        break;
                    case HANDEL_FINISH:
                        aManager.handlerFinish((String) msg.obj);
                        aManager.startNextDownload();
                        break;
                    case HANDEL_DOWNLOADEXCEPTION:
                        aManager.handlerException((String) msg.obj, msg.arg1, true);
                        aManager.startNextDownload();
                        break;
                    case HANDEL_STARTDOWNLOAD:
                        aManager.handlerStartDownload((String) msg.obj, msg.arg1);
                        break;
                }
            }
            return false;
        }
    };

    public static M3u8DownloadManager getInstance() {
        if (mInstance == null) {
            synchronized (M3u8DownloadManager.class) {
                if (mInstance == null) {
                    mInstance = new M3u8DownloadManager();
                }
            }
        }
        return mInstance;
    }

    /**
     * The DAO may stay null if the greenDAO session is not ready; initDownloading tries again and
     * skips loading if it is still null.
     */
    private M3u8DownloadManager() {
        LogPool.d(TAG, "M3u8DownloadManager init");
        if (mDao == null && GreenDaoManager.getInstance().getSession() != null) {
            mDao = GreenDaoManager.getInstance().getSession().getFileDownloadDataDao();
        }
        myManagers = new WeakReference<M3u8DownloadManager>(this);
        handler = new Handler(Looper.getMainLooper(), myHandlerCall);
        mDownloadTasks = new ConcurrentHashMap<>();
        initData();
    }

    private void initData() {
        initDownloading();
    }

    public void initDownloading() {
        if (mDao == null && GreenDaoManager.getInstance().getSession() != null) {
            mDao = GreenDaoManager.getInstance().getSession().getFileDownloadDataDao();
        }
        if (mDao == null) {
            return;
        }
        //把未下载完成的文件添加进mDownloadTasks列表中
        QueryBuilder<FileDownloadData> queryBuilder = mDao.queryBuilder().where(FileDownloadDataDao.Properties.State.le(DownloadStatus.STATE_PAUSE));
        List<FileDownloadData> downloadDataList;
        downloadDataList = queryBuilder.where(FileDownloadDataDao.Properties.M3u8.gt(0)).build().list();

        if (downloadDataList != null) {
            for (int i = 0; i < downloadDataList.size(); i++) {
                FileDownloadData bean = downloadDataList.get(i);
                // Records saved as downloading or connecting are set to paused in memory before
                // their task is built; the change is not written back to the table here.
                if (isInDownloading(bean.getState())) {
                    bean.setState(DownloadStatus.STATE_PAUSE);
                }
                String fileDir = bean.getDownloadFileDir();
                // fileType 2 goes to the video folder and every other type to the image folder,
                // under the root PathUtil.setDownDir returns for the file's size; the bean's own
                // dir field is left unchanged.
                if (TextUtils.isEmpty(fileDir)) { //未设置存储路径时使用默认路径
                    String filePath = PathUtil.setDownDir(CoreApplication.getInstance(), bean.getFileSize());
                    Logger.d(TAG, "i filePath = " + filePath);
                    if (bean.getFileType() == 2) {
                        fileDir = filePath + Globals.VIDLIKE_DOWNLOAD_VIDEO;
                    } else {
                        //图片 and 文档
                        fileDir = filePath + Globals.VIDLIKE_DOWNLOAD_IMAGE;
                    }
                }

                M3u8DownloadRe task = new M3u8DownloadRe(bean, new File(fileDir));
                // put replaces any task already held under the same id, so calling this again
                // rebuilds every matched task.
                mDownloadTasks.put(bean.getId(), task);
            }
        }
    }

    /**
     * Installs the listener in TaskManager, where the other paths fetch it. handlerStartDownload,
     * handlerFinish and handlerException call it without a null check, so this must run first.
     */
    public void setMyIntelDownloadLintier(MyDownloadListner myDownload, String... id) {
        TaskManager.getInstance().init(myDownload);
    }

    /**
     * Returns the live map rather than a copy, so changes made through it affect scheduling here.
     */
    public Map<String, M3u8DownloadRe> getDownloadingTasks() {
        return mDownloadTasks;
    }


    /**
     * An existing task for the id is reused with its saved folder; otherwise a task is created
     * under the default folder for the file type. The progress check loop then starts unless a
     * check is already queued.
     */
    public void downloadM3u8(FileDownloadData data) {
        M3u8DownloadRe re = mDownloadTasks.get(data.getId());
        if (re == null) {
            //文件保存位置
            String filePath = PathUtil.setDownDir(CoreApplication.getInstance(), data.getFileSize());
            Logger.d(TAG, "filePath = " + filePath);
            String fileDir;
            if (data.getFileType() == 2) {
                fileDir = filePath + Globals.VIDLIKE_DOWNLOAD_VIDEO;
            } else {
                //图片 and 文档
                fileDir = filePath + Globals.VIDLIKE_DOWNLOAD_IMAGE;
            }

            re = new M3u8DownloadRe(data, new File(fileDir));

            mDownloadTasks.put(data.getId(), re);
        }
        re.downloadM3u8();

        if (!handler.hasMessages(HANDEL_CHECK)) {
            handler.sendEmptyMessage(HANDEL_CHECK);
        }
    }

    public void stop(FileDownloadData data) {
        M3u8DownloadRe re = mDownloadTasks.get(data.getId());
        if (re != null) {
            re.stop();
        }
    }

    /**
     * Copies state and progress from the in-memory task onto the given bean, or resets the bean to
     * STATE_NORMAL and 0 when no task holds that id.
     */
    public void changeBeanState(FileDownloadData bean) {
        if (mDownloadTasks.containsKey(bean.getId())) {
            bean.setState(getDownloadingTasks().get(bean.getId()).downloadData.getState());
            bean.setProgress(getDownloadingTasks().get(bean.getId()).downloadData.getProgress());
            LogPool.logd(TAG + "_changeBeanState", "id=" + bean.getId() + "  Filename=" + bean.getDownloadFileName() + "  state=" + bean.getState() + "  progress=" + bean.getProgress());
        } else {
            bean.setState(DownloadStatus.STATE_NORMAL);
            bean.setProgress(0);
        }
    }

    /**
     * The path is read before the task is removed. Once removed, the task no longer counts toward
     * getDownloadingCount, so the startNextDownload that follows can fill the slot. Ids with no
     * task are skipped.
     */
    public void handlerFinish(String... ids) {
        for (String id : ids) {
            if (mDownloadTasks.containsKey(id)) {
                M3u8DownloadRe task = mDownloadTasks.get(id);
                String filePath = task.getDownloadData().getDownloadFileDir() + File.separator + task.getDownloadData().getDownloadFileName();
                mDownloadTasks.remove(id);
                TaskManager.getInstance().getDownloadListner().onFinished(id);
                //扫描媒体库
                scannerServer(filePath);
                //下载完成后通知
                downloadFinishNoti(task.downloadData);
            }
        }
    }

    /**
     * 扫描媒体库
     *
     * @param filePath 通知所有媒体库更新
     */
    private void scannerServer(String filePath) {

        MediaScannerManager.getInstance().mediaScanner(filePath, null);
    }

    /**
     * 下载完成后  通知
     *
     * @param bean
     */
    private void downloadFinishNoti(FileDownloadData bean) {
        if (null == bean) {
            return;
        }
        FileInfoEntity info = new FileInfoEntity();
        info.setFileName(bean.getDownloadFileName());
        info.setFileSize(bean.getFileSize());
        info.setFileSizeStr(FileUtil.FormetFileSize(bean.getFileSize()));
        info.setFilePath(bean.getDownloadFileDir() + File.separator + bean.getDownloadFileName());
        info.setSuffix(bean.getFileSuffix());
        info.setFileSource(bean.getFileSource());
        info.setFileType(bean.getFileType());

        EventBus.getDefault().post(new DownloadedEvent(info));
    }

    /**
     * Only STATE_DOWNLOADING and STATE_CONNECTING count as active.
     */
    public boolean isInDownloading(int status) {
        if (status == DownloadStatus.STATE_DOWNLOADING || status == DownloadStatus.STATE_CONNECTING) {
            return true;
        } else {
            return false;
        }

    }

    /**
     * @return 当前正在下载的数量
     */
    public int getDownloadingCount() {
        int count = 0;
        if (mDownloadTasks != null && mDownloadTasks.size() > 0) {
            for (Map.Entry<String, M3u8DownloadRe> entry : mDownloadTasks.entrySet()) {
                if (isInDownloading(entry.getValue().getStatus())) {
                    count++;
                }
            }
        }
        return count;
    }

    /**
     * 刷新下载中任务的进度
     */
    public void handlerCheck() {
        // Reports each active task's progress, then queues itself again one second later only if
        // something was reported. The loop therefore ends by itself once nothing is active or no
        // listener is set, and downloadM3u8 restarts it.
        if (mDownloadTasks != null && mDownloadTasks.size() > 0) {
            boolean isHasDownloading = false;
            for (Map.Entry<String, M3u8DownloadRe> entry : mDownloadTasks.entrySet()) {
                if (isInDownloading(entry.getValue().getStatus()) && TaskManager.getInstance().getDownloadListner() != null) {
                    isHasDownloading = true;
                    TaskManager.getInstance().getDownloadListner().onProgress(entry.getKey(), entry.getValue().getDownloadprogress(), entry.getValue().getStatus());
                }
            }
            // The hasMessages check keeps two check loops from running at once.
            if (isHasDownloading && !handler.hasMessages(HANDEL_CHECK)) {
                handler.sendEmptyMessageDelayed(HANDEL_CHECK, 1000);
            }
        }
    }

    /**
     * 开启下一个下载
     */
    public void startNextDownload() {
        // With the cap at 6 and 6 tasks active, it returns at once. With 5 active, it starts the
        // first waiting task found in the map's iteration order, which for a ConcurrentHashMap
        // follows hashing rather than insertion. It starts at most one task per call.
        if (mDownloadTasks != null && mDownloadTasks.size() > 0) {
            if (getDownloadingCount() >= FileDownloadManager.corePoolSize) {
                return;
            } else {
                for (Map.Entry<String, M3u8DownloadRe> entry : mDownloadTasks.entrySet()) {
                    LogPool.e(TAG, "startNextDownload id:" + entry.getValue().getDownloadData().getId()
                            + ", fileName:" + entry.getValue().getDownloadData().getDownloadFileName()
                            + ", getStatus():" + entry.getValue().getStatus());
                    if (entry.getValue().getStatus() == DownloadStatus.STATE_WAITTING_DOWNLOAD) {
                        LogPool.e(TAG, "start to Download id:" + entry.getValue().getDownloadData().getId());
                        mDownloadTasks.get(entry.getValue().getDownloadData().getId()).downloadM3u8();
                        return;
                    }
                }
            }
        }
    }

    /**
     * Reports the task as downloading with the given progress without changing any stored status.
     */
    public void handlerStartDownload(String id, int progress) {
        TaskManager.getInstance().getDownloadListner().onProgress(id, progress, DownloadStatus.STATE_DOWNLOADING);
    }

    /**
     * Acts only when isDownloading is true and the id has a task: the task's status becomes
     * STATE_DOWNLOADING_EXCEPTION and the listener receives that status.
     */
    public void handlerException(String id, int progress, boolean isDownloading) {
        if (isDownloading) {
            if (mDownloadTasks.get(id) != null) {
                mDownloadTasks.get(id).setStatus(DownloadStatus.STATE_DOWNLOADING_EXCEPTION);
                LogPool.logd(TAG, "handlerException id:" + id + ", status:" + mDownloadTasks.get(id).getStatus());
                TaskManager.getInstance().getDownloadListner().onProgress(id, progress, mDownloadTasks.get(id).getStatus());
            }
        }
    }

    /**
     * Posts to the main-thread handler, so the matching method runs there whatever the caller's
     * thread. The id goes in obj and the first extra int, if any, in arg1;
     * (HANDEL_DOWNLOADEXCEPTION, id, 40) runs handlerException(id, 40, true) and then
     * startNextDownload.
     */
    public void handlerControler(int what, String id, int... args) {
        Message msg = new Message();
        msg.what = what;
        msg.obj = id;
        if (args.length > 0) {
            msg.arg1 = args[0];
        }
        handler.sendMessage(msg);
    }

}
