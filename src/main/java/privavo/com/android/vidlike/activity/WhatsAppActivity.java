/*
 * Scans one media folder in the background, lists its files newest first, and lets the user copy
 * all of them into the app's video and image download folders. MyTask starts from initView; its
 * worker step reads earlier download records, builds the file list and sorts it, and its UI step
 * passes the list to refresWhatsappData, which stores it in mVideoList and binds the adapter.
 * copyAll copies every listed file on a new thread, stores a FileDownloadData record for each copy
 * that succeeds, and posts a WhatsAppEvent. The EventBus handlers, which run on the main thread,
 * remove copied or deleted entries from mVideoList and call updateView. The dao field is set by
 * the task and used again by copyAll.
 */
package privavo.com.android.vidlike.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import privavo.com.android.vidlike.R;
import privavo.com.android.vidlike.adapter.WhatsAppListAdapter;
import privavo.com.android.vidlike.entity.FileInfoEntity;
import privavo.com.android.vidlike.event.PhotoDeleteEvent;
import privavo.com.android.vidlike.event.WhatsAppEvent;
import privavo.com.android.vidlike.greendao.GreenDaoManager;
import privavo.com.android.vidlike.greendao.bean.FileDownloadData;
import privavo.com.android.vidlike.greendao.gen.FileDownloadDataDao;
import privavo.com.android.vidlike.utils.FileUtil;
import privavo.com.android.vidlike.utils.PathUtil;
import privavo.com.android.vidlike.utils.ToastUtil;
import privavo.com.android.vidlike.utils.UmengEvent;
import privavo.com.android.vidlike.utils.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import oversea.com.android.app.core.base.CoreApplication;
import oversea.com.android.app.core.log.LogPool;

public class WhatsAppActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Log tag passed to LogPool by this class and by MyTask.
     */
    private static String TAG = "OverSeaLog_WhatsAppActivity";
    /**
     * Shared by the list adapter, the event handlers and copyAll; it stays null until MyTask has
     * delivered its result.
     */
    private List<FileInfoEntity> mVideoList;
    private ProgressBar pb_loading_prgbar;
    private ImageView iv_sv_all_wh;
    private TextView tv_sv_wh_msg, tv_empty;
    private ListView mListView;
    /**
     * Assigned inside MyTask.doInBackground and reused by copyAll and toCopyFile to store copy
     * records.
     */
    private FileDownloadDataDao dao;
    private MyTask mTask;
    private WhatsAppListAdapter mAdapter;
    private LinearLayout ll_what_title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_whatsapp);
        setTitleMiddle(getString(R.string.w_title_name),"WhatsAppActivity");
        initView();
        // Registration lasts until onDestroy, which unregisters, so events posted while the
        // activity is alive reach the two handlers below.
        EventBus.getDefault().register(this);

    }

    private void initView() {
        setRightImageResid(R.drawable.tag_down_what);
        pb_loading_prgbar = (ProgressBar) findViewById(R.id.pb_loading_prgbar);
        iv_sv_all_wh = (ImageView) findViewById(R.id.iv_sv_all_wh);
        tv_sv_wh_msg = (TextView) findViewById(R.id.tv_sv_wh_msg);
        tv_empty = (TextView) findViewById(R.id.tv_empty);
        ll_what_title = findViewById(R.id.ll_what_title);
        mListView = (ListView) findViewById(R.id.rv_whatsapp);
        iv_sv_all_wh.setOnClickListener(this);
        // The scan starts as soon as the views exist; the progress bar stays visible until
        // refresWhatsappData hides it.
        mTask = new MyTask();
        mTask.execute();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == iv_sv_all_wh.getId()) {
            copyAll();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mTask != null) {
            // cancel(true) may interrupt the worker; a cancelled task calls onCancelled instead of
            // onPostExecute, so the destroyed views are not touched.
            mTask.cancel(true);
        }
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWhatsAppEvent(WhatsAppEvent event) {

        // The success toast is shown for every WhatsAppEvent, before the list is checked, so an
        // event with an empty list still shows it.
        ToastUtil.shortToast(getString(R.string.w_st_sv_suc));

        List<FileInfoEntity> list = event.getInfos();
        if (list != null && list.size() > 0) {
            LogPool.d(TAG, "onWhatsAppEvent size:" + list.size() + ", file0:" + list.get(0).getFilePath());
            for (FileInfoEntity file : list) {
                // copyAll posts the same FileInfoEntity objects it read from mVideoList, so each
                // copied entry is found and dropped here.
                mVideoList.remove(file);
            }

            updateView();

        }

    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPhotoDeleteEvent(PhotoDeleteEvent event) {

        LogPool.d(TAG, "onPhotoDeleteEvent!");
        String path = event.getPath();

        FileInfoEntity entity = null;
        // Paths are compared without case, and the loop stops at the first match, so at most one
        // entry is removed per event.
        for (int i=0; i<mVideoList.size(); i++) {
            if (mVideoList.get(i).getFilePath().equalsIgnoreCase(path)) {
                entity = mVideoList.get(i);
                break;
            }
        }

        if (entity != null) {
            mVideoList.remove(entity);
            updateView();
        }

    }

    /**
     * Both branches notify the adapter; the empty branch hides the header row and shows the empty
     * text, while the other branch refreshes the count in the header message.
     */
    private void updateView() {
        if (mVideoList.size() == 0) {
            ll_what_title.setVisibility(View.GONE);
            tv_empty.setVisibility(View.VISIBLE);
            mAdapter.notifyDataSetChanged();
        } else {
            ll_what_title.setVisibility(View.VISIBLE);
            tv_sv_wh_msg.setText(getString(R.string.w_st_save_str, mVideoList.size() + ""));
            mAdapter.notifyDataSetChanged();
        }

    }

    private void refresWhatsappData(List<FileInfoEntity> result) {
        pb_loading_prgbar.setVisibility(View.GONE);
        // The count is shown before the empty check, so an empty scan displays a count of 0 under
        // a header that is then hidden.
        tv_sv_wh_msg.setText(getString(R.string.w_st_save_str, result.size() + ""));
        mVideoList = result;
        // On an empty result no adapter is created and mAdapter stays null; the list view keeps no
        // adapter.
        if(mVideoList==null||mVideoList.size()==0){
            ll_what_title.setVisibility(View.GONE);
            tv_empty.setVisibility(View.VISIBLE);
            return;
        }
        ll_what_title.setVisibility(View.VISIBLE);
        mAdapter = new WhatsAppListAdapter(getApplicationContext(), mVideoList);
        mListView.setAdapter(mAdapter);
    }

    /**
     * Loads and sorts the folder listing off the UI thread; its three String parameters are not
     * read.
     */
    private class MyTask extends AsyncTask<String, Integer, List<FileInfoEntity>> {
        /**
         * 运行在UI线程中，在调用doInBackground()之前执行
         */
        @Override
        protected void onPreExecute() {
            LogPool.d(TAG, "onPreExecute() called");

        }

        /**
         * 后台运行的方法，可以运行非UI线程，可以执行耗时的方法
         */
        @Override
        protected List<FileInfoEntity> doInBackground(String... strings) {

            List<FileInfoEntity> result;
            try {
                // The download folders are created first so later path lookups and copies have a
                // target.
                FileUtil.createDowanloadPath();
                dao = GreenDaoManager.getInstance().getSession().getFileDownloadDataDao();
                // Only records whose FileSource is "WhatsApp" are read, the same tag copyAll
                // writes, so the map covers files copied from this screen before.
                List<FileDownloadData> downloadFileList = dao.queryBuilder().where(FileDownloadDataDao.Properties.FileSource.eq("WhatsApp"))
                        .build().list();
                HashMap<String, String> mFileNameMap = new HashMap<>();
                if (downloadFileList != null && !downloadFileList.isEmpty()) {
                    for (FileDownloadData file : downloadFileList) {
                        // Maps each record's old file name to its download file name; a duplicate
                        // old name keeps the last record's value.
                        mFileNameMap.put(file.getOldFileName(), file.getDownloadFileName());
                    }
                }
                // The scanned folder is fixed: the directory that PathUtil.setDownDir returns,
                // followed by "/WhatsApp/Media/.Statuses".
                String fileDir = PathUtil.setDownDir(CoreApplication.getInstance(),0L)+"/WhatsApp/Media/.Statuses";
                result = FileUtil.getVideoFileInfo(fileDir, mFileNameMap);

                // Sorts by dateAdded, largest first: entries with dates 200 and 100 compare as -1,
                // so the 200 entry comes first; equal dates keep their relative order.
                Collections.sort(result, new Comparator<FileInfoEntity>() {
                    @Override
                    public int compare(FileInfoEntity o1, FileInfoEntity o2) {
                        if (o1.getDateAdded() > o2.getDateAdded()) {
                            return -1;
                        } else if (o1.getDateAdded() < o2.getDateAdded()) {
                            return 1;
                        } else {
                            return 0;
                        }
                    }
                });
            } catch (Exception e) {
                // Any failure in the scan, query or sort produces an empty list, so the screen
                // shows its empty state instead of crashing.
                result = new ArrayList<>();
                e.printStackTrace();
            }
            return result;
        }

        /**
         * 运行在UI线程中，在调用publishProgress()后执行
         */
        @Override
        protected void onProgressUpdate(Integer... values) {
            LogPool.d(TAG, "onProgressUpdate(Progress... progresses) called");

        }

        /**
         * 运行在UI线程中，可以对UI空间进行设置
         */
        @Override
        protected void onPostExecute(List<FileInfoEntity> result) {
            LogPool.e(TAG, "onPostExecute(Result result) called result:" + result);
            refresWhatsappData(result);

        }

        /**
         * 在调用cancel()方法时调用
         */
        @Override
        protected void onCancelled() {
            LogPool.d(TAG, "onCancelled() called");

        }

    }


    private List<FileInfoEntity> copyList;

    /**
     * 把所有文件拷贝到download目录下
     */
    private void copyAll() {
        // Nothing is done when the scan has not finished or found no files.
        if (mVideoList == null || mVideoList.isEmpty()) {
            return;
        }

        new Thread(new Runnable() {
            @Override
            public void run() {
                // Works on a snapshot of the list so the loop runs over a fixed set of entries.
                List<FileInfoEntity> list = new ArrayList<>();
                for (int i=0; i<mVideoList.size(); i++) {
                    list.add(mVideoList.get(i));
                }

                List<FileInfoEntity> mList = new ArrayList<>();
                boolean hasVideo = false;
                for (int i = 0; i < list.size(); i++) {
                    FileInfoEntity file = list.get(i);

                    String targetFilepath;
                    // Type 2 entries go to the video download folder and every other type to the
                    // image folder; hasVideo is set for any type 2 entry, whether its copy
                    // succeeds or not.
                    if (file.getFileType() == 2) {
                        hasVideo = true;
                        targetFilepath = FileUtil.getDowanloadVideoFilePath() + File.separator;;
                    } else {
                        targetFilepath = FileUtil.getDowanloadImageFilePath() + File.separator;
                    }
                    String newfilepath = targetFilepath + file.getFileName();
                    if (FileUtil.copyFile(file.getFilePath(), newfilepath)) {
                        FileDownloadData fileDownloadData = new FileDownloadData();
                        // Each record gets the same state and source values as toCopyFile, a
                        // random id, and the entry's old file name, which is the key the next scan
                        // maps.
                        fileDownloadData.setState(8);
                        fileDownloadData.setDownloadFileName(file.getFileName());
                        fileDownloadData.setFileType(file.getFileType());
                        fileDownloadData.setCreatetime(System.currentTimeMillis());
                        fileDownloadData.setDownloadFileDir(new File(newfilepath).getParent());
                        fileDownloadData.setDownloadSize(file.getFileSize());
                        fileDownloadData.setFileSizeStr(file.getFileSizeStr());
                        fileDownloadData.setFileSource("WhatsApp");
                        fileDownloadData.setId(Utils.getRandomId() + "");
                        fileDownloadData.setOldFileName(file.getOldFileName());

                            try {
                                // A failed insert is only printed; the file was already copied, so
                                // it still counts as saved below.
                                dao.insertOrReplace(fileDownloadData);

                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        LogPool.e("copy file success newfile:" + newfilepath);
                        // The entry now points at its copy; the same object is posted in the event
                        // and then removed from mVideoList.
                        file.setFilePath(newfilepath);
                        mList.add(file);
                    } else {
                        LogPool.e("copy file error:" + file.getFilePath());

                    }
                }
                int size = mList.size();
                // The event and analytics are sent only when at least one file was copied; the
                // analytics parameter carries the number of copies, and a second event is sent
                // when a video entry was seen.
                if (size > 0) {
                    EventBus.getDefault().post(new WhatsAppEvent(mList));

                    Map<String, String> param = new HashMap<String, String>();
                    param.put("WhatsApp_video", size+"");
                    UmengEvent.event(WhatsAppActivity.this, "VD_012", param);
                    if(hasVideo)
                        UmengEvent.fbEvent(getApplicationContext(), "SaveWhatsApp");
                }

            }
        }).start();
    }

    /**
     * Copies one entry, always into the video folder and with file type 2 whatever the entry
     * holds, and appends it to copyList on success.
     */
    private void toCopyFile(FileInfoEntity file) {
        String targetFilepath = FileUtil.getDowanloadVideoFilePath() + File.separator;
        String newfilepath = targetFilepath + file.getFileName();
        if (FileUtil.copyFile(file.getFilePath(), newfilepath)) {
            FileDownloadData fileDownloadData = new FileDownloadData();
            fileDownloadData.setState(8);
            fileDownloadData.setDownloadFileName(file.getFileName());
            fileDownloadData.setFileType(2);
            fileDownloadData.setCreatetime(System.currentTimeMillis());
            fileDownloadData.setDownloadFileDir(new File(newfilepath).getParent());
            fileDownloadData.setDownloadSize(file.getFileSize());
            fileDownloadData.setFileSizeStr(file.getFileSizeStr());
            fileDownloadData.setFileSource("WhatsApp");
            fileDownloadData.setId(Utils.getRandomId() + "");
            fileDownloadData.setOldFileName(file.getOldFileName());
            // Unlike copyAll, an insert failure here is not caught and leaves this method.
            dao.insertOrReplace(fileDownloadData);

            LogPool.e("copy file success newfile:" + newfilepath);
            file.setFilePath(newfilepath);
            copyList.add(file);
        } else {
            LogPool.e("copy file error:" + file.getFilePath());

        }

    }

}
