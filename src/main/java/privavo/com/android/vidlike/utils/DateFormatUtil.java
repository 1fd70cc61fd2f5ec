/*
 * Formats seconds as clock text and builds file names, paths and list entries for downloaded GIFs,
 * AE template zips and background music. The AE names share the id_version stem, and getAEImageURL
 * joins that stem with DirHelper's template directory. The two BGM converters wrap either server
 * item beans or local file records in BGMBeanEntity objects with play state 0.
 */
package privavo.com.android.vidlike.utils;

import android.text.TextUtils;

import privavo.com.android.vidlike.entity.AETempInfoBean;
import privavo.com.android.vidlike.entity.BGMBean;
import privavo.com.android.vidlike.entity.BGMBeanEntity;
import privavo.com.android.vidlike.entity.FileInfoEntity;
import privavo.com.android.vidlike.greendao.bean.GifImageInfoBean;

import com.lansosdk.videoeditor.LanSongFileUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DateFormatUtil {
    /**
     * Under an hour gives mm:ss, e.g. 125 gives 02:05; from 3600 on it gives hh:mm:ss, e.g. 3725
     * gives 01:02:05; zero or negative input gives 00:00.
     */
    public static String convertSecondsToTime(long totalSeconds) {
        if (totalSeconds <= 0)
            return "00:00";
        int minutes = 0;
        String strTemp = "00:00";
        int iTotalSeconds = (int) totalSeconds;
        minutes = iTotalSeconds / 60;
        if (minutes < 60) {
            int seconds = iTotalSeconds % 60;
            strTemp = unitFormat(minutes) + ":" + unitFormat(seconds);
        } else {
            int hours = minutes / 60;
            // Anything of 100 hours or more is shown as the fixed maximum.
            if (hours > 99)
                return "99:59:59";
            minutes = minutes % 60;
            // The remaining seconds after whole hours and minutes, e.g. 3725 - 3600 - 120 = 5.
            long seconds = totalSeconds - hours * 3600 - minutes * 60;
            strTemp = unitFormat(hours) + ":" + unitFormat(minutes) + ":"
                    + unitFormat((int) seconds);
        }
        return strTemp;
    }

    /**
     * Pads 0 to 9 to two digits; negative values and values of 10 or more are printed as they are.
     */
    private static String unitFormat(int i) {
        String retStr = null;
        if (i >= 0 && i < 10)
            retStr = "0" + Integer.toString(i);
        else
            retStr = "" + i;
        return retStr;

    }


    /**
     * 下载的文件的保存名称
     */
    public static String getSaveGifImageNameById(GifImageInfoBean gifImageInfoBean) {
        // A null bean gives ""; otherwise the result is id_name.gif.
        if (gifImageInfoBean == null)
            return "";

        return gifImageInfoBean.getGifImageId() + "_" + gifImageInfoBean.getGifImageName()
                + ".gif";

    }

    /**
     * 返回下载文件的名字
     */
    public static String getAEZipName(AETempInfoBean tempInfoBean) {
        // A null bean gives ""; otherwise id_version.zip, the same stem as getAEZipTemp and
        // getAEUNZipDir.
        if (tempInfoBean == null)
            return "";
        String id = tempInfoBean.getId();
        String version = tempInfoBean.getVersion();
        return id + "_" + version + ".zip";
    }

    /**
     * 返回下载文件的临时名字
     */
    public static String getAEZipTemp(AETempInfoBean tempInfoBean) {
        // Same id_version stem with a .temp suffix; a null bean gives "".
        if (tempInfoBean == null)
            return "";

        String id = tempInfoBean.getId();
        String version = tempInfoBean.getVersion();
        return id + "_" + version + ".temp";
    }


    /**
     * 返回ae压缩包的名称 id_version
     */
    public static String getAEUNZipDir(AETempInfoBean tempInfoBean) {
        // Folder name without a suffix; a null bean gives "".
        if (tempInfoBean == null)
            return "";
        String id = tempInfoBean.getId();
        String version = tempInfoBean.getVersion();

        return id + "_" + version;
    }


    /**
     * Only when FileUtils.createOrExistsDir(filePath) returns true is the text after the last '/'
     * returned, e.g. "/a/b/c" gives "c". A failed directory or a path without '/' gives null.
     */
    public static String getFileNameToPath(String filePath) {
        boolean createOrExistsDir = FileUtils.createOrExistsDir(filePath);
        if (createOrExistsDir) {
            int index = filePath.lastIndexOf('/');
            if (index != -1) {
                String substring = filePath.substring(index + 1);
                return substring;
            }
        }

        return null;
    }


    public static String getAEImageURL(AETempInfoBean tempInfoBean, String fileName) {

        // The file sits inside the template folder named id_version under DirHelper's template
        // directory.
        String aeUNZipDir = getAEUNZipDir(tempInfoBean);
        String filePath = DirHelper.getTemplateFilePath(aeUNZipDir) + File.separator + fileName;
        return filePath;
    }

    public static String renameAEFile(AETempInfoBean tempInfoBean, String fileName) {
        // When the template has a non-empty name, it is prefixed with "_" to the bare file name
        // LanSongFileUtil extracts; otherwise that bare name alone is returned.
        if (tempInfoBean != null && !TextUtils.isEmpty(tempInfoBean.getName())) {

            String aeFileName = tempInfoBean.getName() + "_" + LanSongFileUtil.getFileNameFromPath(fileName);
            return aeFileName;
        }
        return LanSongFileUtil.getFileNameFromPath(fileName);
    }


    public static String getLocalBGMName(BGMBean.ResultBean.ItemListsBean listsBean) {

        String url = listsBean.getUrl();
        String substring = url.substring(url.lastIndexOf("."));

        // Result is name_serialNumber plus the URL's extension taken from its last '.', e.g. a
        // .mp3 URL gives "Rain_12.mp3".
        String bgmName = String.format("%s_%s%s", listsBean.getName(), listsBean.getSerialNumber(), substring);
        return bgmName;
    }

    public static String getBGM2LocaPath(String selectBgmMusicPath) {
        if (TextUtils.isEmpty(selectBgmMusicPath))
            return "";
        // Takes the text after the last '/', or the whole string when there is none, since
        // lastIndexOf gives -1 and -1 + 1 = 0.
        String selectBgmMusicPath2Name = selectBgmMusicPath.substring(selectBgmMusicPath.lastIndexOf("/") + 1);
        Logger.d(String.format("bgmPath:(%s)--result:(%s)",selectBgmMusicPath,selectBgmMusicPath2Name));
        return selectBgmMusicPath2Name;
    }

    public static List<BGMBeanEntity> getBGMEntity2bean(BGMBean bgmBean) {

        List<BGMBeanEntity> results = new ArrayList<>();
        // A null at any level or an empty item list gives a new empty list.
        if (bgmBean == null   ||bgmBean.getResult() == null      ||bgmBean.getResult().getItemLists()== null  || bgmBean.getResult().getItemLists().isEmpty() )
            return results;

        int size = bgmBean.getResult().getItemLists().size();
        for (int i = 0; i < size; i++) {
            BGMBeanEntity beanEntity = new BGMBeanEntity();
            beanEntity.setPlayState(0);
            // Each server item is wrapped as it is, starting in play state 0.
            beanEntity.setBgmBean(bgmBean.getResult().getItemLists().get(i));
            results.add(beanEntity);
        }
        return results;
    }


    public static List<BGMBeanEntity> localBGM2BGMEntity(List<FileInfoEntity> localBGMs) {
        if (localBGMs == null || localBGMs.isEmpty()) {
            return new ArrayList<>();
        }
        List<BGMBeanEntity> results=new ArrayList<>();
        for (FileInfoEntity infoEntity : localBGMs) {
            BGMBean.ResultBean.ItemListsBean bgmBean = new BGMBean.ResultBean.ItemListsBean();
            // A local file's name serves as both name and id, and its path is stored in the
            // thirdPartyUrl field.
            bgmBean.setName( infoEntity.getFileName());
            bgmBean.setPlayDuration( infoEntity.getDuration());
            bgmBean.setId( infoEntity.getFileName());
            bgmBean.setThirdPartyUrl( infoEntity.getFilePath());

            BGMBeanEntity beanEntity = new BGMBeanEntity();
            beanEntity.setPlayState(0);
            beanEntity.setBgmBean(bgmBean);
            results.add(beanEntity);

        }
        return results;
    }
}
