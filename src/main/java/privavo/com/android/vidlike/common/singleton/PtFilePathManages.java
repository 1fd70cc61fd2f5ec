/*
 * Singleton that caches several lookup maps used for media file handling. Configured entries from
 * the database are split by type into photo and video maps keyed by name. Completed downloads
 * whose files still exist become photo and video maps keyed by file source, and an
 * app-name-to-package map combines a fixed set of fifteen pairs with the configured entries. Each
 * map is built lazily by its getter; delRefreshCachData rebuilds the download maps, clears one of
 * the two "has other" maps and reruns media counting for each configured entry of that kind.
 */
package privavo.com.android.vidlike.common.singleton;

import android.text.TextUtils;

import privavo.com.android.vidlike.download.DownloadStatus;
import privavo.com.android.vidlike.greendao.GreenDaoManager;
import privavo.com.android.vidlike.greendao.bean.ConfigureFilePathManageEntity;
import privavo.com.android.vidlike.greendao.bean.FileDownloadData;
import privavo.com.android.vidlike.greendao.gen.ConfigureFilePathManageEntityDao;
import privavo.com.android.vidlike.greendao.gen.DaoSession;
import privavo.com.android.vidlike.greendao.gen.FileDownloadDataDao;
import privavo.com.android.vidlike.utils.FileUtil;
import privavo.com.android.vidlike.utils.LoadMediaDataUtils;
import privavo.com.android.vidlike.utils.LogUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import oversea.com.android.app.core.base.CoreApplication;

public class PtFilePathManages {

    private static PtFilePathManages instance;
    /**
     * Keyed by entity name: type "2" entries go to the video map, type "1" entries go to the photo
     * map, and other types are not stored.
     */
    private HashMap<String, ConfigureFilePathManageEntity> ptOtherVideoMaps;
    private HashMap<String, ConfigureFilePathManageEntity> ptOtherPhotoMaps;
    /**
     * Both download maps use the file source as key and value, so they act as sets of the sources
     * of completed downloads.
     */
    private HashMap<String, String> vidLikeVideoMaps;
    private HashMap<String, String> vidLikePhotoMaps;
    private HashMap<String, String> appPkgMaps;

    /**
     * Created empty on first access; within this class they are only cleared, in
     * delRefreshCachData.
     */
    private HashMap<String, String> hasOtherVideoMaps;
    private HashMap<String, String> hasOtherPhotoMaps;
    /**
     * Plain flag written and read through setIsFront and getIsFront; nothing in this class acts on
     * it.
     */
    private boolean isFront = false;

    public static PtFilePathManages getInstance() {

        if (instance == null) {
            synchronized (PtFilePathManages.class) {
                if (instance == null) {
                    instance = new PtFilePathManages();
                }
            }
        }
        return instance;
    }


    private void initOtherMaps() {
        try {
            if (ptOtherVideoMaps == null) {
                // Both maps exist before the query runs, so a failed query leaves them empty but
                // non-null, and the getters do not retry.
                ptOtherVideoMaps = new HashMap<>();
            }
            if (ptOtherPhotoMaps == null) {
                ptOtherPhotoMaps = new HashMap<>();
            }
            ConfigureFilePathManageEntityDao configuresEntityDao = GreenDaoManager.getInstance().getSession().getConfigureFilePathManageEntityDao();
            setConfigures(configuresEntityDao.queryBuilder().list());
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.e("OverSeaLog_", "initOtherMaps error:" + e.getMessage());
        }
    }


    /**
     * Either getter loads both configured maps, because initOtherMaps fills video and photo
     * together.
     */
    public HashMap<String, ConfigureFilePathManageEntity> getPtOtherVideoMaps() {
        if (ptOtherVideoMaps == null) {
            initOtherMaps();
        }

        return ptOtherVideoMaps;
    }

    public HashMap<String, ConfigureFilePathManageEntity> getPtOtherPhotoMaps() {
        if (ptOtherPhotoMaps == null) {
            initOtherMaps();
        }
        return ptOtherPhotoMaps;
    }

    public void setConfigures(List<ConfigureFilePathManageEntity> configures) {
        // Entities are merged into the existing maps: a null or empty list changes nothing, and an
        // entity whose name is already present replaces the earlier one.
        if (configures != null && configures.size() > 0) {
            if (ptOtherVideoMaps == null) {
                ptOtherVideoMaps = new HashMap<>();
            }
            if (ptOtherPhotoMaps == null) {
                ptOtherPhotoMaps = new HashMap<>();
            }
            for (ConfigureFilePathManageEntity configure : configures) {
                // Type is compared as a string, so only exactly "1" or "2" matches; any other type
                // is logged but not stored.
                if (String.valueOf(1).equals(configure.getType())) {
                    ptOtherPhotoMaps.put(configure.getName(), configure);
                } else if (String.valueOf(2).equals(configure.getType())) {
                    ptOtherVideoMaps.put(configure.getName(), configure);
                }
                LogUtil.d("OverSeaLog_", "initOtherMaps" +
                        " name:" + configure.getName() +
                        ", path:" + configure.getFilePath() +
                        ", type:" + configure.getType());
            }
        }

    }


    public HashMap<String, String> getVidLikeVideoMaps() {
        if (vidLikeVideoMaps == null) {
            initVidLikeMaps();
        }
        return vidLikeVideoMaps;
    }

    public HashMap<String, String> getVidLikePhotoMaps() {
        if (vidLikePhotoMaps == null) {
            initVidLikeMaps();
        }
        return vidLikePhotoMaps;
    }

    /**
     * Rebuilds both download maps from the database even when they are already loaded.
     */
    public void refreshVidLikeMaps() {
        initVidLikeMaps();
    }

    private void initVidLikeMaps() {
        if (vidLikeVideoMaps == null) {
            vidLikeVideoMaps = new HashMap<>();
        }
        if (vidLikePhotoMaps == null) {
            vidLikePhotoMaps = new HashMap<>();
        }
        getVidLikeMapsData();
    }

    private void getVidLikeMapsData() {
        try {
            if (vidLikeVideoMaps == null) {
                vidLikeVideoMaps = new HashMap<>();
            }
            if (vidLikePhotoMaps == null) {
                vidLikePhotoMaps = new HashMap<>();
            }
            // Clearing first makes each call a full rebuild, so sources of removed or
            // no-longer-complete downloads drop out.
            vidLikeVideoMaps.clear();
            vidLikePhotoMaps.clear();
            DaoSession session = GreenDaoManager.getInstance().getSession();
            FileDownloadDataDao fileDownloadDataDao = null;
            // Without a session no query runs, and both maps stay empty.
            if (session != null) {
                fileDownloadDataDao = GreenDaoManager.getInstance().getSession().getFileDownloadDataDao();
            }
            List<FileDownloadData> list = null;
            if (fileDownloadDataDao != null) {
                list = fileDownloadDataDao.queryBuilder().where(FileDownloadDataDao.Properties.State.eq(DownloadStatus.STATE_COMPLETE)).build().list();
            }
            List<FileDownloadData> datas = new ArrayList<>();
            if (list != null && list.size() > 0) {
                for (FileDownloadData data : list) {
                    // The checked path is dir, separator and name, e.g. dir "/sdcard/Movies" and
                    // name "a.mp4" give "/sdcard/Movies/a.mp4". A record whose file is gone is
                    // deleted from the database, so this read also prunes stale records.
                    if (FileUtil.fileIsExists(data.getDownloadFileDir() + File.separator + data.getDownloadFileName())) {
                        datas.add(data);
                    } else {
                        if (fileDownloadDataDao != null) {
                            fileDownloadDataDao.delete(data);
                        }
                    }
                }
            }
            if (datas.size() > 0) {
                for (FileDownloadData data : datas) {
                    // Records without a file source are left out of both maps.
                    if (TextUtils.isEmpty(data.getFileSource()))
                        continue;
                    // File type 1 means photo; every other value, including 0, goes to the video
                    // map.
                    if (1 == data.getFileType()) {
                        vidLikePhotoMaps.put(data.getFileSource(), data.getFileSource());
                    } else {
                        vidLikeVideoMaps.put(data.getFileSource(), data.getFileSource());
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.e("OverSeaLog_", "initOtherMaps error:" + e.getMessage());
        }
    }

    public HashMap<String, String> getAppPkgMaps() {
        if (appPkgMaps == null) {
            initAppPkgMaps();
        }

        return appPkgMaps;
    }

    /**
     * Built once and cached, so later changes to the configured maps do not reach it.
     */
    private void initAppPkgMaps() {
        appPkgMaps = new HashMap<>();
        appPkgMaps.put("WhatsApp", "com.whatsapp");
        appPkgMaps.put("Facebook", "com.facebook.katana");
        appPkgMaps.put("Instagram", "com.instagram.android");
        appPkgMaps.put("Vmate", "com.uc.vmate");
        appPkgMaps.put("Vigo Video", "com.ss.android.ugc.boom");
        appPkgMaps.put("Kwai", "com.kwai.video");
        appPkgMaps.put("Tiktok", "com.zhiliaoapp.musically");
        appPkgMaps.put("Twitter", "com.twitter.android");
        appPkgMaps.put("Helo", "app.buzz.share");
        appPkgMaps.put("Like", "video.like");
        appPkgMaps.put("ShareChat", "in.mohalla.sharechat");
        appPkgMaps.put("Roposo", "com.roposo.android");
        appPkgMaps.put("Clip", "com.clip");
        appPkgMaps.put("VidStatus", "com.vivashow.share.video.chat");
        appPkgMaps.put("4Fun", "com.nebula.mamu");
        // Configured entries are read only if their maps are already loaded, since this method
        // does not call their getters. A configured name equal to a fixed name replaces its
        // package, and photo entries are applied after video ones, so a photo entry wins on a
        // shared name.
        if (ptOtherVideoMaps != null && ptOtherVideoMaps.size() > 0) {
            for (Map.Entry<String, ConfigureFilePathManageEntity> entry : ptOtherVideoMaps.entrySet()) {
                appPkgMaps.put(entry.getKey(), entry.getValue().getPkgName());
            }
        }
        if (ptOtherPhotoMaps != null && ptOtherPhotoMaps.size() > 0) {
            for (Map.Entry<String, ConfigureFilePathManageEntity> entry : ptOtherPhotoMaps.entrySet()) {
                appPkgMaps.put(entry.getKey(), entry.getValue().getPkgName());
            }
        }
    }

    public HashMap<String, String> getHasOtherVideoMaps() {
        if (hasOtherVideoMaps == null) {
            hasOtherVideoMaps = new HashMap<>();
        }
        return hasOtherVideoMaps;
    }

    public HashMap<String, String> getHasOtherPhotoMaps() {
        if (hasOtherPhotoMaps == null) {
            hasOtherPhotoMaps = new HashMap<>();
        }
        return hasOtherPhotoMaps;
    }

    public void setIsFront(boolean isFront) {
        this.isFront = isFront;
    }

    public boolean getIsFront() {
        return isFront;
    }

    /**
     * Type 2 refreshes the video side; any other value refreshes the photo side.
     */
    public void delRefreshCachData(int type) {
        getVidLikeMapsData();
        if (type == 2) {
            getInstance().getHasOtherVideoMaps().clear();
            // The getter loads the configured map if it is not loaded yet. Each entry's name, file
            // path and name prefix are then passed with the type to the media count loader.
            for (Map.Entry<String, ConfigureFilePathManageEntity> item : getInstance().getPtOtherVideoMaps().entrySet()) {
                LoadMediaDataUtils.loadMediaStoreCount(CoreApplication.getInstance(), item.getKey(), item.getValue().getFilePath(), item.getValue().getNamePrefix(), type);
            }
        } else {
            getInstance().getHasOtherPhotoMaps().clear();
            for (Map.Entry<String, ConfigureFilePathManageEntity> item : getInstance().getPtOtherPhotoMaps().entrySet()) {
                LoadMediaDataUtils.loadMediaStoreCount(CoreApplication.getInstance(), item.getKey(), item.getValue().getFilePath(), item.getValue().getNamePrefix(), type);

            }
        }

    }
}
