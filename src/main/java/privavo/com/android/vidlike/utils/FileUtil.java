/*
 * Static file helpers for a media app. One group scans a folder's direct children and turns video
 * and image files into FileInfoEntity records: size text, a generated display name, and duration
 * or dimensions read with MediaMetadataRetriever or a bounds-only BitmapFactory decode. Another
 * group copies files, either synchronously by byte stream or on a ThreadManager worker by file
 * channels, with the result handed back to a listener on the main thread. The rest resolve and
 * create app storage folders under PathUtil.setDownDir, build android.resource URIs for bundled
 * raw videos, post download events, and check size and duration limits. The only shared state is
 * the two lazily cached download-directory strings.
 */
package privavo.com.android.vidlike.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import privavo.com.android.vidlike.MyApp;
import privavo.com.android.vidlike.R;
import privavo.com.android.vidlike.entity.FileInfoEntity;
import privavo.com.android.vidlike.entity.GifImageBean;
import privavo.com.android.vidlike.event.DownloadedEvent;
import privavo.com.android.vidlike.listener.ThreadListener;

import com.lansosdk.videoeditor.LanSongFileUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.channels.FileChannel;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import oversea.com.android.app.core.base.CoreApplication;
import oversea.com.android.app.core.log.LogPool;

/**
 * Every member is static and the class holds no instance state, so callers use it without creating
 * an object.
 */
public class FileUtil {
    /**
     * These unit selectors are read only by the private two-argument FormetFileSize; any other
     * value makes that method return 0.
     */
    public static final int SIZETYPE_B = 1;//获取文件大小单位为B的double值
    public static final int SIZETYPE_KB = 2;//获取文件大小单位为KB的double值
    public static final int SIZETYPE_MB = 3;//获取文件大小单位为MB的double值
    public static final int SIZETYPE_GB = 4;//获取文件大小单位为GB的double值

    /**
     * Empty until getDefaultDirectoryVideo fills it on first use; after that the same string is
     * returned for the rest of the process.
     */
    private static String DEFAULT_FILE_DIR_VIDEO = "";
    private static String DEFAULT_FILE_DIR_IMAGE = "";

    /**
     * A null or empty path returns false without touching the filesystem; otherwise the result
     * comes from the File overload.
     */
    public static boolean deleteFile(String filePath){
        if(TextUtils.isEmpty(filePath)){
            return false;
        }
        File file = new File(filePath);
        return deleteFile(file);
    }

    /**
     * Returns false for null or a missing file, otherwise whatever File.delete reports. For a
     * directory that is true only when the directory is empty. The path is logged after any
     * attempt, whether or not it succeeded.
     */
    public static boolean deleteFile(File file){
        if(file != null && file.exists()){
            boolean result = file.delete();
            LogPool.e("OverSeaLog_","deleteFile file:"+file.getAbsolutePath());
            return result;
        }
        return false;
    }

    /**
     * Only the direct children are checked, not subfolders. listFiles returns null for a missing
     * or non-directory path, which yields false. The match is case-insensitive on the trimmed
     * name's ending.
     */
    public static boolean hasVideoFile(String filePath){
        File file = new File(filePath);
        File[] files = file.listFiles();
        if(files!=null && files.length!=0){
            int len = files.length;
            for (int i = 0; i < len; i++){
                if(!files[i].isDirectory()){
                    String name = files[i].getName();
                    name = name.trim().toLowerCase();
                    if(name.endsWith("mp4")){
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * The listed map's keys are original file names to skip, and its values are not read; null
     * skips nothing. Only direct, non-directory children are examined. Results follow listFiles
     * order, which the platform does not sort.
     */
    public static List<FileInfoEntity> getVideoFileInfo(String filePath, HashMap<String, String> listed){
        List<FileInfoEntity> fileInfoEntityList = new ArrayList<>();
        File file = new File(filePath);
        File[] files = file.listFiles();
        if(files!=null && files.length!=0){
            int len = files.length;
            for (int i = 0; i < len; i++){
                if(!files[i].isDirectory()){
                    String name = files[i].getName();
                    // The skip check uses the raw name, while type detection below uses the
                    // trimmed, lowercased copy. A key must therefore match the name exactly as
                    // stored on disk.
                    if(listed != null && listed.containsKey(name)){
                        continue;
                    }
                    String lastName = name.trim().toLowerCase();
                    // 2: 视频, 1: 图片
                    int fileType = -1;
                    if(lastName.endsWith(".mp4") || lastName.endsWith(".avi") || lastName.endsWith(".mkv")){
                        fileType = 2;
                    }else if(lastName.endsWith(".jpg") || lastName.endsWith(".jpeg") || lastName.endsWith(".png") || lastName.endsWith(".gif")){
                        fileType = 1;
                    }

                    if(fileType > 0){
                        // The suffix is the text after the last dot of the lowercased name, so
                        // "Clip.MP4" gives "mp4". A dot is guaranteed here because only names with
                        // a recognised extension get past the type check.
                        String suffix = lastName.substring(lastName.lastIndexOf(".")+1, lastName.length());
                        long fileSize = files[i].length();
                        String fileSizeStr = FormetFileSize(fileSize);
                        String fileDetailPath = filePath + File.separator + name;
                        FileInfoEntity fileInfoEntity = new FileInfoEntity();
                        long lastTime = files[i].lastModified();
                        String timeStr = SystemUtils.getTimeString(lastTime);
                        // The display name joins a fixed source label, the formatted modification
                        // time, a random number and the suffix. Two files modified at the same
                        // moment still get names that differ unless the random numbers collide.
                        int randomNum = Utils.getRandomNum();
                        String nFileName = "WhatsApp"+timeStr+randomNum+"."+suffix;
                        fileInfoEntity.setFileName(nFileName);
                        fileInfoEntity.setOldFileName(name);
                        fileInfoEntity.setFileSize(fileSize);
                        fileInfoEntity.setFileSizeStr(fileSizeStr);
                        fileInfoEntity.setFilePath(fileDetailPath);
                        fileInfoEntity.setFileSource("WhatsApp");
                        fileInfoEntity.setSuffix(suffix);
                        fileInfoEntity.setFileType(fileType);
                        fileInfoEntity.setDateAdded(lastTime);
                        if(fileType == 2){
                            // Videos get duration and size filled in place. If the metadata read
                            // fails, those fields keep their defaults and the entry is still
                            // added.
                            getVideoThumbnail(fileInfoEntity, fileDetailPath);
                        }else {
                            // For images, BitmapFactory sets outWidth and outHeight to -1 when the
                            // file cannot be decoded, so unreadable images get -1 dimensions. The
                            // length check always passes because the array has two elements.
                            int[] whs = getImageWidthHeight(fileInfoEntity.getFilePath());
                            if(whs.length >= 2){
                                fileInfoEntity.setWidth(whs[0]);
                                fileInfoEntity.setHeight(whs[1]);
                            }
                        }
                        LogPool.d("OverSeaLog_", fileDetailPath+", fileSizeStr:"+fileSizeStr+", duraton:"+fileInfoEntity.getDuration()+", width:"+fileInfoEntity.getWidth()+", height:"+fileInfoEntity.getHeight());
                        fileInfoEntityList.add(fileInfoEntity);
                    }
                }
            }
        }
        return fileInfoEntityList;
    }

    /**
     * Counts every entry, including directories and files of any type. A missing or unreadable
     * path returns 0.
     */
    public static int getVideoFileCount(String filePath){
        File file = new File(filePath);
        File[] files = file.listFiles();
        if(files!=null && files.length!=0){
            return files.length;
        }
        return 0;
    }

    /**
     * 获取指定文件大小
     * @param file
     * @return
     */
    public static long getFileSize(File file){
        // The size comes from FileInputStream.available(), and the stream is closed in finally. A
        // missing file or an IOException leaves the result at 0.
        long size = 0;
        try {
            if (file.exists()) {
                FileInputStream fis = null;
                fis = new FileInputStream(file);
                try {
                    size = fis.available();
                } finally {
                    fis.close();
                }
            }
            else {
                LogPool.e("获取文件大小不存在!");
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return size;
    }
    /**
     *  转换文件大小
     * @param fileSize
     * @return
     */
    public static String FormetFileSize(long fileSize) {
        // Thresholds are powers of 1024: 1048576 is 1024² and 1073741824 is 1024³. The "#.00"
        // pattern always prints two decimals, and each branch's quotient is at least 1, so no bare
        // leading dot appears. For example, 1536 gives 1.5 and then "1.50KB", and 3145728 gives
        // "3.00MB". Zero is special-cased because the pattern would print ".00"; negative sizes
        // fall into the byte branch.
        DecimalFormat df = new DecimalFormat("#.00");
        String fileSizeString = "";
        if(fileSize == 0){
            fileSizeString = "0B";
        }else if (fileSize < 1024) {
            fileSizeString = df.format((double) fileSize) + "B";
        } else if (fileSize < 1048576) {
            fileSizeString = df.format((double) fileSize / 1024) + "KB";
        } else if(fileSize < 1073741824){
            fileSizeString = df.format((double) fileSize / 1048576) + "MB";
        } else {
            fileSizeString = df.format((double) fileSize / 1073741824) + "GB";
        }
        return fileSizeString;
    }

    /**
     * The value is rounded to two decimals by formatting and parsing it back, using
     * DecimalFormat's default half-even rounding. For example, 1536 with SIZETYPE_KB gives "1.50",
     * then 1.5. An unknown sizeType returns 0.
     */
    private static double FormetFileSize(long fileSize, int sizeType) {
        DecimalFormat df = new DecimalFormat("#.00");
        double fileSizeLong = 0;
        switch (sizeType) {
            case SIZETYPE_B:
                fileSizeLong = Double.valueOf(df.format((double) fileSize));
                break;
            case SIZETYPE_KB:
                fileSizeLong = Double.valueOf(df.format((double) fileSize / 1024));
                break;
            case SIZETYPE_MB:
                fileSizeLong = Double.valueOf(df.format((double) fileSize / 1048576));
                break;
            case SIZETYPE_GB:
                fileSizeLong = Double.valueOf(df.format((double) fileSize / 1073741824));
                break;
            default:
                break;
        }
        return fileSizeLong;
    }

    //读取视频的时长和宽高
    public static void getVideoThumbnail(FileInfoEntity fileInfoEntity, String path) {
        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
        try {
            mmr.setDataSource(path);
            String time = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            String mWidth = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
            String mHeight = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
            fileInfoEntity.setDuration(Utils.toLong(time));
            fileInfoEntity.setWidth(Utils.toInteger(mWidth));
            fileInfoEntity.setHeight(Utils.toInteger(mHeight));
        } catch(IllegalArgumentException ex) {
            ex.printStackTrace();
            LogPool.e("OverSeaLog_","getVideoThumbnail error filePath:"+path+", error0:"+ex.getMessage());
        }catch(Throwable ex) {
            ex.printStackTrace();
            LogPool.e("OverSeaLog_","getVideoThumbnail error filePath:"+path+", error:"+ex.getMessage());
        }finally {
            // release has its own catch so that a failure while freeing the retriever cannot
            // escape after the metadata has already been stored.
            try {
                mmr.release();
            } catch(Throwable ex) {
                ex.printStackTrace();
            }
        }
    }

    //通过Uri读取视频的时长和宽高
    public static void getVideoThumbnailByUri(Context context, FileInfoEntity fileInfoEntity, Uri uri) {
        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
        try {
            mmr.setDataSource(context, uri);
            String time = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            String mWidth = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
            String mHeight = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
            fileInfoEntity.setDuration(Utils.toLong(time));
            fileInfoEntity.setWidth(Utils.toInteger(mWidth));
            fileInfoEntity.setHeight(Utils.toInteger(mHeight));
        } catch(IllegalArgumentException ex) {
            ex.printStackTrace();
            LogPool.e("OverSeaLog_","getVideoThumbnail error filePath:"+uri.getPath()+", error0:"+ex.getMessage());
        }catch(Throwable ex) {
            ex.printStackTrace();
            LogPool.e("OverSeaLog_","getVideoThumbnail error filePath:"+uri.getPath()+", error:"+ex.getMessage());
        }finally {
            try {
                mmr.release();
            } catch(Throwable ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * A new entity is returned even when reading fails. The URI's package part is a fixed string,
     * not taken from the context. setFilePath runs last in the try, so the path is set only when
     * every metadata call before it succeeded.
     */
    public static FileInfoEntity getVideoThumb(Context context, int resId) {
        FileInfoEntity fileInfoEntity = new FileInfoEntity();
        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
        try {
            String filePath = "android.resource://videodownloader.video.download.vidlike/" + "raw" + "/" + resId;//path是R中的id
            mmr.setDataSource(context, Uri.parse(filePath));
            String time = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            String mWidth = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
            String mHeight = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
            fileInfoEntity.setDuration(Utils.toLong(time));
            fileInfoEntity.setWidth(Utils.toInteger(mWidth));
            fileInfoEntity.setHeight(Utils.toInteger(mHeight));
            fileInfoEntity.setFilePath(filePath);
        } catch(IllegalArgumentException ex) {
            ex.printStackTrace();
        }catch(Throwable ex) {
            ex.printStackTrace();
        }finally {
            try {
                mmr.release();
            } catch(Throwable ex) {
                ex.printStackTrace();
            }
        }
        return fileInfoEntity;
    }

    /**
     * 读取音频时长
     * @param ringPath
     * @return
     */
    public static String getRingDuring(FileInfoEntity fileInfoEntity, String ringPath) {
        String duration = null;
        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
        try {
            if (ringPath != null) {
                // With a null path, no data source is set, and the extract call below runs on an
                // unconfigured retriever. Whatever it throws is absorbed by the catch-all.
                mmr.setDataSource(ringPath);
            }
            duration = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            fileInfoEntity.setDuration(Utils.toLong(duration));
        } catch (Throwable ex) {
            // 读取失败时忽略
        } finally {
            try {
                mmr.release();
            } catch (Throwable ex) {
                ex.printStackTrace();
            }
        }
        LogUtil.d("OverSeaLog_", "duration " + duration);
        return duration;
    }

    /**
     * Copies in 1 KB chunks on the calling thread. FileOutputStream truncates an existing target.
     * Unlike fileChannelCopy, it does not create missing parent folders. It returns false when the
     * source is missing or when any exception occurs.
     */
    public static boolean copyFile(String oldPath, String newPath) {
        LogPool.e("OverSeaLog_","copyFile oldPath:"+oldPath+", newPath:"+newPath);
        try {
            int byteread = 0;
            File oldfile = new File(oldPath);
            if (oldfile.exists()) { //文件存在时
                InputStream inStream = new FileInputStream(oldPath); //读入原文件
                FileOutputStream fs = new FileOutputStream(newPath);
                byte[] buffer = new byte[1024];
                while ( (byteread = inStream.read(buffer)) > 0) {
                    fs.write(buffer, 0, byteread);
                }
                inStream.close();
                fs.close();
            }else {
                LogPool.e("OverSeaLog_","copy file not exit:"+oldfile);
                return false;
            }
            return true;
        }
        catch (Exception e) {
            LogPool.e("OverSeaLog_","copy file error:"+e.getMessage());
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Returns at once. The copy runs on a ThreadManager worker thread, and the listener, when not
     * null, is called on the main thread with the result and the destination path. A null listener
     * makes the copy fire-and-forget.
     */
    public static void copyFile(final String oldPath, final String newPath, final ThreadListener listener) {
        Logger.d(String.format("from (%s) --> to (%s)", oldPath, newPath));
        ThreadManager.executeOnAsyncThread(() -> {
            boolean result = fileChannelCopy(oldPath, newPath);
            if (listener != null) {
                ThreadManager.executeOnMainThread(() -> listener.onResult(result, newPath));
            }
        });
    }

    /**
     * 将资源文件拷贝到SD卡上
     *
     * @param id      资源的ID
     */
    public static String copyDrawableToSD(int id) {
        FileUtils.createOrExistsDir(DirUtil.Temp.getTempImageDir());
        String lastPath = DirUtil.Temp.getTempImageDir() + File.separator + "video_logo.png";
        if (fileIsExists(lastPath)){
            return lastPath;
        }

        Drawable drawable = MyApp.getInstance().getResources().getDrawable(id);
        // The id must refer to a bitmap drawable. Any other kind throws ClassCastException here,
        // outside the try, so the caller receives it.
        Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
        FileOutputStream fileOutputStream = null;
        try {
            fileOutputStream = new FileOutputStream(lastPath);
            // PNG is lossless, so the quality argument of 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
            fileOutputStream.close();
        } catch (Exception e) {
            Logger.e(e.getMessage());
            lastPath = null;
        }
        return lastPath;
    }

    /**
     * Copies a named asset into the temp image folder under the same name, unless a file is
     * already there. Returns the destination path, or null when opening or copying fails.
     */
    public static String copyMatermarkAssets2Temp(Context context, String fileName) {
        FileUtils.createOrExistsDir(DirUtil.Temp.getTempImageDir());
        String tempDir = DirUtil.Temp.getTempImageDir();
        String fileSaveName = "";
        int byteread;
        // The folder string is normalised to end with "/", so the joined path has exactly one
        // separator before the name.
        if (!tempDir.endsWith("/")) {
            tempDir = tempDir + "/";
            fileSaveName = tempDir + fileName;
        }else {
            fileSaveName = tempDir + fileName;
        }

        File file = new File(tempDir);
        if (!file.exists()) {
            file.mkdirs();
        }

        try {
            file = new File(fileSaveName);
            if(!file.exists()){
                InputStream is = context.getAssets().open(fileName);
                FileOutputStream fs = new FileOutputStream(tempDir  + fileName);
                // Uses a 7 KB read buffer. The loop stops when read returns -1 at the end of the
                // asset.
                byte[] buffer = new byte[7168];
                while ((byteread = is.read(buffer)) > 0) {
                    fs.write(buffer, 0, byteread);
                }
                fs.close();
                is.close();
                return tempDir  + fileName;
            }else {
                Log.i("copyFile", "CopyFileFromAssets.copyAssets() is work. file existe:"+fileSaveName);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        // Reached only when the file already existed: the existing copy's path is returned without
        // rewriting it.
        return tempDir  + fileName;
    }

    /**
     * Works on the string alone and never touches the filesystem. Examples: "/a/b/" gives "/a",
     * "/a" gives "/", "/" stays "/", and "a", which has no slash, is returned unchanged.
     */
    public static String getParent(String path) {
        if (TextUtils.equals("/", path)) {
            return path;
        } else {
            if (path.endsWith("/")) {
                path = path.substring(0, path.length() - 1);
            }
            int cutIndex = path.lastIndexOf('/');
            if (cutIndex > 0) {
                return path.substring(0, cutIndex);
            } else if (cutIndex == 0) {
                return "/";
            } else {
                return path;
            }
        }
    }

    /**
     * 使用文件通道的方式复制文件
     *
     * @param fromFile 源文件
     * @param toFile   复制到的文件
     */
    private static boolean fileChannelCopy(String fromFile, String toFile) {
        if (TextUtils.isEmpty(fromFile)) {
            return false;
        }
        String parent = getParent(toFile);
        if(!FileUtils.isFileExists(parent)){
            FileUtils.createOrExistsDir(getParent(toFile));
        }

        FileInputStream fi = null;
        FileOutputStream fo = null;
        FileChannel in = null;
        FileChannel out = null;
        boolean result = false;
        try {
            fi = new FileInputStream(fromFile);
            fo = new FileOutputStream(toFile);
            in = fi.getChannel();
            out = fo.getChannel();
            // result becomes true only after transferFrom returns without throwing; an IOException
            // from opening or transferring leaves it false.
            out.transferFrom(in, 0, in.size());
            result = true;
        } catch (IOException e) {
            Logger.e(e.getMessage());
        } finally {
            // An IOException while closing any stream or channel turns the result back to false,
            // even after a completed transfer.
            try {
                if (fi != null) {
                    fi.close();
                }
                if (in != null) {
                    in.close();
                }
                if (fo != null) {
                    fo.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                Logger.e(e.getMessage());
                result = false;
            }
        }
        return result;
    }

    public static String getDefaultDirectory(){
        return PathUtil.setDownDir(CoreApplication.getInstance());
    }

    /**
     * Returns the cached folder path but does not create it; createDowanloadPath does that.
     */
    public static String getDowanloadVideoFilePath(){
        return getDefaultDirectoryVideo();
    }

    public static String getDowanloadImageFilePath(){
        return getDefaultDirectoryImage();
    }

    /**
     * Creates both download folders, including missing parents. The mkdirs results are not
     * checked, so a failure shows up only when a later write fails.
     */
    public static void createDowanloadPath(){
        String pathVideo = getDefaultDirectoryVideo();
        String pathImage = getDefaultDirectoryImage();
        File fileVideo = new File(pathVideo);
        File fileImage = new File(pathImage);
        if(!fileVideo.exists()){
            fileVideo.mkdirs();
        }
        if(!fileImage.exists()){
            fileImage.mkdirs();
        }
    }

    /**
     * Computed once from setDownDir with argument 0 plus a Globals suffix. Later calls reuse the
     * string, so a change in what setDownDir returns is not seen until the process restarts.
     */
    private static String getDefaultDirectoryVideo() {
        if (TextUtils.isEmpty(DEFAULT_FILE_DIR_VIDEO)) {
            DEFAULT_FILE_DIR_VIDEO = PathUtil.setDownDir(CoreApplication.getInstance(),0) + Globals.VIDLIKE_DOWNLOAD_VIDEO;
        }
        return DEFAULT_FILE_DIR_VIDEO;
    }

    private static String getDefaultDirectoryImage() {
        if (TextUtils.isEmpty(DEFAULT_FILE_DIR_IMAGE)) {
            DEFAULT_FILE_DIR_IMAGE = PathUtil.setDownDir(CoreApplication.getInstance(),0) + Globals.VIDLIKE_DOWNLOAD_IMAGE;
        }
        return DEFAULT_FILE_DIR_IMAGE;
    }

    /**
     * Unlike the download folders, these getters recompute the path on every call and create the
     * folder as a side effect before returning it.
     */
    public static String getAETempDir() {
        String filePath = PathUtil.setDownDir(MyApp.getInstance(), 0) + Globals.VIDLIKE_AETEMP_PATH;
        createFileDirectory(filePath);
        return filePath;
    }

    public static String getAEReverseDir() {
        String filePath = PathUtil.setDownDir(MyApp.getInstance(), 0) + Globals.VIDLIKE_REVERSE_PATH;
        createFileDirectory(filePath);
        return filePath;
    }

    public static String getGifDir() {
        String filePath = PathUtil.setDownDir(MyApp.getInstance(), 0) + Globals.VIDLIKE_GIF_PATH;
        createFileDirectory(filePath);
        return filePath;
    }

    public static String getGifTempDir() {
        String filePath = PathUtil.setDownDir(MyApp.getInstance(), 0) + Globals.VIDLIKE_GIFTEMP_PATH;
        createFileDirectory(filePath);
        return filePath;
    }

    public static String getBGMDir() {
        String filePath  = PathUtil.setDownDir(MyApp.getInstance(), 0) + Globals.VIDLIKE_RINGTONE;
        createFileDirectory(filePath);
        return filePath;
    }

    /**
     * An empty path is a no-op. mkdirs also creates any missing parent folders.
     */
    public static void createFileDirectory(String path) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        File file = new File(path);
        if (!file.exists()) {
            file.mkdirs();
        }
    }

    /**
     * inJustDecodeBounds makes BitmapFactory read only the header without allocating pixels. The
     * returned array is {width, height}.
     */
    public static int[] getImageWidthHeight(String path){
        BitmapFactory.Options options=new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        return new int[]{options.outWidth, options.outHeight};
    }

    /**
     * Returns true for directories as well as files, because only existence is checked.
     */
    public static boolean fileIsExists(String strFile){
        if(TextUtils.isEmpty(strFile)){
            return false;
        }
        File f=new File(strFile);
        if(!f.exists())
        {
            return false;
        }

        return true;
    }

    public static Uri getGuideVideoUri(){
        // Guide URIs follow the android.resource scheme: a fixed package authority, the raw type,
        // then the resource id.
        return Uri.parse("android.resource://videodownloader.video.download.vidlike/raw/" + R.raw.guide_video);
    }

    public static final String getFileProviderName(){
        return "videodownloader.video.download.vidlike.vidfile.FileProvider";
    }

    /**
     * 展示引导页视频
     */
    public static Uri getNewGuideVideoOneUri(){
        return Uri.parse("android.resource://videodownloader.video.download.vidlike/raw/" + R.raw.guide_video);
    }

    public static Uri getNewGuideVideoTwoUri(){
        return Uri.parse("android.resource://videodownloader.video.download.vidlike/raw/" + R.raw.guide_video);
    }

    /**
     * The given path is appended directly after the authority, so it must begin with "/", for
     * example "/raw/" followed by a resource id.
     */
    public static Uri getGuideVideoUri(String path){
        return Uri.parse("android.resource://videodownloader.video.download.vidlike" + path);
    }

    public static Uri getGuideVideoReverseUri(){
        return Uri.parse("android.resource://videodownloader.video.download.vidlike/raw/" + R.raw.guide_video_reverse);
    }


    /**
     * The default, temp and cache folders of LanSongFileUtil are all pointed at one app-specific
     * external folder, so its output and scratch files share that location.
     */
    public static void setLanSongSDKTempDir(){
        LanSongFileUtil.DEFAULT_DIR = MyApp.getInstance().getApplicationContext().getExternalFilesDir(Globals.VIDLIKE_LANSONG_PATH).getAbsolutePath();
        LanSongFileUtil.TMP_DIR = LanSongFileUtil.DEFAULT_DIR;
        LanSongFileUtil.FileCacheDir = LanSongFileUtil.DEFAULT_DIR;
    }

    /**
     * Walks the tree depth-first. Files are always included, while directories are added only when
     * isAddFile is true, and then before their contents. A file path or a missing path returns an
     * empty list.
     */
    public static List<String> getAllFile(String path, boolean isAddFile) {
        List<String> mList = new ArrayList<>();
        File file = new File(path);
        if (!file.isFile() && file.exists()) {
            File[] files = file.listFiles();
            if (files == null) {
                return mList;
            }
            for (File file2 : files) {
                if (file2.isDirectory()) {
                    //文件夹
                    if (isAddFile) {
                        mList.add(file2.getAbsolutePath());
                    }
                    mList.addAll(getAllFile(file2.getAbsolutePath(), isAddFile));
                } else {
                    //文件
                    mList.add(file2.getAbsolutePath());
                }
            }
        }
        return mList;
    }

    /**
     *通知通过DownloadedEvent下载了文件
     */
    public static void notiDownloadedEvent(String filePath,int type){
        if(TextUtils.isEmpty(filePath)){
            return;
        }
        File file = new File(filePath);
        FileInfoEntity fileInfoEntity = new FileInfoEntity();
        fileInfoEntity.setFilePath(filePath);
        fileInfoEntity.setFileName(file.getName());
        fileInfoEntity.setFileType(type);
        EventBus.getDefault().post(new DownloadedEvent(fileInfoEntity));
    }

    /**
     * Builds a one-item list from a fixed, hard-coded GIF entry, for use when no list is available
     * from elsewhere.
     */
    public static ArrayList<GifImageBean.ResultBean.ItemListsBean> getDefaultRecGifList() {
        ArrayList<GifImageBean.ResultBean.ItemListsBean> itemListsBeanArrayList = new ArrayList<>();
        GifImageBean.ResultBean.ItemListsBean itemListsBean = new GifImageBean.ResultBean.ItemListsBean();
        itemListsBean.setId("5c74b3885a13c050d4edf952");
        itemListsBean.setImageTypeId("5c6e79137622e60365eb17ac");
        itemListsBean.setName("Bollywood Actress");
        itemListsBean.setThirdPartyTinyGifUrl("https://media.tenor.com/images/7fe82fb8ca1825b6368c66d07f84ebad/tenor.gif");
        itemListsBean.setTinyGifWidth(220);
        itemListsBean.setTinyGifHeight(220);
        itemListsBean.setTinyGifSize(234473);
        itemListsBean.setThirdPartyTinyGifPreview("https://media.tenor.com/images/69bbb4c3ad3c61637be8bf9e331eb5c7/tenor.gif");
        itemListsBean.setThirdPartyTinyMp4Url("https://media.tenor.com/videos/08b632267cfcc3e046409631cb34acd4/mp4");
        itemListsBean.setThirdPartyTinyMp4Preview("https://media.tenor.com/images/bc8044cdd1ea92f272de39492fbb1dc1/tenor.png");
        itemListsBean.setThirdPartyTinyWebmUrl("https://media.tenor.com/videos/87871b310650aa8b256b00ab280f66c8/webm");
        itemListsBean.setThirdPartyTinyWebmPreview("https://media.tenor.com/images/bc8044cdd1ea92f272de39492fbb1dc1/tenor.png");
        itemListsBean.setThirdPartyGifUrl("https://media1.tenor.com/images/e071ca1b757b26ed258783721ee1c8fa/tenor.gif?itemid=12876469");
        itemListsBean.setThirdPartyGifPreview("https://media.tenor.com/images/def7c5a686962de5ba8065240f04a296/tenor.png");
        itemListsBean.setThirdPartyMp4Url("https://media.tenor.com/videos/b13c8cee52357e17affddb29f2bfa572/mp4");
        itemListsBean.setThirdPartyMp4Preview("https://media.tenor.com/images/def7c5a686962de5ba8065240f04a296/tenor.png");
        itemListsBean.setThirdPartyWebmUrl("https://media.tenor.com/videos/4e128768858417f0a424e863129068c3/webm");
        itemListsBean.setThirdPartyWebmPreview("https://media.tenor.com/images/def7c5a686962de5ba8065240f04a296/tenor.png");
        itemListsBeanArrayList.add(itemListsBean);
        return itemListsBeanArrayList;
    }

    /**
     * 视频转gif
     */
    public static boolean isCanVideoToGif(String path){
        File file = new File(path);
        if(!file.exists()){
            return false;
        }
        final int maxFileSize = 50 * 1024 * 1024;//50M
        final int maxDuring = 3 * 60 * 1000;//3min
        long fileSize = file.length();
        long during = 0;
        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
        try {
            mmr.setDataSource(path);
            String time = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            during = Utils.toLong(time);
        } catch(IllegalArgumentException ex) {
            ex.printStackTrace();
            LogPool.e("OverSeaLog_","isCanVideoToGif error filePath:"+path+", error0:"+ex.getMessage());
        }catch(Throwable ex) {
            ex.printStackTrace();
            LogPool.e("OverSeaLog_","isCanVideoToGif error filePath:"+path+", error:"+ex.getMessage());
        }finally {
            try {
                mmr.release();
            } catch(Throwable ex) {
                ex.printStackTrace();
            }
        }

        if(fileSize < maxFileSize && during <= maxDuring){
            return true;
        }
        return false;
    }

    /**
     * 是否可作为视频背景音乐
     */
    public static boolean isCanVideoBgMusic(String path){
        File file = new File(path);
        if(!file.exists()){
            return false;
        }
        final int maxFileSize = 25 * 1024 * 1024;//25M
        long fileSize = file.length();
        if(fileSize < maxFileSize){
            return true;
        }
        return false;
    }
}
