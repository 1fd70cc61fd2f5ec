/*
 * Fetches video pages for the fragment and works out each entry's download state by matching
 * titles against stored download records and local video files. Each fetch gets a token, requests
 * the entertainment and viral categories, and asks again in English if the first answer is empty.
 * The result is cached in preferences, and download states are set before it reaches the main
 * thread. The class registers on EventBus in create and unregisters in dettachView, so a finished
 * download can update the view and extend the local list that getLocalVideoData copies.
 */
package privavo.com.android.vidlike.fragment.celltick.video;

import privavo.com.android.vidlike.download.DownloadStatus;
import privavo.com.android.vidlike.entity.FileInfoEntity;
import privavo.com.android.vidlike.entity.celltick.CTVideoEntity;
import privavo.com.android.vidlike.entity.celltick.CTVideoList;
import privavo.com.android.vidlike.entity.celltick.CelltickParams;
import privavo.com.android.vidlike.event.DownloadedEvent;
import privavo.com.android.vidlike.fragment.celltick.base.CTContentLogic;
import privavo.com.android.vidlike.greendao.GreenDaoManager;
import privavo.com.android.vidlike.greendao.bean.FileDownloadData;
import privavo.com.android.vidlike.greendao.gen.FileDownloadDataDao;
import privavo.com.android.vidlike.utils.Globals;
import privavo.com.android.vidlike.utils.LoadMediaDataUtils;
import privavo.com.android.vidlike.utils.PrefUtil;
import privavo.com.android.vidlike.utils.TokenUtils;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.reactivestreams.Publisher;

import oversea.com.android.app.core.base.CoreApplication;

public class CTVideoLogic extends CTContentLogic<CTVideoList, CTVideoFragment> {

    /**
     * Comma-separated categories sent with every video request.
     */
    private String category = "entertainment,viral";
    /**
     * Rebuilt from the media store on each fetch and extended by download events; null until one
     * of those happens.
     */
    private ArrayList<FileInfoEntity> mLocalVideoList;
    private FileDownloadDataDao mDao;

    @Override
    public void create() {
        super.create();
        EventBus.getDefault().register(this);
        try {
            // If the database session is unavailable, mDao stays null and the in-progress check in
            // handleDownloadState is skipped.
            mDao = GreenDaoManager.getInstance().getSession().getFileDownloadDataDao();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void dettachView() {
        super.dettachView();
        EventBus.getDefault().unregister(this);
    }

    /**
     * 监听下载完成的事件，刷新显示和已下载的队列
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDownloadedEvent(DownloadedEvent downloadedEvent) {
        FileInfoEntity info = downloadedEvent.getInfo();
        // Events that arrive while no view is attached are dropped, and they do not extend the
        // local list either.
        if (getView() != null) {
            //更新视频list中的下载状态
            getView().updateDownloadState(info);
            String labelVideo = PrefUtil.getString(CoreApplication.getInstance(), PrefUtil.KEY_SEL_LABEL_VIDEO, "All");
            if (mLocalVideoList == null) {
                mLocalVideoList = new ArrayList<>();
            }
            mLocalVideoList.add(info);
        }
    }

    @Override
    public Flowable<CTVideoList> getDataFlowable(final int page, final int size) {
        Flowable<CTVideoList> ctVideoListFlowable = TokenUtils.getToken().flatMap(new Function<String, Publisher<CTVideoList>>() {
            @Override
            public Publisher<CTVideoList> apply(String pushToken) throws Exception {
                // The empty language argument is used for the first request; its result decides
                // whether the English retry below runs.
                HashMap<String, String> paramsMap = CelltickParams.createCelltickVideoParams(pushToken, category, "", String.valueOf(page), String.valueOf(size));
                return getService().video(paramsMap);
            }
        }).flatMap(new Function<CTVideoList, Publisher<CTVideoList>>() {
            @Override
            public Publisher<CTVideoList> apply(CTVideoList video) throws Exception {
                ArrayList<CTVideoEntity> content = video.getContent();
                // An empty content list triggers one more request with language "en" for the same
                // page and size; that second result is passed on even if it is empty too.
                if (content.isEmpty()) {
                    //小语种没内容返回时重新获取一次英语内容
                    return TokenUtils.getToken().flatMap(new Function<String, Publisher<CTVideoList>>() {
                        @Override
                        public Publisher<CTVideoList> apply(String pushToken) throws Exception {
                            HashMap<String, String> paramsMap = CelltickParams.createCelltickVideoParams(pushToken, category, "en", String.valueOf(page), String.valueOf(size));
                            return getService().video(paramsMap);
                        }
                    });
                }
                return Flowable.just(video);
            }
        }).doOnNext(new Consumer<CTVideoList>() {
            @Override
            public void accept(CTVideoList ctMusicList) throws Exception {
                // Caching and state marking happen before observeOn, so they run off the main
                // thread, and the fragment gets entities with states already set.
                PrefUtil.setCacheFindVideoList(ctMusicList);
                handleDownloadState(ctMusicList);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
        return ctVideoListFlowable;
    }

    private void handleDownloadState(CTVideoList musicList) {
        String label = PrefUtil.getString(CoreApplication.getInstance(), PrefUtil.KEY_SEL_LABEL_VIDEO, "All");
        // The local list is replaced, not appended, so files deleted since the last fetch drop
        // out.
        mLocalVideoList = new ArrayList<>();
        LoadMediaDataUtils.loadMediaStoreVideo(CoreApplication.getInstance(), mLocalVideoList, null,
                label, Globals.VIDLIKE_DOWNLOAD_VIDEO, null, false);
        ArrayList<CTVideoEntity> data = musicList.getContent();

        if (mDao != null) {
            List<FileDownloadData> list = mDao.queryBuilder().build().list();
            for (CTVideoEntity infoEntity : data) {
                String title = infoEntity.getTitle();
                for (FileDownloadData entity : list) {
                    String downloadFileName = entity.getDownloadFileName();
                    // A record whose file name contains the title and is not complete marks the
                    // entry as downloading; a record for "Cats Cats.mp4" matches the title "Cats".
                    if (downloadFileName.contains(title) && entity.getState() != DownloadStatus.STATE_COMPLETE) {
                        infoEntity.setStateDownload(CTVideoEntity.STATE_DOWNLOAD_ING);
                    }
                }
            }
        }

        // This pass runs after the in-progress pass, so a local file with the title in its name
        // sets downloaded even if a database record marked it downloading.
        for (CTVideoEntity infoEntity : data) {
            String title = infoEntity.getTitle();
            for (FileInfoEntity entity : mLocalVideoList) {
                String fileName = entity.getFileName();
                if (fileName.contains(title)) {
                    infoEntity.setStateDownload(CTVideoEntity.STATE_DOWNLOAD_ED);
                }
            }
        }
    }

    public ArrayList<FileInfoEntity> getLocalVideoData() {
        // Returns a new list, so callers can change it without altering the stored one; it is
        // empty when nothing has been loaded yet.
        ArrayList<FileInfoEntity> videoData = new ArrayList<>();
        if (mLocalVideoList != null) {
            videoData.addAll(mLocalVideoList);
        }
        return videoData;
    }
}
