/*
 * Keeps one in-memory map of download tasks keyed by record id and decides which of them run,
 * wait, pause, fail or finish. When the single instance is created, it reloads unfinished non-m3u8
 * records from the greenDAO database as paused tasks without starting them. User clicks, network
 * checks and the agent-URL methods go through addFileDownloader, which starts a task if fewer than
 * FileDownloadManager.corePoolSize tasks are active and otherwise marks it waiting. Progress,
 * finish and error reports arrive through handlerControler and are handled on the main thread;
 * finish and error messages free a slot and call startNextDownload. A one-second HANDEL_CHECK poll
 * forwards progress to the listener held by TaskManager.
 */
package privavo.com.android.vidlike.download;

import android.app.Dialog;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import privavo.com.android.vidlike.R;
import privavo.com.android.vidlike.common.CommonApiUtils;
import privavo.com.android.vidlike.common.singleton.MediaScannerManager;
import privavo.com.android.vidlike.download.downloadtool.FileDownloadManager;
import privavo.com.android.vidlike.entity.FileInfoEntity;
import privavo.com.android.vidlike.event.DownloadedEvent;
import privavo.com.android.vidlike.greendao.GreenDaoManager;
import privavo.com.android.vidlike.greendao.bean.FileDownloadData;
import privavo.com.android.vidlike.greendao.gen.FileDownloadDataDao;
import privavo.com.android.vidlike.utils.DeviceInfo;
import privavo.com.android.vidlike.utils.Globals;
import privavo.com.android.vidlike.utils.LogUtil;
import privavo.com.android.vidlike.utils.NetUtil;
import privavo.com.android.vidlike.utils.PathUtil;
import privavo.com.android.vidlike.utils.PrefUtil;
import privavo.com.android.vidlike.utils.ToastUtil;
import privavo.com.android.vidlike.utils.UmengEvent;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.greenrobot.eventbus.EventBus;

import oversea.com.android.app.core.base.CoreApplication;
import oversea.com.android.app.core.log.LogPool;

public class MyDownloadManager {
    private static final String TAG = "OverSeaLog_MyDownloadManager";
    /**
     * These are the message what codes passed to handlerControler and dispatched by myHandlerCall
     * on the main thread.
     */
    public static final int HANDEL_CHECK = 200;
    public static final int HANDEL_FINISH = 201;
    public static final int HANDEL_STARTDOWNLOAD = 203;
    public static final int HANDEL_DOWNLOADEXCEPTION = 204;
    /**
     * Weak self-reference that myHandlerCall reads before it dispatches; because mInstance also
     * holds the manager, the reference stays set for as long as the singleton exists.
     */
    private final WeakReference<MyDownloadManager> myManagers;
    /**
     * Keyed by FileDownloadData id. ConcurrentHashMap iteration is weakly consistent, so the
     * counting and check loops do not throw when tasks are added or removed during a loop.
     */
    private Map<String, FileDownloaderRe> mDownloadTasks;
    /**
     * Last state decided by the pause paths; pauseClick returns it.
     */
    private int state = DownloadStatus.STATE_NORMAL;
    private static MyDownloadManager mInstance;
    /**
     * Bound to the main looper, so every message and every listener callback it triggers runs on
     * the UI thread, whatever thread sent it.
     */
    private Handler handler;
    /**
     * Only one pause dialog is kept; a new request dismisses the one that is showing before
     * building another.
     */
    private Dialog pauseDialog;
    /**
     * Stays null if the greenDAO session is not ready; in that case initDownloading restores
     * nothing and updateDownloadData does nothing.
     */
    private FileDownloadDataDao mDao;

    /**
     * Lazy singleton: the second null check inside the class lock stops two threads that both saw
     * null from each building a manager.
     */
    public static MyDownloadManager getInstance() {
        if (mInstance == null) {
            synchronized (MyDownloadManager.class) {
                if (mInstance == null) {
                    mInstance = new MyDownloadManager();
                }
            }
        }
        return mInstance;
    }

    /**
     * Order matters here: the DAO must be fetched and the task map created before initData queries
     * records and fills the map.
     */
    private MyDownloadManager() {
        LogPool.d(TAG, "MyDownloadManager init");
        if (mDao == null && GreenDaoManager.getInstance().getSession() != null) {
            mDao = GreenDaoManager.getInstance().getSession().getFileDownloadDataDao();
        }
        myManagers = new WeakReference<MyDownloadManager>(this);
        handler = new Handler(Looper.getMainLooper(),myHandlerCall);
        mDownloadTasks = new ConcurrentHashMap<>();
        initData();
    }


    public void initData() {
        initDownloading();
    }

    /**
     * Restores unfinished, non-m3u8 downloads from the database into the task map,
     * marking running ones as paused.
     */
    public void initDownloading() {
        // Looks the DAO up again because the session may not have existed when the constructor
        // ran.
        if (mDao == null && GreenDaoManager.getInstance().getSession() != null) {
            mDao = GreenDaoManager.getInstance().getSession().getFileDownloadDataDao();
        }
        if (mDao == null) {
            return;
        }
        // Only records whose state is at most STATE_PAUSE and whose M3u8 flag is 0 are loaded;
        // higher states and m3u8 records never enter the map here.
        List<FileDownloadData> downloadDataList = mDao.queryBuilder()
                .where(FileDownloadDataDao.Properties.State.le(DownloadStatus.STATE_PAUSE))
                .where(FileDownloadDataDao.Properties.M3u8.eq(0))
                .build().list();
        if (downloadDataList != null) {
            for (int i = 0; i < downloadDataList.size(); i++) {
                FileDownloadData downloadData = downloadDataList.get(i);
                // 若某个任务有断点 则暂停该任务
                if (isInDownloading(downloadData.getState())) {
                    downloadData.setState(DownloadStatus.STATE_PAUSE);
                }
                // 遍历查询本地是否有存在缓存文件夹，若存在把downloaderSize赋值预缓存文件夹大小
                File fileTemp = new File(downloadData.getDownloadFileDir(), downloadData.getDownloadFileName() + ".temp");
                // The on-disk .temp length replaces the stored size as the resume point; without a
                // temp file the task counts from 0 bytes.
                if (fileTemp.exists()) {
                    downloadData.setDownloadSize(fileTemp.length());
                } else {
                    downloadData.setDownloadSize(0);
                }
                // Progress is a whole percent, truncated: 512 of 2048 bytes gives 0.25 * 100 = 25,
                // and 1023 of 2048 gives 49.95, stored as 49.
                float downloadSize = (float) (downloadData.getDownloadSize() * 1.0);
                int mProcess = (int) ((downloadSize / (downloadData.getFileSize() * 1.0)) * 100);
                downloadData.setProgress(mProcess);
                // A restored task keeps the record's own directory and gets false as its last
                // flag, while startDownload passes true; it goes into the map but is not started.
                FileDownloaderRe downloaderRe = new FileDownloaderRe(downloadData, new File(downloadData.getDownloadFileDir()), 1, false);
                mDownloadTasks.put(downloadData.getId(), downloaderRe);
            }
        }
    }


    /**
     * 设置下载监听
     */
    public void setMyIntelDownloadLintier(MyDownloadListner iFileDownloadListner, String... ids) {
        TaskManager.getInstance().init(iFileDownloadListner);
    }

    /**
     * Toggles a task by its current state. Idle, update, failed and paused states start or resume
     * it when a network is connected, and show a toast otherwise. Waiting, connecting and
     * downloading states pause it and hand the freed slot to the next waiting task.
     */
    public void ListBeanClick(FileDownloadData fileInfo) {
        MyDownloadManager myDownloadManager = MyDownloadManager.getInstance();
        int downloadState = fileInfo.getState();
        LogPool.e(TAG, "ListBeanClick id:" + fileInfo.getId() + ", state:" + downloadState + ", downloadUrl:" + fileInfo.getDownloadURL());
        switch (fileInfo.getState()) {
            case DownloadStatus.STATE_NORMAL:
            case DownloadStatus.STATE_UPDATE:
            case DownloadStatus.STATE_DOWNLOADING_EXCEPTION:
            case DownloadStatus.STATE_DOWNLOADING_NETEXCEPTION:
            case DownloadStatus.STATE_PAUSE:
                if (NetUtil.isNetworkConnected()) {
                    myDownloadManager.addFileDownloader(fileInfo);
                } else {
                    ToastUtil.shortToastByBroadcast(CoreApplication.getInstance().getString(R.string.network_unconnected));
                }
                break;
            case DownloadStatus.STATE_WAITTING_DOWNLOAD:
            case DownloadStatus.STATE_CONNECTING:
            case DownloadStatus.STATE_DOWNLOADING:
                // downloadState is the value read before pauseClick runs, because pauseClick may
                // change fileInfo's state.
                pauseClick(fileInfo, downloadState);
                LogPool.logd(TAG, "ListBeanClick to pause id:"+fileInfo.getId());
                startNextDownload();
                break;
            default:
                break;
        }
    }

    /**
     * Copies the live state and progress from the map's task into a list item. An item with no
     * task in the map is reset to STATE_NORMAL with 0 progress, so cancelled or finished downloads
     * show as fresh.
     */
    public void changeBeanState(FileDownloadData fileInfo) {
        if (mDownloadTasks.containsKey(fileInfo.getId())) {
            fileInfo.setState(getInstance().getDownloadingTasks().get(fileInfo.getId()).downloadData.getState());
            fileInfo.setProgress(getInstance().getDownloadingTasks().get(fileInfo.getId()).downloadData.getProgress());
            LogPool.logd("OverSeaLog_MyDownloadManager_changeBeanState", "id="+fileInfo.getId()+"  Filename="+fileInfo.getDownloadFileName()
                    +"  state="+fileInfo.getState()+
                    "  progress="+fileInfo.getProgress());
        } else {
            fileInfo.setState(DownloadStatus.STATE_NORMAL);
            fileInfo.setProgress(0);
        }
    }


    /**
     * Returns the live map itself, so a caller that changes it changes the manager's tasks.
     */
    public Map<String, FileDownloaderRe> getDownloadingTasks() {
        return mDownloadTasks;
    }

    public void addFileDownloader(FileDownloadData downloadData) {
        // Returns either a base directory or one of the two marker strings that isStorageReady
        // rejects.
        String filePath = PathUtil.setDownDir(CoreApplication.getInstance(), downloadData.getFileSize());
        LogPool.e(TAG, "filePath = " + filePath);
        if (!isStorageReady(filePath)) {
            return;
        }
        // File type 2 goes under the video folder; every other type goes under the image folder.
        if (downloadData.getFileType() == 2) {
            filePath = filePath + Globals.VIDLIKE_DOWNLOAD_VIDEO;
        } else {
            filePath = filePath + Globals.VIDLIKE_DOWNLOAD_IMAGE;
        }
        // Starts the once-a-second progress poll unless one is already queued, so repeated adds do
        // not stack polls.
        if (!handler.hasMessages(HANDEL_CHECK)) {
            handler.sendEmptyMessage(HANDEL_CHECK);
        }
        // An id already in the map reuses its task and that task's directory; only a new id gets a
        // task built on the computed path.
        if (mDownloadTasks.containsKey(downloadData.getId())) {
            startReDownload(downloadData, filePath);
        } else {
            startDownload(downloadData, filePath);
        }
    }


    /**
     * Resumes an existing task if an active slot is free, otherwise marks it waiting so
     * startNextDownload can pick it up later. For example, with a corePoolSize of 3 and three
     * tasks connecting or downloading, the task waits.
     */
    public void startReDownload(FileDownloadData downloadData, String filePath) {
        if (mDownloadTasks.get(downloadData.getId()) == null) {
            return;
        }
        if (getDownloadingCount() < FileDownloadManager.corePoolSize) {
            LogPool.d(TAG, "setStatus STATE_DOWNLOADING ,"+"id:" + downloadData.getId());
            mDownloadTasks.get(downloadData.getId()).setStatus(DownloadStatus.STATE_DOWNLOADING);
            mDownloadTasks.get(downloadData.getId()).start();
        } else {
            LogPool.d(TAG, "setStatus STATE_WAITTING_DOWNLOAD ,"+"id:" + downloadData.getId());
            mDownloadTasks.get(downloadData.getId()).setStatus(DownloadStatus.STATE_WAITTING_DOWNLOAD);
        }
    }

    /**
     * Replaces any task already stored under the id. The new task always ends in
     * STATE_DOWNLOADING, and is started, or in STATE_WAITTING_DOWNLOAD, and is not.
     */
    public void startDownload(FileDownloadData downloadData, String filePath) {
        FileDownloaderRe downloader = new FileDownloaderRe(downloadData,
                new File(filePath), 1, true);
        mDownloadTasks.put(downloadData.getId(), downloader);
        if (getDownloadingCount() < FileDownloadManager.corePoolSize) {
            mDownloadTasks.get(downloadData.getId()).setStatus(DownloadStatus.STATE_DOWNLOADING);
            mDownloadTasks.get(downloadData.getId()).start();
        } else {
            mDownloadTasks.get(downloadData.getId()).setStatus(DownloadStatus.STATE_WAITTING_DOWNLOAD);
        }
    }

    /**
     * Counts only connecting and downloading tasks; waiting, paused and failed tasks hold no slot.
     * An empty map gives 0.
     */
    public int getDownloadingCount() {
        int count = 0;
        if (mDownloadTasks != null && mDownloadTasks.size() > 0) {
            for (Map.Entry<String, FileDownloaderRe> entry : mDownloadTasks.entrySet()) {
                if (isInDownloading(entry.getValue().getStatus())) {
                    count++;
                }
            }
        }
        return count;
    }

    /**
     * Rejects the two marker strings from PathUtil, each with a toast and an analytics event
     * carrying a failure code. Any other string counts as ready.
     */
    public boolean isStorageReady(String path) {
        if (path.equals("NO_SPACE")) {
            ToastUtil.shortToast(CoreApplication.getInstance().getString(R.string.no_space));
            UmengEvent.event(CoreApplication.getInstance(), "VD_025", "download_fail", "1");
            return false;
        }
        if (path.equals("STORAGE_ERROR")) {
            ToastUtil.shortToast(CoreApplication.getInstance().getString(R.string.storage_error));
            HashMap map = new HashMap();
            map.put("download_fail", "4");
            // The failure detail joins the marker, the API level and the device name with
            // underscores.
            map.put("fail_content2", "STORAGE_ERROR" + "_" + Build.VERSION.SDK_INT + "_" + DeviceInfo.getDeviceName() + "_4");
            UmengEvent.event(CoreApplication.getInstance(), "VD_025", map);
            return false;
        }
        return true;
    }


    /**
     * 取消下载
     */
    public void cancel(String... ids) {
        for (String id : ids) {
            if (mDownloadTasks.containsKey(id)) {
                TaskManager.getInstance().getDownloadListner().onCancel(id);
                mDownloadTasks.get(id).cancel();
                mDownloadTasks.remove(id);
            }
        }
    }

    /**
     * 暂停
     */
    public int pauseClick(FileDownloadData fileInfo, int downloadState) {
        String downLoafDataId = fileInfo.getId();
        state = downloadState;
        // The id must already be in the map, because this line dereferences its task.
        if (mDownloadTasks.get(downLoafDataId).getDownloadData().getIsNotSupportRange()) {
            pauseConfirmDialog(fileInfo);
        } else {
            pause(true, downLoafDataId);
            state = DownloadStatus.STATE_PAUSE;
            fileInfo.setState(DownloadStatus.STATE_PAUSE);
        }
        return state;
    }

    /**
     * If the float-permission pref is off, the task is paused and its partial file deleted at
     * once. If it is on, the user confirms through an overlay dialog built on the application
     * context, and if show() throws, the task is paused and cleaned up anyway.
     */
    private void pauseConfirmDialog(FileDownloadData fileDownloadData) {
        boolean booleanFloat = PrefUtil.getBoolean(CoreApplication.getInstance(), PrefUtil.KEY_PERMISSION_FLOAT);
        LogPool.d(TAG, "pauseConfirmDialog() hasFloatPer:"+booleanFloat);
        if (!booleanFloat) {
            pause(true, fileDownloadData.getId());
            fileDownloadData.setState(DownloadStatus.STATE_PAUSE);
            state = DownloadStatus.STATE_PAUSE;
            deleteNotRangeFile(fileDownloadData);
        } else {
            if (pauseDialog != null && pauseDialog.isShowing()) {
                pauseDialog.dismiss();
            }
            pauseDialog = new Dialog(CoreApplication.getInstance());
            View dv = LayoutInflater.from(CoreApplication.getInstance()).inflate(R.layout.dialog_confirm, null);
            Button btCancel = dv.findViewById(R.id.bt_d_cancel);
            Button btOk = dv.findViewById(R.id.bt_d_ok);
            TextView tvTitle = dv.findViewById(R.id.tv_dialog_title);
            tvTitle.setText(CoreApplication.getInstance().getString(R.string.d_pause_dialog_title));
            btCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pauseDialog.dismiss();
                }
            });
            btOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LogPool.d(TAG, "onClick pause id:"+fileDownloadData.getId());
                    pause(true, fileDownloadData.getId());
                    fileDownloadData.setState(DownloadStatus.STATE_PAUSE);
                    state = DownloadStatus.STATE_PAUSE;
                    pauseDialog.dismiss();
                    deleteNotRangeFile(fileDownloadData);
                }
            });
            // With no window the method returns without showing anything and without pausing, so
            // the task keeps its current status.
            if (pauseDialog.getWindow() == null) {
                return;
            }
            // From API 26 (O), app overlay windows must use TYPE_APPLICATION_OVERLAY; older
            // releases use TYPE_SYSTEM_ALERT.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                pauseDialog.getWindow().setType((WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY));
            } else {
                pauseDialog.getWindow().setType((WindowManager.LayoutParams.TYPE_SYSTEM_ALERT));
            }
            // requestWindowFeature must run before setContentView, which is why the two calls come
            // in this order.
            pauseDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            pauseDialog.setContentView(dv);
            try {
                pauseDialog.show();
            } catch (Exception exception) {
                LogUtil.e("OverSeaLog_MyDownloadManager","pauseConfirmDialog error: " + exception.getMessage());
                exception.printStackTrace();
                pause(true, fileDownloadData.getId());
                fileDownloadData.setState(DownloadStatus.STATE_PAUSE);
                state = DownloadStatus.STATE_PAUSE;
                deleteNotRangeFile(fileDownloadData);
            }

        }
    }


    /**
     * 暂停指定id的下载任务
     */
    public void pause(boolean isPauseByPosition, String... ids) {
        for (String id : ids) {
            if (mDownloadTasks.containsKey(id)) {
                mDownloadTasks.get(id).setStatus(DownloadStatus.STATE_PAUSE);
                mDownloadTasks.get(id).pause(isPauseByPosition);
                LogPool.e(TAG, "set pause() id:" + id);
                TaskManager.getInstance().getDownloadListner().onPause(id);
            }
        }
    }

    /**
     * 全部暂停
     */
    public void pauseAll() {
        if (mDownloadTasks.values().size() > 0) {
            for (FileDownloaderRe downloader : mDownloadTasks.values()) {
                mDownloadTasks.get(downloader.getDownloadData().getId()).setStatus(DownloadStatus.STATE_PAUSE);
                mDownloadTasks.get(downloader.getDownloadData().getId()).pause(true);
                LogPool.e(TAG, "set pauseAll() id:" + downloader.getDownloadData().getId());
                TaskManager.getInstance().getDownloadListner().onPause(downloader.getDownloadData().getId());
            }
            state = DownloadStatus.STATE_PAUSE;
        }
    }

    /**
     * 删除不支持断点不完整文件
     */
    public void deleteNotRangeFile(FileDownloadData fileDownloadData) {
        fileDownloadData.setProgress(0);
        FileDownloaderRe fileDownloader = mDownloadTasks.get(fileDownloadData.getId());
        if (fileDownloader != null) {
            File tempFile = new File(fileDownloader.getDownloadData().getDownloadFileDir() + File.separator + fileDownloader.getDownloadData().getDownloadFileName()+".temp");
            fileDownloader.downloadData.setDownloadSize(0);
            fileDownloader.downloadData.setProgress(0);
            tempFile.delete();
        }
    }

    /**
     * Callable from any thread: the id goes in obj and the first optional code goes in arg1, and
     * further codes are dropped. For HANDEL_STARTDOWNLOAD and HANDEL_DOWNLOADEXCEPTION, arg1 is
     * read as the progress value.
     */
    public void handlerControler(int what, String url, int... eptionCode) {
        Message msg = new Message();
        msg.what = what;
        msg.obj = url;
        if (eptionCode.length > 0) {
            msg.arg1 = eptionCode[0];
        }
        handler.sendMessage(msg);
    }

    /**
     * Dispatches the same four codes as myHandlerCall and reaches the manager through its own weak
     * reference.
     */
    private static class MyDownloadManagerHandler extends Handler {
        private final WeakReference<MyDownloadManager> managers;


        public MyDownloadManagerHandler(MyDownloadManager adapter) {
            managers = new WeakReference<MyDownloadManager>(adapter);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            MyDownloadManager manager = null;
            if (managers != null) {
                manager = managers.get();
            }

            if (manager != null) {
                switch (msg.what) {
                    case HANDEL_CHECK:
                        manager.handlerCheck();
                        break;
                    case HANDEL_FINISH:
                        String finishedId = (String) msg.obj;
                        manager.handlerFinish(finishedId);
                        manager.startNextDownload();
                        break;
                    case HANDEL_STARTDOWNLOAD:
                        int progress = msg.arg1;
                        String id = (String) msg.obj;
                        manager.handlerStartDownload(id, progress);
                        break;
                    case HANDEL_DOWNLOADEXCEPTION:
                        id = (String) msg.obj;
                        progress = msg.arg1;
                        manager.handlerException(id, progress, true);
                        manager.startNextDownload();
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Sends onProgress for each connecting or downloading task. It posts itself again after 1000
     * ms only if at least one such task was reported to a listener, so polling stops once nothing
     * runs, until addFileDownloader posts it again.
     */
    public void handlerCheck() {
        if (mDownloadTasks != null && mDownloadTasks.size() > 0) {
            boolean isRun = false;
            for (Map.Entry<String, FileDownloaderRe> entry : mDownloadTasks.entrySet()) {
                if (isInDownloading(entry.getValue().getStatus())) {
                    if (TaskManager.getInstance().getDownloadListner() != null) {
                        isRun = true;
                        TaskManager.getInstance().getDownloadListner().onProgress(
                                entry.getKey(),
                                entry.getValue().getDownloadprogress(),
                                entry.getValue().getStatus());
                    }
                }
            }
            if (isRun) {
                handler.sendEmptyMessageDelayed(HANDEL_CHECK, 1000);
            }
        }
    }

    /**
     * Removes the task from the map before notifying, so the slot is already free when
     * startNextDownload runs next. It then asks the media scanner to index dir + separator + name
     * (the final name, without .temp) and posts a DownloadedEvent.
     */
    public void handlerFinish(String... ids) {
        for (String id : ids) {
            if (mDownloadTasks.containsKey(id)) {
                FileDownloaderRe downloader = mDownloadTasks.get(id);
                String filePath = downloader.getDownloadData().getDownloadFileDir() + File.separator + downloader.getDownloadData().getDownloadFileName();
                mDownloadTasks.remove(id);
                TaskManager.getInstance().getDownloadListner().onFinished(id);
                scannerServer(filePath);
                downloadFinishNoti(downloader.downloadData);
            }
        }
    }

    private void scannerServer(String filePath) {
        MediaScannerManager.getInstance().mediaScanner(filePath, null);
    }

    public void handlerStartDownload(String id, int progress) {
        TaskManager.getInstance().getDownloadListner().onProgress(id, progress, DownloadStatus.STATE_DOWNLOADING);
    }

    /**
     * Acts only when isPause is true and the task exists: it marks the task failed and reports
     * that status. The task stays in the map but no longer counts toward the active slots.
     */
    public void handlerException(String id, int progress, boolean isPause) {
        if (isPause && mDownloadTasks.get(id) != null) {
            mDownloadTasks.get(id).setStatus(DownloadStatus.STATE_DOWNLOADING_EXCEPTION);
            LogPool.logd(TAG, "handlerException id:"+id+", status:"+mDownloadTasks.get(id).getStatus());
            TaskManager.getInstance().getDownloadListner().onProgress(
                    id, progress, mDownloadTasks.get(id).getStatus());
        }
    }

    /**
     * Only STATE_DOWNLOADING and STATE_CONNECTING count as active; waiting tasks never take one of
     * the corePoolSize slots.
     */
    public boolean isInDownloading(int status) {
        boolean isDowning = false;
        switch (status) {
            case DownloadStatus.STATE_DOWNLOADING:
            case DownloadStatus.STATE_CONNECTING:
                isDowning = true;
                break;
        }
        return isDowning;
    }

    /**
     * Resumes through addFileDownloader, so the storage check, slot limit and progress poll all
     * apply. ConcurrentHashMap iteration order is unspecified, so which eligible task resumes does
     * not follow the order tasks were added.
     */
    public void checkWifiDownload() {
        if (mDownloadTasks != null && mDownloadTasks.size() > 0) {
            for (Map.Entry<String, FileDownloaderRe> entry : mDownloadTasks.entrySet()) {
                LogPool.e(TAG, "checkWifiDownload fileName:" + entry.getValue().getDownloadData().getDownloadFileName() + ", getStatus():" + entry.getValue().getStatus());
                // Skips running tasks (3 and 4) and statuses above 7. It resumes only the first other
                // task it finds, so one call starts at most one download.
                if (entry.getValue().getStatus() > DownloadStatus.STATE_PAUSE || isInDownloading(entry.getValue().getStatus())) {
                    continue;
                }
                LogPool.e(TAG, "checkWifiDownload to addFileDownloader");
                addFileDownloader(entry.getValue().getDownloadData());
                break;
            }
        }
    }

    /**
     * Starts at most one waiting task per call, and only while fewer than corePoolSize tasks are
     * active; map order, not queue order, decides which one. start() is called without setting a
     * new status first.
     */
    public void startNextDownload() {
        if (mDownloadTasks != null && mDownloadTasks.size() > 0 && getDownloadingCount() < FileDownloadManager.corePoolSize) {
            for (Map.Entry<String, FileDownloaderRe> entry : mDownloadTasks.entrySet()) {
                LogPool.e(TAG, "startNextDownload id:" + entry.getValue().getDownloadData().getId() +
                        ", fileName:" + entry.getValue().getDownloadData().getDownloadFileName() +
                        ", getStatus():" + entry.getValue().getStatus());
                if (entry.getValue().getStatus() != DownloadStatus.STATE_WAITTING_DOWNLOAD) {
                    continue;
                }
                LogPool.e(TAG, "start to Download id:" + entry.getValue().getDownloadData().getId());
                mDownloadTasks.get(entry.getValue().getDownloadData().getId()).start();
                break;
            }
        }
    }


    public void showInternalToSD() {

    }

    public void showSDToInternal() {

    }

    /**
     * Writes the record back to the database and prints any exception instead of passing it on.
     * Nothing happens without a DAO or with null data.
     */
    public void updateDownloadData(FileDownloadData data) {
        if (mDao != null && data != null) {
            try {
                mDao.update(data);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 获取代理下载链接
     */
    public void getAgentDownloadUrl() {
        final Map<String, FileDownloaderRe> map = getDownloadingTasks();
        if (map == null) return;
        LogPool.d(TAG, "getAgentDownloadUrl");
        long currentTime = System.currentTimeMillis();
        for (FileDownloaderRe p : map.values()) {
            if ((p.downloadData.waitSt > 0 && p.downloadData.waitSt <= 2
                    && p.downloadData.getState() != DownloadStatus.STATE_DOWNLOADING)
                    || (TextUtils.isEmpty(p.downloadData.downloadURLNew))) {
                // Math.abs makes an updateTime in the future count by its distance too.
                long m = Math.abs(currentTime - p.downloadData.updateTime);
                LogPool.d(TAG, "getAgentDownloadUrl id:" + p.downloadData.getId() + ", m:" + m);
                if (m >= p.downloadData.pullTime * 1000 * 60) {
                    p.downloadData.waitSt = 2;
                    updateDownloadData(p.downloadData);
                    LogPool.d(TAG, "getAgentDownloadUrl id:" + p.downloadData.getId() + ", downloadURLNew:" + p.downloadData.downloadURLNew);
                    HashMap<String, String> params = new HashMap<>();
                    params.put("title", p.downloadData.getDownloadFileName());
                    params.put("token", PrefUtil.getString(CoreApplication.getInstance(), PrefUtil.KEY_USER_TOKEN));
                    CommonApiUtils.postAgentDownloadUrl(params);
                }
            }
        }

    }

    /**
     * 使用代理链接下载
     */
    public void toAgentDownload() {
        final Map<String, FileDownloaderRe> map = getDownloadingTasks();
        if (map == null) return;
        long currentTime = System.currentTimeMillis();
        for (FileDownloaderRe p : map.values()) {
            if (p.downloadData.waitSt <= 3
                    && p.downloadData.getState() != DownloadStatus.STATE_DOWNLOADING) {
                long m = Math.abs(currentTime - p.downloadData.updateTime);
                if (m >= p.downloadData.pullTime * 1000 * 60) {
                    p.downloadData.setState(DownloadStatus.STATE_WAITTING_DOWNLOAD);
                    updateDownloadData(p.downloadData);
                    LogPool.d(TAG, "toAgentDownload id:" + p.downloadData.getId() + ", downloadURLNew:" + p.downloadData.downloadURLNew);
                    if (NetUtil.isWifiConented() || (!PrefUtil.getBoolean(CoreApplication.getInstance(), PrefUtil.KEY_ONLY_WIFI_DOWN) && NetUtil.isMobileConented())) {
                        checkWifiDownload();
                    }
                    break;
                }
            }
        }

    }

    /**
     * Copies name, size, full path, suffix, source and type from the finished record into a
     * FileInfoEntity and posts it on the default EventBus; a null record posts nothing.
     */
    private void downloadFinishNoti(FileDownloadData downloadData) {
        if (downloadData == null) {
            return;
        }
        FileInfoEntity entity = new FileInfoEntity();
        entity.setFileName(downloadData.getDownloadFileName());
        entity.setFileSize(downloadData.getFileSize());
        entity.setFileSizeStr(downloadData.getFileSizeStr());
        entity.setFilePath(downloadData.getDownloadFileDir() + File.separator + downloadData.getDownloadFileName());
        entity.setSuffix(downloadData.getFileSuffix());
        entity.setFileSource(downloadData.getFileSource());
        entity.setFileType(downloadData.getFileType());
        EventBus.getDefault().post(new DownloadedEvent(entity));
    }

    /**
     * Runs on the main thread for each message. FINISH and DOWNLOADEXCEPTION also start the next
     * waiting task, because each one frees an active slot. Returning false lets
     * Handler.handleMessage run as well, which does nothing on a plain Handler.
     */
    private Handler.Callback myHandlerCall=new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            MyDownloadManager manager = null;
            if (myManagers != null) {
                manager = myManagers.get();
            }
            if (manager != null) {
                switch (msg.what) {
                    case HANDEL_CHECK:
                        manager.handlerCheck();
                        break;
                    case HANDEL_FINISH:
                        String finishedId = (String) msg.obj;
                        manager.handlerFinish(finishedId);
                        manager.startNextDownload();
                        break;
                    case HANDEL_STARTDOWNLOAD:
                        int progress = msg.arg1;
                        String id = (String) msg.obj;
                        manager.handlerStartDownload(id, progress);
                        break;
                    case HANDEL_DOWNLOADEXCEPTION:
                        id = (String) msg.obj;
                        progress = msg.arg1;
                        manager.handlerException(id, progress, true);
                        manager.startNextDownload();
                        break;
                    default:
                        break;
                }
            }
            return false;
        }
    };


}
