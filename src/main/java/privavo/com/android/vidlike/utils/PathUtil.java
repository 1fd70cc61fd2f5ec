/*
 * Picks and prepares download directories on device storage. The central routine,
 * getStorageVolumesPath, calls StorageManager's getVolumeList and the volume getters by reflection
 * and keeps only volumes that are existing, writable, mounted directories. The public methods
 * choose an entry from that list. setDownDir(Context, long) prefers the app-specific external
 * files directory, then checks the volumes' free space with StatFs and returns the text "NO_SPACE"
 * when neither candidate is large enough. The remaining helpers build fixed paths under external
 * storage or the app's data directory.
 */
package privavo.com.android.vidlike.utils;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.os.storage.StorageManager;
import android.text.TextUtils;

import privavo.com.android.vidlike.entity.StorageInfo;

import java.io.File;
import java.lang.reflect.Array;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import oversea.com.android.app.core.base.CoreApplication;
import oversea.com.android.app.core.log.LogPool;

public class PathUtil {
    private final static String TAG = "StoragerUtil";

    /**
     * Joins the external storage directory's string form with a fixed suffix; nothing is created
     * on disk here.
     */
    public static String getPatchPath() {
        return Environment.getExternalStorageDirectory() + "/DemoDownload/patch/";
    }

    /**
     * Takes the first volume when at least one exists, appends the download subfolder and
     * creates it if missing. Returns null when the volume list is empty.
     */
    public static String getAPKFilePath(Context context, long size) {
        String path = null;
        try {
            List<StorageInfo> storages = getStorageVolumesPath(context);
            int StorageCount = storages.size();
            // Both branches take index 0, so any non-empty list yields the first volume and an
            // empty list leaves path null.
            if (StorageCount > 1) {
                path = storages.get(0).getPath();
            } else if (StorageCount == 1) {
                path = storages.get(0).getPath();
            }
            // The path is returned whether or not mkdirs succeeds.
            if (path != null) {
                path += Globals.VIDLIKE_DOWNLOAD_VIDEO;
                File downLoadPath = new File(path);
                if (!downLoadPath.exists()) {
                    downLoadPath.mkdirs();
                }
            }
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return path;
    }


    /**
     * Returns a directory path, Globals.InternalPath, or the text "NO_SPACE"; callers must tell
     * these apart.
     */
    public static String setDownDir(Context context, long size) {
        String path = "";
        try {
            File file = context.getExternalFilesDir(null);
            path = file != null ? file.getAbsolutePath() : "";
            // A usable app-specific directory returns at once, so the free-space checks below run
            // only when getExternalFilesDir gives null.
            if (!TextUtils.isEmpty(path)) {
                return path;
            }
            List<StorageInfo> storages = getStorageVolumesPath(context);
            int StorageCount = storages.size();
            if (StorageCount < 1 || storages == null) {
                // With no usable volumes, the first non-removable volume reported by the system is
                // tried before giving up.
                path = getStoragePath(context, false);
                if (!TextUtils.isEmpty(path)) {
                    return path;
                }
                //未获取到SD卡目录的错误处理
                HashMap<String, String> maps = new HashMap<String, String>();
                // Logs the failure as analytics event "VD_025" with code 4, the SDK level and the
                // device name before falling back to the internal path.
                maps.put("download_fail", "4");
                maps.put("fail_content2", "STORAGE_ERROR_4_" + Build.VERSION.SDK_INT + "_" + DeviceInfo.getDeviceName());
                UmengEvent.event(CoreApplication.getInstance(), "VD_025", maps);

                return Globals.InternalPath;
            }
            path = storages.get(0).getPath();
            String path2 = "";
            if (StorageCount > 1) {
                StorageInfo info2 = storages.get(1);
                path2 = info2.getPath();
                try {
                    // The StatFs constructor throws when the path cannot be queried, which is the
                    // signal to drop the second volume.
                    new StatFs(path2);
                } catch (Exception e) {
                    e.printStackTrace();
                    storages.remove(1);
                }

            }
            // StorageCount was read before any removal, so this branch still runs and tries the
            // second volume's path first, then the first. Example: size 100 MB, second volume 50
            // MB free, first 200 MB free gives the first path.
            if (StorageCount > 1) {
                long freesize2 = spaceSize(path2);
                // spaceSize reports failure as -1, and this guard stops that from passing for a
                // negative size. Example: size -5 and freesize2 -1 gives -1 >= -5, but the second
                // test rejects it.
                if (freesize2 >= size && freesize2 != -1) {
                    return path2;
                }
                long freesize1 = spaceSize(path);
                if (freesize1 >= size && freesize1 != -1) {
                    return path;
                }
                return "NO_SPACE"; //返回错误信息
            } else {
                long freesize3 = spaceSize(path);
                if (freesize3 >= size && freesize3 != -1) {
                    return path;

                }
                return "NO_SPACE"; // 返回错误信息
            }
        } catch (IllegalAccessException e) {
            // The only throwing call ran after the early return for a non-empty path, so path is
            // "" when this is reached.
            e.printStackTrace();
        }
        return path;
    }


    /**
     * Free bytes are block size times available blocks. Example: 4096-byte blocks with 1000
     * available gives 4,096,000. Below API 18 both factors stay 0, so the result is 0, and any
     * StatFs failure gives -1.
     */
    private static long spaceSize(String spacePath) {
        File spaceFile = new File(spacePath);
        String path = spaceFile.getAbsolutePath();
        long freesize = 0;
        try {
            StatFs statfs = new StatFs(path);
            long blockSize = 0;
            long availBlock = 0;
            if (Build.VERSION.SDK_INT >= 18) {
                blockSize = statfs.getBlockSizeLong();
            }
            if (Build.VERSION.SDK_INT >= 18) {
                availBlock = statfs.getAvailableBlocksLong();
            }
            freesize = blockSize * availBlock;
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
        return freesize;
    }

    /**
     * Chooses with no size check: index 1 when there are several volumes, index 0 when there is
     * one, and null for an empty list or an exception.
     */
    public static String setDownDir(Context context) {
        String downDir = null;
        try {
            List<StorageInfo> storages = getStorageVolumesPath(context);
            int StorageCount = storages.size();
            if (StorageCount < 1 || storages == null) {
                return null;
            } else {
                if (StorageCount > 1) {
                    downDir = storages.get(1).getPath();
                return downDir;
                } else {
                    downDir = storages.get(0).getPath();
                    return downDir;
                }
            }
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Builds a fixed path under external storage; the directory is not created.
     */
    private static String getSDcardSoftWarePath() {
        String path = Environment.getExternalStorageDirectory() + "/GameCenter Download/apk/";
        return path;
    }

    private static String getSDcardAutoUpdatePath() {
        String path = Environment.getExternalStorageDirectory() + "/market/autoupdate/";
        return path;
    }

    /**
     * The list keeps the order of the walk, so its first entry is the last system volume when the
     * walk runs backward. IllegalAccessException is passed to the caller; the other reflection
     * failures return whatever was collected so far.
     */
    public static List<StorageInfo> getStorageVolumesPath(Context context) throws IllegalAccessException {
        ArrayList<StorageInfo> Storages = new ArrayList<StorageInfo>();
        StorageManager mSM = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
        try {//得到StorageVolume[]对象
            Method getVolumList = StorageManager.class.getMethod("getVolumeList");
            // 反射时进行权限设定
            getVolumList.setAccessible(true);
            
            Object[] invokes = (Object[]) getVolumList.invoke(mSM); // android.os.storage.StorgeVolume[]
            if (null != invokes) {
                LogPool.d(TAG, "invokes.length--->" + invokes.length);
                String verPath = null;
                if (invokes.length > 0) {
                    Method getVerPath = invokes[0].getClass().getMethod("getPath");
                    verPath = (String) getVerPath.invoke(invokes[0]);
                }
                LogPool.d(TAG, "<---verPath!--->" + verPath);
                if (null != verPath) {
                    // The walk direction depends only on whether the first volume's path differs
                    // from "/storage/emulated/0".
                    boolean isShanghai = !verPath.equals("/storage/emulated/0");
                    if (isShanghai) {
                        LogPool.d(TAG, "<---in ShangHai!--->");
                    } else {
                        LogPool.d(TAG, "<---in ShenZhen!--->");
                    }
                    String path1 = null;
                    // 上海从最后一个卷往前遍历，深圳从第一个卷往后遍历
                    for (int i = isShanghai ? invokes.length - 1 : 0; isShanghai ? i >= 0 : i < invokes.length; i = isShanghai ? i - 1 : i + 1) {
                        Object obj = invokes[i];//android.os.storage.StorgeVolume
                        Method getPath = obj.getClass().getMethod("getPath");
                        String path = (String) getPath.invoke(obj);
                        StorageInfo info = new StorageInfo(path);//没读描述和UUid
                        // In the forward walk index 0 is seen first, so a second volume with the
                        // same path ends the loop, and later volumes are skipped too. In the
                        // backward walk index 1 comes before 0, path1 is still null, and
                        // equals(null) is false, so there is no early stop.
                        if (i == 0) {
                            LogPool.d(TAG, "path第1次!!!" + info.path);
                            path1 = info.path;
                        } else if (i == 1) {
                            LogPool.d(TAG, "path第" + (i+1) +"次!!!" + info.path);
                            if (info.path.equals(path1)) {
                                LogPool.d(TAG, "一样了,break!!!" + path1 + "<-->" + info.path);
                                break;
                            }
                        } else {
                            LogPool.d(TAG, "path第" + (i+1) +"次!!!" + info.path);
                        }

                        File file = new File(info.path);
                        // Volumes that do not exist, are not directories or are not writable are
                        // skipped before any state query.
                        if (file.exists() && file.isDirectory() && file.canWrite()) {
                            Method isRemoveable = obj.getClass().getMethod("isRemovable");
                            try {
                                // getVolumeState is also reached by reflection; if it fails, the
                                // error is printed and info.state keeps whatever it held.
                                info.state = (String) StorageManager.class.getMethod("getVolumeState", String.class)
                                        .invoke(mSM, info.path);
                                if (!isShanghai) {
                                    LogPool.d(TAG, "isRemoveable-->>" + info.state);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // 挂载成功
                            if (info.isMounted()) {
                                // The removable flag is read only for volumes that are added.
                                info.isRemoveable = ((Boolean) isRemoveable.invoke(obj)).booleanValue();
                                Storages.add(info);
                            }
                        } else if (!isShanghai) {
                            LogPool.d(TAG, "storagePath.exists?" + file.exists() + ",isDir?" + file.isDirectory() + ",canWrite?" + file.canWrite());
                        }
                    }
                }
            }
        } catch (NoSuchMethodException | IllegalArgumentException | InvocationTargetException e) {
            e.printStackTrace();
        } 
        // Shrinks the backing array to the number of accepted volumes.
        Storages.trimToSize();
        LogPool.d(TAG, "return storagges.size-->> " + Storages.size());
        return Storages;
    }

    /**
     * Returns the first volume whose removable flag equals is_removale. If none matches, path
     * still holds the last volume's path from the loop. Example: one non-removable volume A asked
     * with true returns A. It stays null only when there are no volumes or reflection fails first.
     */
    private static String getStoragePath(Context mContext, boolean is_removale) {
        StorageManager mStorageManager = (StorageManager) mContext.getSystemService(Context.STORAGE_SERVICE);
        String path = null;
        Class<?> storageVloumeClazz = null;
        try {
            storageVloumeClazz = Class.forName("android.os.storage.StorageVolume");
            Method getVolumeList = mStorageManager.getClass().getMethod("getVolumeList");
            Method getPath = storageVloumeClazz.getMethod("getPath");
            Method isRemovable = storageVloumeClazz.getMethod("isRemovable");
            Object result = getVolumeList.invoke(mStorageManager);
            final int length = Array.getLength(result);

            for (int i = 0; i < length; i++) {
                Object storageVolumeElement = Array.get(result, i);
                path = (String) getPath.invoke(storageVolumeElement);
                boolean removable = (Boolean) isRemovable.invoke(storageVolumeElement);
                // This equality picks removable volumes when the flag is true and non-removable
                // ones when it is false.
                if (is_removale == removable) {
                    return path;
                }
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return path;
    }

    private static String getDataAutoUpdatePath(Context mContext) {
      // A fixed absolute path under the package's data directory; the context argument is not
      // read.
      String path = "/data/data/videodownloader.video.download.vidlike/cache/autoupdate/";
        return path;
    }

    private static String getDataSoftWarePath(Context mContext) {
        String path = "/data/data/videodownloader.video.download.vidlike/cache/apk/";
        return path;
    }
}
