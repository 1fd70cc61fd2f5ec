/*
 * Builds every storage path as external storage, then rootDir, appDir, a group folder and a type
 * folder. Nested classes cover the report, DB cache, cache, download and temp groups. Paths are
 * recomputed on each call from static state. The static initializer creates the main folders when
 * the class loads, with the default names, since it runs before any initDir call.
 */
package privavo.com.android.vidlike.utils;

import android.os.Environment;

import java.io.File;

/**
 * ## 文件存储目录管理
 * > - 公司级目录下分产品级目录
 * > - temp目录用于存储运行中的临时文件
 * > - download目录按资源类型分不同子目录
 * > - cache目录用于存放缓存文件
 */

public class DirUtil {
    /**
     * Cached external storage path, filled on the first getBaseDir call.
     */
    private static String baseDir;

    /**
     * 公司名字
     */
    private static String rootDir = "VidLike_AE";

    /**
     * app名字
     */
    private static String appDir = "ae";

    private DirUtil() {
    }

    public static void initDir(String rootDirName, String appDirName) {
        // Only paths built after this call use the new names; folders already created are not
        // moved or made again.
        rootDir = rootDirName;
        appDir = appDirName;
        Logger.d(String.format("文件目录初始化(%s)- (%s)", rootDirName, appDirName));
    }


    public static String getBaseDir() {
        // Null or empty triggers a fresh read of the external storage path.
        if (baseDir == null || baseDir.length() == 0) {
            baseDir = Environment.getExternalStorageDirectory().getPath();
        }
        return baseDir;
    }

    public static String getCommpanyDir() {
        return DirUtil.getBaseDir() + File.separator + rootDir;
    }

    public static String getProductDir() {
        return getCommpanyDir() + File.separator + appDir;
    }

    public static String getAppDir() {
        return getProductDir();
    }

    /**
     * 如果目录不存在则递归创建
     */
    public static boolean ensureDir(String dir, boolean createNoMediaFile) {
        // A missing path is created with its parents, and a plain file at the path is deleted and
        // replaced by a folder. Returns whether a folder exists at the end; any exception is
        // printed and gives false.
        boolean result = false;
        try {
            File filedir = new File(dir);
            if (filedir.exists() == false) {
                filedir.mkdirs();
            } else if (filedir.isDirectory() == false) {
                filedir.delete();
                filedir.mkdirs();
            }
            // The empty .nomedia file is added only when asked and only if the folder exists.
            if (filedir.isDirectory() && createNoMediaFile) {
                File noMedia = new File(filedir, ".nomedia");
                if (noMedia.exists() != true) {
                    noMedia.createNewFile();
                }
            }
            result = filedir.isDirectory();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return result;
    }

    /**
     * 用于管理日志类资源
     */
    public static class Report {

        /**
         * Report, log, request and crash paths all sit under the app folder's report folder.
         */
        public static String getReportDir() {
            return DirUtil.getAppDir() + File.separator + "report";
        }

        public static String getReportLogDir() {
            return getReportDir() + File.separator + "log";
        }

        public static String getRequestActionReportDir() {
            return getReportDir() + File.separator + "request";
        }

        public static String getCrashDir() {
            return getReportDir() + File.separator + "crash";
        }

    }


    /**
     * 用于管理数据缓存类资源
     */
    public static class DBCache {

        /**
         * getChildDir puts any given name under DBCache.
         */
        public static String getDBDir() {
            return DirUtil.getAppDir() + File.separator + "DBCache";
        }

        public static String getChildDir(String dir) {
            return getDBDir() + File.separator + dir;
        }

    }


    /**
     * 用于管理缓存类资源
     */
    public static class Cache {
        /**
         * Image, audio and video cache folders sit under cache.
         */
        public static String getCacheDir() {
            return DirUtil.getAppDir() + File.separator + "cache";
        }

        public static String getCacheImageDir() {
            return getCacheDir() + File.separator + "image";
        }

        public static String getCacheAudioDir() {
            return getCacheDir() + File.separator + "audio";
        }

        public static String getCacheVideoDir() {
            return getCacheDir() + File.separator + "video";
        }

    }


    /**
     * 用于管理可视下载类资源
     */
    public static class Download {

        /**
         * Every download type folder sits under download.
         */
        public static String getDownloadDir() {
            return DirUtil.getAppDir() + File.separator + "download";
        }

        public static String getUpgradeDir() {
            return getDownloadDir() + File.separator + "upgrade";
        }

        public static String getImageDir() {
            return getDownloadDir() + File.separator + "image";
        }

        public static String getAudioDir() {
            return getDownloadDir() + File.separator + "audio";
        }

        public static String getVideoDir() {
            return getDownloadDir() + File.separator + "video";
        }

        /**
         * 用于存储第三方zip 资源
         */
        public static String getZipDir() {
            return getDownloadDir() + File.separator + "zip";
        }

        /**
         * 用于存储第三方gif 文件
         */
        public static String getGifDir() {
            return getDownloadDir() + File.separator + "gif";
        }

        /**
         * 用于存放ttf资源文件
         */
        public static String getTTFDir() {
            return getDownloadDir() + File.separator + "ttf";
        }

    }


    /**
     * 用于管理可视临时类资源
     */
    public static class Temp {

        /**
         * Every temp type folder, including the AE template folder, sits under temp.
         */
        public static String getTempDir() {
            return DirUtil.getAppDir() + File.separator + "temp";
        }

        public static String getTempImageDir() {
            return getTempDir() + File.separator + "image";
        }

        public static String getTempAudioDir() {
            return getTempDir() + File.separator + "audio";
        }

        public static String getTempVideoDir() {
            return getTempDir() + File.separator + "video";
        }

        public static String getAETemplateDir() {
            return getTempDir() + File.separator + "template";
        }

    }

    static {
        // Runs once when the class loads; only the folders listed here are created, while others
        // such as the report folders are not created here.
        Logger.d("ae 文件目录检查中...");
        DirUtil.ensureDir(getCommpanyDir(), false);
        DirUtil.ensureDir(getProductDir(), false);
        DirUtil.ensureDir(Temp.getTempImageDir(), false);
        DirUtil.ensureDir(Temp.getAETemplateDir(), false);
        DirUtil.ensureDir(Temp.getTempVideoDir(), false);
        DirUtil.ensureDir(Temp.getTempAudioDir(), false);
        DirUtil.ensureDir(Download.getUpgradeDir(), false);
        DirUtil.ensureDir(Download.getZipDir(), false);
        DirUtil.ensureDir(Download.getTTFDir(), false);
        DirUtil.ensureDir(Cache.getCacheImageDir(), false);
    }

}
