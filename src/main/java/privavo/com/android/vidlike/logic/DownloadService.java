/*
 * Sends a web page URL to a parsing service and turns the reply into a downloadable Video, with a
 * progress dialog shown while it works. execute shows the dialog and enqueues the Retrofit call.
 * The response is then handled on a worker thread, where getVideoUrl probes each mp4 candidate
 * over HTTP and picks one. onPostExecute always closes the dialog and reports either completion or
 * failure through DownloadCallback.
 */
package privavo.com.android.vidlike.logic;

import android.content.Context;
import android.text.TextUtils;

import privavo.com.android.vidlike.MyApp;
import privavo.com.android.vidlike.entity.browserDownload.Video;
import privavo.com.android.vidlike.entity.browserDownload.VideoFormat;
import privavo.com.android.vidlike.entity.browserDownload.VideoInfo;
import privavo.com.android.vidlike.interfacer.IRequest;
import privavo.com.android.vidlike.result.ResultVideo;
import privavo.com.android.vidlike.utils.Logger;
import privavo.com.android.vidlike.utils.NetUtil;
import privavo.com.android.vidlike.utils.NetUtils;
import privavo.com.android.vidlike.utils.PrefUtil;
import privavo.com.android.vidlike.utils.ThreadManager;
import privavo.com.android.vidlike.view.dialog.DialogUtil;

import java.net.HttpURLConnection;
import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * 解析网页视频地址，得到可下载的视频
 */

public class DownloadService {
    private Context mContext;
    private DownloadCallback mDownloadCallback;
    private String mUrl = "";

    /**
     * Receives the outcome: a built Video on success, and otherwise the failure path.
     */
    public interface DownloadCallback {
        void onDownloadFailed(String url);

        void onDownloadCompleted(Video downloadInfo);
    }

    public DownloadService(Context context, DownloadCallback downloadCallback) {
        mContext = context;
        mDownloadCallback = downloadCallback;
    }

    /**
     * Runs the steps in order: the dialog is shown first, then the request is queued. The method
     * returns before any result arrives.
     */
    public void execute(String url) {
        onPreExecute();
        doInBackground(url);
    }

    /**
     * Only params[0] is used. It builds a fresh Retrofit client on every call and posts the URL
     * plus the stored token to the parsing endpoint.
     */
    protected void doInBackground(String... params) {
        // A one-element array lets the anonymous callbacks assign the result. It stays null on
        // every failure path, and null is what onPostExecute treats as failure.
        final Video[] resultVideo = {null};
        String url = params[0];
        String token = PrefUtil.getString(MyApp.getInstance(), PrefUtil.KEY_USER_TOKEN);
        HashMap<String, String> map = new HashMap<>();
        map.put("url", url);
        map.put("token", token);
        Logger.d("OverSeaLog_", "getParseUrl url:" + url);

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(IRequest.BASE_URL)
                .client(NetUtils.getInstance().getOkHttpClient())
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        IRequest request = retrofit.create(IRequest.class);
        Call<ResultVideo> call = request.addByBrowser(map);

        call.enqueue(new Callback<ResultVideo>() {
            @Override
            public void onResponse(final Call<ResultVideo> call, final Response<ResultVideo> response) {
                // getVideoUrl makes HTTP probes, so response handling moves to a worker thread
                // instead of running on the thread Retrofit delivers callbacks on.
                ThreadManager.executeOnAsyncThread(new Runnable() {
                    @Override
                    public void run() {
                        ResultVideo resultVideo1 = response.body();
                        if (resultVideo1 != null) {
                            VideoInfo resultVideoInfo = resultVideo1.result;
                            if (resultVideoInfo != null) {
                                Logger.d("OverSeaLog_", "getParseUrl has VideoInfo ");
                                String[] downloadUrls = getVideoUrl(resultVideoInfo);
                                if (downloadUrls != null) {
                                    // Index 0 holds the chosen URL and index 1 holds its file size
                                    // as a string, which is parsed back to long when the Video is
                                    // built.
                                    String downloadURL = downloadUrls[0];
                                    Logger.d("OverSeaLog_", String.format("getParseUrl downloadURL:%s", downloadURL));
                                    // The duration from VideoInfo is multiplied by 1000 before it
                                    // is passed in.
                                    resultVideo[0] = new Video(resultVideoInfo.getTitle(), downloadURL, resultVideoInfo.getThumbnail(), resultVideoInfo.getDuration() * 1000, Long.parseLong(downloadUrls[1]));
                                }
                            } else {
                                Logger.d("OverSeaLog_", "getParseUrl result VideoInfo is null");
                            }
                        } else {
                            Logger.d("OverSeaLog_", "getParseUrl result is null");
                        }

                        onPostExecute(resultVideo[0]);
                    }
                });
            }

            @Override
            public void onFailure(Call<ResultVideo> call, Throwable t) {
                Logger.e("OverSeaLog_", "getParseUrl response onFailure: " + t.toString());
                // On a transport failure the holder is still null, so this always takes the
                // failure branch and closes the dialog.
                onPostExecute(resultVideo[0]);
            }
        });
    }

    protected void onPreExecute() {
        DialogUtil.showSimpleProgressDialog(mContext);
    }

    /**
     * Called exactly once per request, from the worker thread or from the failure callback. It
     * closes the dialog before notifying.
     */
    protected void onPostExecute(Video downloadInfo) {
        DialogUtil.closeProgressDialog();

        if (downloadInfo != null) {
            mDownloadCallback.onDownloadCompleted(downloadInfo);
        } else {
            mDownloadCallback.onDownloadFailed(mUrl);
        }
    }

    /**
     * Scans formats with ext "mp4" in order and keeps the last one whose URL probes HTTP 200. It
     * stops early when that format's URL contains ".mp4" or ".m3u8" and its height is between 460
     * and 900 inclusive. For example, OK formats at heights 360, 720 and 1080 pick 720 and stop.
     * With only 360 and 1080, it picks 1080. It returns null if nothing passes.
     */
    private String[] getVideoUrl(VideoInfo videoInfo) {

        if (videoInfo != null && videoInfo.formats != null) {
            long fileSize = 0;
            String downloadURL = null;
            for (VideoFormat videoFormat : videoInfo.formats) {
                if ("mp4".equals(videoFormat.ext)) {
                    int resCode = NetUtil.isUrlHttpOk(videoFormat.url, false);
                    if (resCode == HttpURLConnection.HTTP_OK) {
                        downloadURL = videoFormat.url;
                        fileSize = videoFormat.filesize;
                        if ((!TextUtils.isEmpty(videoFormat.url) && videoFormat.url.contains(".m3u8") && videoFormat.height >= 460 && videoFormat.height <= 900) || (!TextUtils.isEmpty(videoFormat.url) && videoFormat.url.contains(".mp4") && videoFormat.height >= 460 && videoFormat.height <= 900))
                            break;
                    } else if (resCode == HttpURLConnection.HTTP_FORBIDDEN) {
                        // A 403 gets exactly one retry, with the probe flag set to true. The same
                        // choose-and-maybe-stop rule then applies if that retry returns 200.
                        Logger.d("OverSeaLog_", String.format("该连接无效 resCode:403, setHeader再请求, url:%s", videoFormat.url));
                        int responseCode = NetUtil.isUrlHttpOk(videoFormat.url, true);
                        Logger.d("OverSeaLog_", String.format("setHeader responseCode:%s", responseCode));
                        if (responseCode == HttpURLConnection.HTTP_OK) {
                            downloadURL = videoFormat.url;
                            fileSize = videoFormat.filesize;
                            if ((!TextUtils.isEmpty(videoFormat.url) && videoFormat.url.contains(".m3u8") && videoFormat.height >= 460 && videoFormat.height <= 900) || (!TextUtils.isEmpty(videoFormat.url) && videoFormat.url.contains(".mp4") && videoFormat.height >= 460 && videoFormat.height <= 900))
                                break;
                        } else {
                            Logger.d("OverSeaLog_", String.format("setHeader 该连接无效 url:%s", videoFormat.url));
                        }
                    } else {
                        Logger.d("OverSeaLog_", String.format("该连接无效 resCode:%s, url:%s", resCode, videoFormat.url));
                    }
                }
            }
            // The file size is sent back as text, so it can share the String array with the URL.
            if (!TextUtils.isEmpty(downloadURL)){
                return new String[]{downloadURL, String.valueOf(fileSize)};
            }
        }
        return null;
    }
}
