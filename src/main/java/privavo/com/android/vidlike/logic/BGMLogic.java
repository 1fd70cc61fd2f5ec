/*
 * Provides background-music, hot-keyword and GIF lookups plus watermark image paths, through one
 * lazily created singleton. Watermark PNGs are copied from assets on a background thread into two
 * maps keyed by pixel count, and the cache getters start that copy whenever a map is still empty.
 * Local music comes from a MediaStore query, while server data comes from Retrofit calls that
 * report through a ResultCallback: resultCode 0 means success, and -1 marks transport or
 * empty-body errors. The category list fetched from the server is also saved as JSON in
 * preferences, so getBGMTitleCategory2Cache can read it back later without a network call.
 */
package privavo.com.android.vidlike.logic;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import privavo.com.android.vidlike.MyApp;
import privavo.com.android.vidlike.common.http.ApiServiceInterface;
import privavo.com.android.vidlike.common.http.RetrofitUtils;
import privavo.com.android.vidlike.entity.BGMBean;
import privavo.com.android.vidlike.entity.FileInfoEntity;
import privavo.com.android.vidlike.entity.GifImageBean;
import privavo.com.android.vidlike.entity.HotTagBean;
import privavo.com.android.vidlike.entity.TitleCategoryBean;
import privavo.com.android.vidlike.interfacer.BGMRequestInterface;
import privavo.com.android.vidlike.interfacer.ResultCallback;
import privavo.com.android.vidlike.utils.FileUtil;
import privavo.com.android.vidlike.utils.Globals;
import privavo.com.android.vidlike.utils.Logger;
import privavo.com.android.vidlike.utils.PrefUtil;
import privavo.com.android.vidlike.utils.ThreadManager;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class BGMLogic {

    /**
     * Returns the single shared instance, which is built the first time the holder class is
     * loaded.
     */
    public static BGMLogic getInstance() {
        return BGMLogic.BGMLogicHolder.instance;
    }

    private BGMLogic() {
    }

    /**
     * Holder idiom: the JVM initialises this nested class only on first access, so creating the
     * instance is lazy and thread-safe without locking.
     */
    private static final class BGMLogicHolder {
        static BGMLogic instance = new BGMLogic();
    }

    /**
     * Video watermark paths keyed by width*height. For example, 1280*720 gives the key 921600.
     * Entries are only ever added, and only for assets that copied successfully.
     */
    private HashMap<Long, String> waterMarkPaths = new HashMap<>();

    /**
     * GIF watermark paths, using the same pixel-count keys as waterMarkPaths.
     */
    private HashMap<Long, String> gifWaterMarkPaths = new HashMap<>();

    /**
     * Returns the live map at once. If it was empty, this starts an asynchronous fill, so the
     * caller may get an empty map that gains entries shortly afterwards.
     */
    public HashMap getGifWaterMarkCache() {
        if (gifWaterMarkPaths.size() == 0) {
            initWaterMarkIcon();
        }
        return gifWaterMarkPaths;
    }

    /**
     * Same lazy pattern as the GIF getter: while the map stays empty, each call starts another
     * copy job.
     */
    public HashMap getWaterMarkCache() {
        if (waterMarkPaths.size() == 0) {
            initWaterMarkIcon();
        }
        return waterMarkPaths;
    }


    /**
     * Copies all eight asset images on a worker thread and then records each path that came back
     * non-empty. Nothing is returned and no callback fires, so callers only see the result through
     * the two maps.
     */
    public void initWaterMarkIcon() {
        ThreadManager.executeOnAsyncThread(new Runnable() {
            @Override
            public void run() {
                String markPath_M = FileUtil.copyMatermarkAssets2Temp(MyApp.getInstance(), "watermark_icon_m.png");
                String markPath_H = FileUtil.copyMatermarkAssets2Temp(MyApp.getInstance(), "watermark_icon_h.png");
                String markPath_XH = FileUtil.copyMatermarkAssets2Temp(MyApp.getInstance(), "watermark_icon_xh.png");
                String markPath_XXH = FileUtil.copyMatermarkAssets2Temp(MyApp.getInstance(), "watermark_icon_xxh.png");

                String gifMarkPath_M = FileUtil.copyMatermarkAssets2Temp(MyApp.getInstance(), "watermark_gif_m.png");
                String gifMarkPath_H = FileUtil.copyMatermarkAssets2Temp(MyApp.getInstance(), "watermark_gif_h.png");
                String gifMarkPath_XH = FileUtil.copyMatermarkAssets2Temp(MyApp.getInstance(), "watermark_gif_xh.png");
                String gifMarkPath_XXH = FileUtil.copyMatermarkAssets2Temp(MyApp.getInstance(), "watermark_gif_xxh.png");

                // Keys are pixel counts: 480*320 = 153600, 800*480 = 384000, 1280*720 = 921600 and
                // 1920*1080 = 2073600. A failed copy just leaves that key absent.
                if (!TextUtils.isEmpty(markPath_M)) {
                    waterMarkPaths.put((long) (480 * 320), markPath_M);
                }

                if (!TextUtils.isEmpty(markPath_H)) {
                    waterMarkPaths.put((long) (800 * 480), markPath_H);
                }

                if (!TextUtils.isEmpty(markPath_XH)) {
                    waterMarkPaths.put((long) (1280 * 720), markPath_XH);
                }

                if (!TextUtils.isEmpty(markPath_XXH)) {
                    waterMarkPaths.put((long) (1920 * 1080), markPath_XXH);
                }


                if (!TextUtils.isEmpty(gifMarkPath_M)) {
                    gifWaterMarkPaths.put((long) (480 * 320), gifMarkPath_M);
                }

                if (!TextUtils.isEmpty(gifMarkPath_H)) {
                    gifWaterMarkPaths.put((long) (800 * 480), gifMarkPath_H);
                }

                if (!TextUtils.isEmpty(gifMarkPath_XH)) {
                    gifWaterMarkPaths.put((long) (1280 * 720), gifMarkPath_XH);
                }

                if (!TextUtils.isEmpty(gifMarkPath_XXH)) {
                    gifWaterMarkPaths.put((long) (1920 * 1080), gifMarkPath_XXH);
                }
            }
        });
    }

    /**
     * Runs synchronously on the calling thread and builds a list of audio files under the app's
     * download folder, newest first. It returns an empty list when the stored write-storage flag
     * is false, and returns whatever was collected so far if an exception is thrown.
     */
    public List<FileInfoEntity> getLocalBGMList() {

        List<FileInfoEntity> dataList = new ArrayList<>();
        try {
            FileUtil.setLanSongSDKTempDir();

            // This check reads a saved preference, not the live permission state, so the query is
            // skipped until that flag has been stored as true.
            if (!PrefUtil.getBoolean(MyApp.getInstance(), PrefUtil.KEY_PERMISSION_WRITE_STORAGE)) return dataList;

            ContentResolver resolver = MyApp.getInstance().getContentResolver();

            Uri uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
            // Matches any audio row whose file path contains the download folder name followed by
            // a slash, using SQL LIKE wildcards on both sides.
            Cursor cursor = resolver.query(uri, null, MediaStore.Audio.Media.DATA + " LIKE '%" + Globals.VIDLIKE_DOWNLOAD + "/%' ", null, null);
            if (cursor == null) {
                Logger.d("Ringtone cursor == null");
            } else {
                for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                    String name = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.AudioColumns.TITLE));
                    String dataName = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DISPLAY_NAME));
                    String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.AudioColumns.DATA));
                    long fileSize = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Audio.AudioColumns.SIZE));
                    // Duration is read with getInt and then widened to long.
                    long duration = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Audio.AudioColumns.DURATION));
                    long dateAdded = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Audio.AudioColumns.DATE_ADDED));

                    // The display name overrides the title and drops only the last extension. For
                    // example, "my.song.mp3" becomes "my.song", and a name with no dot is kept as
                    // it is.
                    if (!TextUtils.isEmpty(dataName)) {
                        if (dataName.contains(".")) {
                            name = dataName.substring(0, dataName.lastIndexOf("."));
                        } else {
                            name = dataName;
                        }
                    }

                    // Rows whose file no longer exists on disk are logged and skipped, so the list
                    // only holds paths present at query time.
                    if (FileUtil.fileIsExists(path)) {
                        // The audio path itself is passed as the thumbnail path.
                        String thumbPath = path;
                        FileInfoEntity fileInfoEntity = new FileInfoEntity(name, "unknow", path, "jpg", fileSize,
                                FileUtil.FormetFileSize(fileSize), duration, 0, 0, dateAdded, null, thumbPath);
                        dataList.add(fileInfoEntity);
                    } else {
                        Logger.d("OverSeaLog_", "loadMediaStoreVideo file is null:" + path);
                    }
                }
            }
            // The cursor is closed inside its own try block, so a failure while closing still lets
            // the sort run.
            if (cursor != null)
                try {
                    cursor.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            // Sorts in descending order of dateAdded: 1700 comes before 1600, and equal values
            // return 0 and keep their relative order.
            Collections.sort(dataList, new Comparator<FileInfoEntity>() {
                @Override
                public int compare(FileInfoEntity o1, FileInfoEntity o2) {
                    if (o1.getDateAdded() > o2.getDateAdded()) {
                        return -1;
                    }
                    if (o1.getDateAdded() < o2.getDateAdded()) {
                        return 1;
                    }
                    return 0;
                }
            });
        } catch (IllegalArgumentException e) {
            // Any exception is swallowed here, so a failure partway through returns a partial,
            // possibly unsorted list instead of throwing.
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return dataList;
    }


    /**
     * Synchronously decodes the category JSON that getBGMTitleCategory saved earlier, and calls
     * back on the caller's thread. An empty cache reports failure (-1), and malformed JSON reports
     * -1 with the exception text.
     */
    public void getBGMTitleCategory2Cache(final ResultCallback<List<TitleCategoryBean.ResultBean.TypesBean>> callback) {
        String cache = PrefUtil.getBGMTitleJson();
        Logger.d("-=- get cache title=-=>" + cache);
        if (TextUtils.isEmpty(cache)) {
            if (callback != null) {
                callback.onFailed(-1, "no cache title");
            }
            return;
        }
        try {
            Gson gson = new Gson();
            // The anonymous TypeToken subclass keeps the generic element type, so Gson builds
            // TypesBean objects instead of untyped maps.
            Type type = new TypeToken<List<TitleCategoryBean.ResultBean.TypesBean>>() {
            }.getType();
            List<TitleCategoryBean.ResultBean.TypesBean> typesBeans = gson.fromJson(cache, type);
            if (callback != null) {
                callback.onSuccess(typesBeans);
            }
        } catch (JsonSyntaxException e) {
            if (callback != null) {
                callback.onFailed(-1, e.toString());
            }
        }
    }

    /**
     * Fetches the category list with no request parameters. On resultCode 0 it saves the list as
     * JSON for getBGMTitleCategory2Cache and then delivers it. Other codes are passed on with the
     * server's message.
     */
    public void getBGMTitleCategory(final ResultCallback<List<TitleCategoryBean.ResultBean.TypesBean>> callback) {
        HashMap<String, Object> map = new HashMap<>();
        RetrofitUtils.getInstance(BGMRequestInterface.class).getBGMTitleList(map).enqueue(new retrofit2.Callback<TitleCategoryBean>() {
            @Override
            public void onResponse(Call<TitleCategoryBean> call, Response<TitleCategoryBean> response) {
                // A missing response or body is reported as -1 before any body fields are read.
                if (response == null || response.body() == null) {
                    if (callback != null) {
                        callback.onFailed(-1, "response is error");
                    }
                    return;
                }
                TitleCategoryBean body = response.body();
                if (body != null && body.getResultCode() == 0) {
                    List<TitleCategoryBean.ResultBean.TypesBean> typeList = body.getResult().getTypes();
                    // The list is saved before the callback runs, so the cache is already up to
                    // date when the caller reacts.
                    PrefUtil.saveBGMTitle(new Gson().toJson(typeList));
                    Logger.d("-=-cache title=-=>" + new Gson().toJson(typeList));
                    // Only the callback gets the empty-list substitute; the value saved above is
                    // whatever the server sent.
                    if (typeList == null) {
                        typeList = new ArrayList<>();
                    }
                    if (callback != null) {
                        callback.onSuccess(typeList);
                    }
                } else {
                    if (callback != null) {
                        // Here the server's own non-zero code and message are passed through,
                        // which lets callers tell them apart from the local -1 errors.
                        callback.onFailed(body.getResultCode(), body.getResultMsg());
                    }
                }
            }

            @Override
            public void onFailure(Call<TitleCategoryBean> call, Throwable t) {
                Logger.d("请求失败:" + t.getMessage());
                if (callback != null) {
                    callback.onFailed(-1, t.getMessage());
                }
            }
        });

    }


    /**
     * Requests one page of music for a category, with the page size fixed at 10. The pageIndex
     * value is sent exactly as given and never checked or offset here.
     */
    public void getBGMListForTitleId(int pageIndex, String typeId, final ResultCallback<BGMBean> callback) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("pageIndex", pageIndex);
        map.put("sizePerPage", 10);
        map.put("typeId", typeId);
        RetrofitUtils.getInstance(BGMRequestInterface.class).getBGMListData(map).enqueue(new retrofit2.Callback<BGMBean>() {
            @Override
            public void onResponse(Call<BGMBean> call, Response<BGMBean> response) {
                if (response == null || response.body() == null) {
                    if (callback != null) {
                        callback.onFailed(-1, "response is error");
                    }
                    return;
                }
                BGMBean body = response.body();
                if (body != null && body.getResultCode() == 0) {
                    if (callback != null) {
                        callback.onSuccess(body);
                    }
                } else {
                    if (callback != null) {
                        callback.onFailed(body.getResultCode(), body.getResultMsg());
                    }
                }
            }

            @Override
            public void onFailure(Call<BGMBean> call, Throwable t) {
                Logger.d("请求失败:" + t.getMessage());
                if (callback != null) {
                    callback.onFailed(-1, t.getMessage());
                }
            }
        });

    }

    /**
     * Sends a download report for the given id and ignores both the response and any failure.
     */
    public void notifyDownloadNumber(String id) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("id", id);
        RetrofitUtils.getInstance(BGMRequestInterface.class).notifyDownloadNumber(map).enqueue(new retrofit2.Callback<Boolean>() {
            @Override
            public void onResponse(Call<Boolean> call, Response<Boolean> response) {
            }

            @Override
            public void onFailure(Call<Boolean> call, Throwable t) {

            }
        });
    }


    /**
     * Searches music by text on the same endpoint as the category listing, sending searchText and
     * the stored user token instead of typeId, with 10 items per page.
     */
    public void getBgmListForKey(int pageIndex, String key, final ResultCallback<BGMBean> callback) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("pageIndex", pageIndex);
        map.put("sizePerPage", 10);
        map.put("searchText", key);
        // The token is read from preferences on every call, so it reflects the current login
        // state.
        map.put("token", PrefUtil.getString(MyApp.getInstance(), PrefUtil.KEY_USER_TOKEN));
        RetrofitUtils.getInstance(BGMRequestInterface.class).getBGMListData(map).enqueue(new retrofit2.Callback<BGMBean>() {
            @Override
            public void onResponse(Call<BGMBean> call, Response<BGMBean> response) {
                if (response == null || response.body() == null) {
                    if (callback != null) {
                        callback.onFailed(-1, "response is error");
                    }
                    return;
                }
                BGMBean body = response.body();
                if (body != null && body.getResultCode() == 0) {
                    if (callback != null) {
                        callback.onSuccess(body);
                    }
                } else {
                    if (callback != null) {
                        callback.onFailed(body.getResultCode(), body.getResultMsg());
                    }
                }
            }

            @Override
            public void onFailure(Call<BGMBean> call, Throwable t) {
                Logger.d("请求失败:" + t.getMessage());
                if (callback != null) {
                    callback.onFailed(-1, t.getMessage());
                }
            }
        });

    }

    /**
     * Fetches the music hot-keyword list with no parameters and uses the same success and error
     * mapping as the other server calls.
     */
    public void getBgmHotKeywordList(final ResultCallback<HotTagBean> callback) {
        HashMap<String, Object> map = new HashMap<>();
        RetrofitUtils.getInstance(BGMRequestInterface.class).getBgmHotKeywordListData(map).enqueue(new Callback<HotTagBean>() {
            @Override
            public void onResponse(Call<HotTagBean> call, Response<HotTagBean> response) {
                if (response == null || response.body() == null) {
                    if (callback != null) {
                        callback.onFailed(-1, "response is error");
                    }
                    return;
                }
                HotTagBean body = response.body();
                if (body != null && body.getResultCode() == 0) {
                    if (callback != null) {
                        callback.onSuccess(body);
                    }
                } else {
                    if (callback != null) {
                        callback.onFailed(body.getResultCode(), body.getResultMsg());
                    }
                }
            }

            @Override
            public void onFailure(Call<HotTagBean> call, Throwable t) {
                Logger.d("请求失败:" + t.getMessage());
                if (callback != null) {
                    callback.onFailed(-1, t.getMessage());
                }
            }
        });

    }

    /**
     * Same flow as the music keyword call, but it goes through ApiServiceInterface.getGifTagData
     * instead of the music request interface.
     */
    public void getGifHotKeywordList(final ResultCallback<HotTagBean> callback) {
        HashMap<String, Object> map = new HashMap<>();
        RetrofitUtils.getInstance(ApiServiceInterface.class).getGifTagData(map).enqueue(new Callback<HotTagBean>() {
            @Override
            public void onResponse(Call<HotTagBean> call, Response<HotTagBean> response) {
                if (response == null || response.body() == null) {
                    if (callback != null) {
                        callback.onFailed(-1, "response is error");
                    }
                    return;
                }
                HotTagBean body = response.body();
                if (body != null && body.getResultCode() == 0) {
                    if (callback != null) {
                        callback.onSuccess(body);
                    }
                } else {
                    if (callback != null) {
                        callback.onFailed(body.getResultCode(), body.getResultMsg());
                    }
                }
            }

            @Override
            public void onFailure(Call<HotTagBean> call, Throwable t) {
                Logger.d("请求失败:" + t.getMessage());
                if (callback != null) {
                    callback.onFailed(-1, t.getMessage());
                }
            }
        });
    }

    /**
     * Pages through GIF search results for a keyword, 10 per page, sending the stored token the
     * same way the music search does.
     */
    public void getGifListForKeyword(int pageIndex, String key, final ResultCallback<GifImageBean> callback) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("pageIndex", pageIndex);
        map.put("sizePerPage", 10);
        map.put("searchText", key);
        map.put("token", PrefUtil.getString(MyApp.getInstance(), PrefUtil.KEY_USER_TOKEN));
        RetrofitUtils.getInstance(ApiServiceInterface.class).getGifListByType(map).enqueue(new retrofit2.Callback<GifImageBean>() {
            @Override
            public void onResponse(Call<GifImageBean> call, Response<GifImageBean> response) {
                if (response == null || response.body() == null) {
                    if (callback != null) {
                        callback.onFailed(-1, "response is error");
                    }
                    return;
                }
                GifImageBean body = response.body();
                if (body != null && body.getResultCode() == 0) {
                    if (callback != null) {
                        callback.onSuccess(body);
                    }
                } else {
                    if (callback != null) {
                        callback.onFailed(body.getResultCode(), body.getResultMsg());
                    }
                }
            }

            @Override
            public void onFailure(Call<GifImageBean> call, Throwable t) {
                Logger.d("请求失败:" + t.getMessage());
                if (callback != null) {
                    callback.onFailed(-1, t.getMessage());
                }
            }
        });

    }

}
