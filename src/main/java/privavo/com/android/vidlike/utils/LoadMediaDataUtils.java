/*
 * Queries the Android MediaStore for videos and images whose file path contains a given folder
 * segment, and turns each row whose file exists into a FileInfoEntity appended to a list the
 * caller supplies. In the app's own-folder mode (hasOtherChildPath false), completed download
 * records from the GreenDao FileDownloadDataDao are indexed by file name without extension. A
 * media row whose name matches one takes that download's source as its label, and the source is
 * also recorded in PtFilePathManages singleton maps. In other-folder mode the caller's label is
 * applied, optionally only to names containing a given substring. The two count methods only check
 * whether any row matches: one records the folder in PtFilePathManages, the other returns a flag.
 */
package privavo.com.android.vidlike.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;

import privavo.com.android.vidlike.common.singleton.PtFilePathManages;
import privavo.com.android.vidlike.download.DownloadStatus;
import privavo.com.android.vidlike.entity.FileInfoEntity;
import privavo.com.android.vidlike.greendao.GreenDaoManager;
import privavo.com.android.vidlike.greendao.bean.FileDownloadData;
import privavo.com.android.vidlike.greendao.gen.FileDownloadDataDao;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds only static MediaStore loaders and keeps no fields of its own; results that outlive a call
 * go into the PtFilePathManages maps.
 */
public class LoadMediaDataUtils {


    /**
     * Appends to mediaFiles, and returns that same list, the videos under the filter folder whose
     * label matches videoLabel; "All" accepts every label. Each row's name is its display_name
     * without the last extension, or its title when display_name is empty. In own-folder mode a
     * row named like a completed download gets that download's source as its label; other rows
     * keep "unknow". Example: a download "clip.mp4" with source "S" and a MediaStore row
     * "clip.mp4" gives the label "S", and the row is kept for videoLabel "All" or "S".
     */
    public static List<FileInfoEntity> loadMediaStoreVideo(Context context, List<FileInfoEntity> mediaFiles, FileDownloadDataDao fileDownloadDataDao, String videoLabel, String filterPath, String vidLikePre, boolean hasOtherChildPath) {
        List<FileDownloadData> vidlikes = null;
        Cursor cursor = null;

        try {

            String optFteq = filterPath;
            // From Android 11 (API 30) on, filterPath is ignored for the app's own folder and the
            // match is on a "VidLike" folder.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && !hasOtherChildPath) {
                optFteq = "VidLike";
            }

            LogUtil.d("OverSeaLog_", "loadMediaStoreVideo start videoLabel:" + videoLabel + ", loadPath:" + optFteq + ", isOther:" + hasOtherChildPath + ", namePrefix:" + vidLikePre);

            Uri videoUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
            String sortOrder = null;
            ContentResolver contentResolver = context.getContentResolver();
            String videoTitleFteq = "_data LIKE ? ";
            // The pattern %folder/% matches the segment anywhere in the absolute path when a slash
            // follows it. For folder "Movies", /storage/emulated/0/Movies/a.mp4 and
            // /x/OldMovies/a.mp4 both match, because the leading % allows any prefix, but
            // /x/MoviesOld/a.mp4 does not.
            String[] pathArgs = new String[]{"%" + optFteq + "/%"};

            // A non-empty vidLikePre adds a second condition requiring the title to contain it.
            // The argument array is rebuilt so that its two entries line up, in order, with the
            // two placeholders.
            if (!TextUtils.isEmpty(vidLikePre)) {
                videoTitleFteq += " and title LIKE ? ";
                pathArgs = new String[]{"%" + optFteq + "/%", "%" + vidLikePre + "%"};
            }

            // A null projection asks for all columns, which the getColumnIndexOrThrow lookups
            // below rely on; a null sortOrder leaves row order to the provider.
            cursor = contentResolver.query(videoUri, null, videoTitleFteq, pathArgs, sortOrder);

            if (null == cursor) {
                LogUtil.d("OverSeaLog_", "Video cursor == null");
                // A null cursor returns the caller's list unchanged, with nothing added and
                // nothing to close.
                return mediaFiles;
            } else {
                // vidMaps maps a download's file name without extension to its file source. It
                // stays empty in other-folder mode, so no row is ever labeled from downloads
                // there.
                Map<String, String> vidMaps = new HashMap<>();
                if (!hasOtherChildPath) {
                    // map finished downloads (name without extension) to their source
                    if (null == fileDownloadDataDao) {
                        if (GreenDaoManager.getInstance().getSession() != null) {
                            fileDownloadDataDao = GreenDaoManager.getInstance().getSession().getFileDownloadDataDao();
                        }
                    }

                    if (null != fileDownloadDataDao) {
                        // Only records whose state equals DownloadStatus.STATE_COMPLETE are
                        // loaded, so an unfinished download never labels a row.
                        vidlikes = fileDownloadDataDao.queryBuilder().where(FileDownloadDataDao.Properties.State.eq(DownloadStatus.STATE_COMPLETE)).build().list();
                    }

                    if (null != vidlikes && vidlikes.size() > 0) {
                        for (FileDownloadData fdd : vidlikes) {
                            String fileName1 = fdd.getDownloadFileName();
                            // Only the text after the last dot is removed, the same way media
                            // names are stripped below, so "a.b.mp4" becomes "a.b". When two
                            // records strip to the same name, the source of the later one in list
                            // order wins.
                            if (fileName1.contains(".")) {
                                fileName1 = fileName1.substring(0, fileName1.lastIndexOf("."));
                            }
                            vidMaps.put(fileName1, fdd.getFileSource());
                        }

                    }
                }
                // On an empty cursor, moveToFirst leaves the position after the last row, so the
                // loop body never runs and the list comes back unchanged.
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    // Each column is looked up by name with getColumnIndexOrThrow. A provider
                    // lacking one of these columns raises IllegalArgumentException, which is
                    // handled by the first catch.
                    String title = cursor.getString(cursor
                            .getColumnIndexOrThrow(MediaStore.Video.Media.TITLE));
                    String display_name = cursor.getString(cursor
                            .getColumnIndexOrThrow(MediaStore.Video.Media.DISPLAY_NAME));
                    String data = cursor.getString(cursor
                            .getColumnIndexOrThrow(MediaStore.Video.Media.DATA));
                    long size = cursor.getLong(cursor
                            .getColumnIndexOrThrow(MediaStore.Video.Media.SIZE));
                    long duration = cursor.getInt(cursor
                            .getColumnIndexOrThrow(MediaStore.Video.Media.DURATION));
                    int fileWidth = cursor.getInt(cursor
                            .getColumnIndexOrThrow(MediaStore.Video.Media.WIDTH));
                    int fileHeight = cursor.getInt(cursor
                            .getColumnIndexOrThrow(MediaStore.Video.Media.HEIGHT));
                    long addTime = cursor.getLong(cursor
                            .getColumnIndexOrThrow(MediaStore.Video.Media.DATE_ADDED));
                    //缩略图查询
                    int id = cursor.getInt(cursor
                            .getColumnIndexOrThrow(MediaStore.Video.Media._ID));
                    String[] projection = new String[]{
                            MediaStore.Video.Thumbnails.DATA,
                            MediaStore.Video.Thumbnails.VIDEO_ID};
                    String selection = MediaStore.Video.Thumbnails.VIDEO_ID + "=?";
                    String[] selectionArgs = new String[]{
                            id + ""};
                    // Each video row triggers one extra query for the thumbnail whose VIDEO_ID
                    // equals this row's _ID. thumbData stays the empty string when that query
                    // returns null or no row.
                    String thumbData = "";
                    //通过MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI可以获取缩略图。
                    Cursor thumbnailCursor = context.getContentResolver().query(
                            MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI,
                            projection, selection, selectionArgs, null);
                    if (thumbnailCursor != null) {
                        if (thumbnailCursor.moveToFirst()) {
                            thumbData = thumbnailCursor.getString(thumbnailCursor.getColumnIndexOrThrow(MediaStore.Video.Thumbnails.DATA));
                        }
                        // The thumbnail cursor is closed whether or not it returned a row.
                        thumbnailCursor.close();
                    }

                    // "unknow" is the default label, kept when neither the download rule nor the
                    // prefix rule assigns one.
                    String fileLabel = "unknow";
                    String fullName;
                    // Name stripping turns "trip.final.mp4" into "trip.final" and keeps a name
                    // with no dot whole. When display_name is empty, the title is used as it is,
                    // without stripping.
                    if (!TextUtils.isEmpty(display_name)) {
                        fullName = display_name;
                        if (fullName.contains(".")) {
                            fullName = fullName.substring(0, fullName.lastIndexOf("."));
                        }
                    } else {
                        fullName = title;
                    }

                    if (!hasOtherChildPath) {
                        if (vidMaps.containsKey(fullName)) {
                            // The label becomes the download source itself, so a caller passing
                            // that source as videoLabel gets only that download's files.
                            fileLabel = vidMaps.get(fullName);
                            // The source is stored as both key and value in the shared video map.
                            // This happens before the label filter and the file-exists check, so
                            // it is recorded even when the row is then dropped.
                            PtFilePathManages.getInstance().getVidLikeVideoMaps().put(fileLabel, fileLabel);
                        }
                    } else {
                        // In other-folder mode the prefix is checked again with contains on the
                        // stripped name, because the query matched it against title, which can
                        // differ from display_name. Example: with vidLikePre "VL", the name
                        // "VL_123" gets videoLabel and "abc" stays "unknow".
                        if (!TextUtils.isEmpty(vidLikePre)) {
                            if (fullName.contains(vidLikePre)) {
                                fileLabel = videoLabel;
                            }
                        } else {
                            fileLabel = videoLabel;
                        }
                    }

                    // "All" accepts every row whatever its label; otherwise the label must equal
                    // videoLabel exactly, case included. A row whose path fileIsExists reports
                    // missing is logged and skipped, even when its label matches.
                    if ("All".equals(videoLabel) || fileLabel.equals(videoLabel)) {
                        if (FileUtil.fileIsExists(data)) {
                            // The type is the literal "mp4" whatever the real extension.
                            // FormetFileSize supplies the size text, and the thumbnail path found
                            // above goes in the last argument.
                            FileInfoEntity ffe = new FileInfoEntity(fullName, fileLabel, data, "mp4", size, FileUtil.FormetFileSize(size), duration, fileWidth, fileHeight, addTime, null, thumbData);
                            mediaFiles.add(ffe);
                        } else {
                            LogUtil.d("OverSeaLog_", "loadMediaStoreVideo file is null:" + data);
                        }
                    }
                    // Advancing at the end of the body visits each row once, and isAfterLast ends
                    // the loop after the last row.
                    cursor.moveToNext();
                }
            }
        } catch (IllegalArgumentException e) {
            LogUtil.e("OverSeaLog_", "loadMediaStoreVideo error:" + e.toString());
            e.printStackTrace();
        } catch (Exception e) {
            LogUtil.e("OverSeaLog_", "loadMediaStoreVideo error1:" + e.toString());
            e.printStackTrace();
        }

        // Closing after both catches runs both when the scan completes and after a caught
        // exception; a failure to close is only printed.
        try {
            if (null != cursor) {
                cursor.close();
            }
        } catch (Exception eo) {
            eo.printStackTrace();
        }

        LogUtil.d("OverSeaLog_", "loadMediaStoreVideo end size:" + mediaFiles.size());
        return mediaFiles;
    }

    /**
     * Checks whether any image (type 1) or video (any other type) lies under a path containing
     * filterPath, optionally with a title containing vidLikePre. On a match it records label to
     * filterPath in the matching PtFilePathManages map. Unlike the loaders it never substitutes
     * the API 30 folder, and it never removes an entry when nothing matches. Example: label "X",
     * filterPath "Download", type 1 and one matching image put "X" to "Download" into
     * getHasOtherPhotoMaps.
     */
    public static void loadMediaStoreCount(Context context, String label, String filterPath, String vidLikePre, int type) {
        // An empty label or filterPath returns at once without a query and leaves the maps
        // untouched.
        if (TextUtils.isEmpty(label) || TextUtils.isEmpty(filterPath)) {
            return;
        }

        Cursor cursor = null;
        try {
            if (1 == type) {
                //暂时不考虑 sdk  30 以后的情况
                Uri imageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                String selectionName = "_data LIKE ? ";
                String[] pathArgs = new String[]{"%" + filterPath + "/%"};

                if (!TextUtils.isEmpty(vidLikePre)) {
                    selectionName += " and title LIKE ? ";
                    pathArgs = new String[]{"%" + filterPath + "/%", "%" + vidLikePre + "%"};
                }

                cursor = context.getContentResolver().query(imageUri, null, selectionName, pathArgs, null);
                // Only the row count is used and no row is read. A null cursor or a count of zero
                // leaves any earlier entry for this label in place.
                if (null != cursor && cursor.getCount() > 0) {
                    PtFilePathManages.getInstance().getHasOtherPhotoMaps().put(label, filterPath);
                }
            } else {

                Uri videoUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                String selectionPath = "_data LIKE ? ";
                String[] pathArgs = new String[]{"%" + filterPath + "/%"};

                if (!TextUtils.isEmpty(vidLikePre)) {
                    selectionPath += " and title LIKE ? ";
                    pathArgs = new String[]{"%" + filterPath + "/%", "%" + vidLikePre + "%"};
                }

                // Uses the same pattern as the image branch, but against the video collection. A
                // match puts label to filterPath into getHasOtherVideoMaps, replacing any earlier
                // path for that label.
                cursor = context.getContentResolver().query(videoUri, null, selectionPath, pathArgs, null);
                if (null != cursor && cursor.getCount() > 0) {
                    PtFilePathManages.getInstance().getHasOtherVideoMaps().put(label, filterPath);
                }
            }
        } catch (IllegalArgumentException e) {
            LogUtil.e("OverSeaLog_", "loadMediaStoreCount error:" + e.toString());
            e.printStackTrace();
        } catch (Exception e) {
            LogUtil.e("OverSeaLog_", "loadMediaStoreCount error1:" + e.toString());
            e.printStackTrace();
        }

        // Closing after the catches releases a cursor that was opened before an exception.
        if (cursor != null) {
            try {
                cursor.close();
            } catch (Exception eo) {
                eo.printStackTrace();
            }
        }
    }

    /**
     * Image counterpart of the labeled video loader: same folder pattern, optional title filter on
     * filterFlag, download-source labeling in own-folder mode, and the same "All" or exact-label
     * filter, appending to and returning mediaFiles. Images get no thumbnail query; the file path
     * itself serves as the thumbnail, duration is 0 and the type is fixed to "jpg".
     */
    public static List<FileInfoEntity> loadMediaStorePhoto(Context context, List<FileInfoEntity> mediaFiles, FileDownloadDataDao fileDownloadDataDao, String photoLabel, String filterPath, String filterFlag, boolean hasOtherChildPath) {
        List<FileDownloadData> vidlikes = null;
        Cursor cursor = null;

        try {
            String optFteq = filterPath;
            // Same API 30 substitution as the video loader: in own-folder mode the pattern uses
            // the "VidLike" segment instead of filterPath.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && !hasOtherChildPath) {
                optFteq = "VidLike";
            }
            LogUtil.d("OverSeaLog_", "loadMediaStorePhoto start photoLabel:" + photoLabel + ", loadPath:" + optFteq + ", isOther:" + hasOtherChildPath + ", namePrefix:" + filterFlag);

            Uri imageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            String sortOrder = null;
            ContentResolver contentResolver = context.getContentResolver();

            String selectionName = "_data LIKE ? ";
            String[] pathArgs = new String[]{"%" + optFteq + "/%"};

            if (!TextUtils.isEmpty(filterFlag)) {
                selectionName += " and title LIKE ? ";
                pathArgs = new String[]{"%" + optFteq + "/%", "%" + filterFlag + "%"};
            }

            cursor = contentResolver.query(imageUri, null, selectionName, pathArgs, sortOrder);

            if (null == cursor) {
                LogUtil.d("OverSeaLog_", "Image cursor == null");
                return mediaFiles;
            }

            // The map is built from every completed download, not only images, so any download
            // whose stripped name equals an image row's name labels that row.
            Map<String, String> vidMaps = new HashMap<>();
            if (!hasOtherChildPath) {
                // map finished downloads (name without extension) to their source
                if (null == fileDownloadDataDao) {
                    if (GreenDaoManager.getInstance().getSession() != null) {
                        fileDownloadDataDao = GreenDaoManager.getInstance().getSession().getFileDownloadDataDao();
                    }
                }

                if (null != fileDownloadDataDao) {
                    vidlikes = fileDownloadDataDao.queryBuilder().where(FileDownloadDataDao.Properties.State.eq(DownloadStatus.STATE_COMPLETE)).build().list();
                }

                if (null != vidlikes && vidlikes.size() > 0) {
                    for (FileDownloadData fdd : vidlikes) {
                        String fileName1 = fdd.getDownloadFileName();
                        if (fileName1.contains(".")) {
                            fileName1 = fileName1.substring(0, fileName1.lastIndexOf("."));
                        }
                        vidMaps.put(fileName1, fdd.getFileSource());
                    }

                }
            }

            // An empty cursor skips the loop, just as in the video loader.
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                String title = cursor.getString(cursor
                        .getColumnIndexOrThrow(MediaStore.Images.Media.TITLE));
                String display_name = cursor.getString(cursor
                        .getColumnIndexOrThrow(MediaStore.Images.Media.DISPLAY_NAME));
                String data = cursor.getString(cursor
                        .getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
                long size = cursor.getLong(cursor
                        .getColumnIndexOrThrow(MediaStore.Images.Media.SIZE));
                int fileWidth = cursor.getInt(cursor
                        .getColumnIndexOrThrow(MediaStore.Images.Media.WIDTH));
                int fileHeight = cursor.getInt(cursor
                        .getColumnIndexOrThrow(MediaStore.Images.Media.HEIGHT));
                long addTime = cursor.getLong(cursor
                        .getColumnIndexOrThrow(MediaStore.Images.Media.DATE_ADDED));

                String fileLabel = "unknow";
                String fullName;
                if (!TextUtils.isEmpty(display_name)) {
                    fullName = display_name;
                    if (fullName.contains(".")) {
                        fullName = fullName.substring(0, fullName.lastIndexOf("."));
                    }
                } else {
                    fullName = title;
                }

                if (!hasOtherChildPath) {
                    if (vidMaps.containsKey(fullName)) {
                        fileLabel = vidMaps.get(fullName);
                        // Matched sources go into the photo map of PtFilePathManages, which is
                        // separate from the video map, before the existence and label checks run.
                        PtFilePathManages.getInstance().getVidLikePhotoMaps().put(fileLabel, fileLabel);
                    }
                } else {
                    // filterFlag plays the role vidLikePre has for videos: when it is set, only
                    // names containing it get photoLabel.
                    if (!TextUtils.isEmpty(filterFlag)) {
                        if (fullName.contains(filterFlag)) {
                            fileLabel = photoLabel;
                        }
                    } else {
                        fileLabel = photoLabel;
                    }
                }

                if ("All".equals(photoLabel) || fileLabel.equals(photoLabel)) {
                    if (FileUtil.fileIsExists(data)) {
                        // The image path is passed both as the data path and as the thumbnail, and
                        // duration is 0L.
                        FileInfoEntity ffe = new FileInfoEntity(fullName, fileLabel, data, "jpg", size, FileUtil.FormetFileSize(size), 0L, fileWidth, fileHeight, addTime, null, data);
                        mediaFiles.add(ffe);
                    } else {
                        LogUtil.d("OverSeaLog_", "loadMediaStorePhoto file is null:" + data);
                    }
                }
                cursor.moveToNext();
            }
        } catch (IllegalArgumentException e) {
            LogUtil.e("OverSeaLog_", "loadMediaStorePhoto error:" + e.toString());
            e.printStackTrace();
        } catch (Exception e) {
            LogUtil.e("OverSeaLog_", "loadMediaStorePhoto error1:" + e.toString());
            e.printStackTrace();
        }

        try {
            if (cursor != null) {
                cursor.close();
            }
        } catch (Exception eo) {
            eo.printStackTrace();
        }

        LogUtil.d("OverSeaLog_", "loadMediaStorePhoto end size:" + mediaFiles.size());
        return mediaFiles;
    }


    /**
     * Unlabeled video loader: every video whose path contains filterPath followed by a slash is
     * added with label "unknow". There is no title filter, no download lookup and no API 30
     * substitution. Unlike the labeled overload it also requires a duration above 0.
     */
    public static List<FileInfoEntity> loadMediaStoreVideo(Context context, List<FileInfoEntity> mediaFiles, String filterPath) {
        Cursor cursor = null;

        try {
            LogUtil.d("OverSeaLog_", "loadMediaStoreVideo start loadPath:" + filterPath);

            Uri videoUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
            String sortOrder = null;
            ContentResolver contentResolver = context.getContentResolver();
            String videoTitleFteq = "_data LIKE ? ";
            String[] pathArgs = new String[]{"%" + filterPath + "/%"};

            cursor = contentResolver.query(videoUri, null, videoTitleFteq, pathArgs, sortOrder);

            // A null cursor returns the caller's list unchanged.
            if (null == cursor) {
                LogUtil.d("OverSeaLog_", "Video cursor == null");
                return mediaFiles;
            }

            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                String title = cursor.getString(cursor
                        .getColumnIndexOrThrow(MediaStore.Video.Media.TITLE));
                String display_name = cursor.getString(cursor
                        .getColumnIndexOrThrow(MediaStore.Video.Media.DISPLAY_NAME));
                String data = cursor.getString(cursor
                        .getColumnIndexOrThrow(MediaStore.Video.Media.DATA));
                long size = cursor.getLong(cursor
                        .getColumnIndexOrThrow(MediaStore.Video.Media.SIZE));
                long duration = cursor.getInt(cursor
                        .getColumnIndexOrThrow(MediaStore.Video.Media.DURATION));
                int fileWidth = cursor.getInt(cursor
                        .getColumnIndexOrThrow(MediaStore.Video.Media.WIDTH));
                int fileHeight = cursor.getInt(cursor
                        .getColumnIndexOrThrow(MediaStore.Video.Media.HEIGHT));
                long addTime = cursor.getLong(cursor
                        .getColumnIndexOrThrow(MediaStore.Video.Media.DATE_ADDED));
                //缩略图查询
                int id = cursor.getInt(cursor
                        .getColumnIndexOrThrow(MediaStore.Video.Media._ID));
                String[] projection = new String[]{
                        MediaStore.Video.Thumbnails.DATA,
                        MediaStore.Video.Thumbnails.VIDEO_ID};
                String selection = MediaStore.Video.Thumbnails.VIDEO_ID + "=?";
                String[] selectionArgs = new String[]{
                        id + ""};
                // Uses the same per-row thumbnail lookup as the labeled loader; an empty string
                // means no thumbnail was found.
                String thumbData = "";
                //通过MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI可以获取缩略图。
                Cursor thumbnailCursor = context.getContentResolver().query(
                        MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI,
                        projection, selection, selectionArgs, null);
                if (thumbnailCursor != null) {
                    if (thumbnailCursor.moveToFirst()) {
                        thumbData = thumbnailCursor.getString(thumbnailCursor.getColumnIndexOrThrow(MediaStore.Video.Thumbnails.DATA));
                    }
                    thumbnailCursor.close();
                }

                String fullName;
                // Names are stripped of their last extension in the same way as in the other
                // loaders.
                if (!TextUtils.isEmpty(display_name)) {
                    fullName = display_name;
                    if (fullName.contains(".")) {
                        fullName = fullName.substring(0, fullName.lastIndexOf("."));
                    }
                } else {
                    fullName = title;
                }


                // Both conditions must hold, so a row with duration 0 is skipped even when its
                // file exists, and the log line then reads "file is null" as well.
                if (FileUtil.fileIsExists(data) && duration > 0) {
                    FileInfoEntity ffe = new FileInfoEntity(fullName, "unknow", data, "mp4", size, FileUtil.FormetFileSize(size), duration, fileWidth, fileHeight, addTime, null, thumbData);
                    mediaFiles.add(ffe);
                } else {
                    LogUtil.d("OverSeaLog_", "loadMediaStoreVideo file is null:" + data);
                }

                cursor.moveToNext();
            }
        } catch (IllegalArgumentException e) {
            LogUtil.e("OverSeaLog_", "loadMediaStoreVideo error:" + e.toString());
            e.printStackTrace();
        } catch (Exception e) {
            LogUtil.e("OverSeaLog_", "loadMediaStoreVideo error1:" + e.toString());
            e.printStackTrace();
        }

        try {
            if (null != cursor) {
                cursor.close();
            }
        } catch (Exception eo) {
            eo.printStackTrace();
        }

        // Returns the same list instance that was passed in.
        LogUtil.d("OverSeaLog_", "loadMediaStoreVideo end size:" + mediaFiles.size());
        return mediaFiles;
    }

    /**
     * Collects the paths of existing GIF images whose path contains the given directory.
     *
     * @return the GIF paths, newest first
     */
    public static List<String> loadMediaStoreGifs(Context context, String filterDir) {
        // The list starts empty and is returned even when the query fails, so callers get an empty
        // list rather than null.
        List<String> gifList = new ArrayList<>();
        try {

            String optFteq = filterDir;
            // On API 30 and above, filterDir is always replaced by "VidLike"; this method has no
            // own-folder flag to prevent that.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                optFteq = "VidLike";
            }

            Uri mImageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            String[] projection = new String[]{
                    MediaStore.Images.Media._ID,
                    MediaStore.Images.Media.DATA,
                    MediaStore.Images.Media.SIZE,
                    MediaStore.Images.Media.DISPLAY_NAME};
            // The query selects rows by MIME type only; the folder test runs afterwards in Java
            // with contains, not in SQL.
            String selection = MediaStore.Images.ImageColumns.MIME_TYPE + "=? or " +
                    MediaStore.Images.ImageColumns.MIME_TYPE + "=?";
            String[] selectionArgs = new String[]{"image/gif", "image/gif"};
            Cursor mCursor = context.getContentResolver().query(mImageUri, projection, selection, selectionArgs,
                    MediaStore.Images.Media.DATE_MODIFIED + " desc");
            if (mCursor != null) {
                // moveToNext from the starting position before the first row visits every row, and
                // it returns false at once on an empty cursor.
                while (mCursor.moveToNext()) {
                    String path = mCursor.getString(mCursor.getColumnIndex(MediaStore.Images.Media.DATA));
                    // Unlike the LIKE pattern of the other methods, contains needs no trailing
                    // slash, so the segment also matches a longer folder name or a file name that
                    // contains it.
                    if (path.contains(optFteq) && FileUtil.fileIsExists(path)) {
                        gifList.add(path);
                    }
                }
                mCursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return gifList;
    }

    /**
     * Returns true when at least one image (type 1) or video (any other type) has a path
     * containing filterPath followed by a slash. It applies no title filter and touches no shared
     * state. Example: filterPath "DCIM", type 2 and a video at /storage/emulated/0/DCIM/a.mp4 give
     * true.
     */
    public static boolean loadMediaStoreCount(Context context, String filterPath, int type) {
        boolean hasParent = false;

        // An empty filterPath returns false without a query.
        if (TextUtils.isEmpty(filterPath)) {
            return hasParent;
        }

        Cursor cursor = null;
        try {
            if (1 == type) {
                //暂时不考虑 sdk  30 以后的情况
                Uri imageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                String selectionName = "_data LIKE ? ";
                String[] pathArgs = new String[]{"%" + filterPath + "/%"};
                cursor = context.getContentResolver().query(imageUri, null, selectionName, pathArgs, null);
                if (null != cursor && cursor.getCount() > 0) {
                    hasParent = true;
                }
            } else {

                Uri videoUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                String selectionPath = "_data LIKE ? ";
                String[] pathArgs = new String[]{"%" + filterPath + "/%"};
                cursor = context.getContentResolver().query(videoUri, null, selectionPath, pathArgs, null);
                if (null != cursor && cursor.getCount() > 0) {
                    hasParent = true;
                }
            }
        } catch (IllegalArgumentException e) {
            LogUtil.e("OverSeaLog_", "loadMediaStoreCount error:" + e.toString());
            e.printStackTrace();
        } catch (Exception e) {
            LogUtil.e("OverSeaLog_", "loadMediaStoreCount error1:" + e.toString());
            e.printStackTrace();
        }

        if (cursor != null) {
            try {
                cursor.close();
            } catch (Exception eo) {
                eo.printStackTrace();
            }
        }
        return hasParent;
    }
}
