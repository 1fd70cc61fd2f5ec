/*
 * Downloads one URL into a ".temp" file with OkHttp, resuming from a byte offset through a Range
 * header, and renames it to the final name once the stream ends. startDownload blocks on the
 * calling thread. It builds the request, reports range support, then copies the body in 4 KB
 * chunks, calling onProgress after each write. pauseDownload, called from another thread, sets a
 * manual-stop flag and cancels the shared Call; the blocked read then throws, and startDownload
 * reports onPause instead of retrying. A failure that is not a manual stop gets one resumed retry
 * from the bytes already counted before onException is raised.
 */
package privavo.com.android.vidlike.download.downloadtool;

import android.os.Build;
import android.webkit.WebSettings;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import oversea.com.android.app.core.base.CoreApplication;
import oversea.com.android.app.core.log.LogPool;

public class DownloadTool {

    private static final String TAG = "OverSeaLog_DownloadTool";

    private DownloadToolListener mDownloadToolListener = null;
    private Call call;
    /**
     * Bytes of the file accounted for so far, starting at the resume offset; the retry passes this
     * value as its new breakpoint.
     */
    private long downloadSum;
    private int offset = 0;
    private boolean pause = false;
    private static final String USER_AGENT = "ApkDownload-Agent";


    /**
     * Callbacks run on whichever thread called startDownload; onProgress receives a whole percent
     * and the absolute byte count.
     */
    public interface DownloadToolListener {
        void onProgress(int progress, long breakSum);

        void onComplete();

        void onException(Exception e);

        void onPause();

        void onResopnseError();

        void onSupportRange(boolean isNotSupportRange);
    }

    public DownloadTool(DownloadToolListener downloadToolListener) {
        mDownloadToolListener = downloadToolListener;
        manuallyStop=false;
        initOkHttpClient();
    }

    private OkHttpClient okHttpClient;

    /**
     * Each DownloadTool builds its own client, so the retry interceptor's counter is shared by
     * every request this tool makes.
     */
    public void initOkHttpClient() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.connectTimeout(20, TimeUnit.SECONDS);
        builder.readTimeout(35, TimeUnit.SECONDS);
        builder.writeTimeout(35, TimeUnit.SECONDS);
        builder.addInterceptor( new RetryIntercepter(3));
        okHttpClient = builder.build();
    }

    /**
     * Does nothing if the current call is already canceled. Otherwise manuallyStop must be set
     * before cancel, so the exception the cancel raises in startDownload is read as a pause rather
     * than retried. With no call yet, only the flag is set, and the next startDownload clears it.
     */
    public void pauseDownload() {
        if (call != null) {
            if (call.isCanceled()) {
                return;
            }
        }
        manuallyStop = true;
        if (call != null) {
            call.cancel();
        }
    }

    private boolean manuallyStop = false; //手动结束
    private boolean isRetryed = false; //是否重连过

    /**
     * breakPoints is the byte offset already on disk and finalSize is the full length; resuming at
     * 1024 of 4096 seeks the temp file to 1024 and counts progress from there.
     */
    public void startDownload(String fileDir, String downloadFileName,String downloadUrl, long breakPoints, long finalSize) {
        // Cleared on each start so a pause from an earlier run neither blocks completion nor turns
        // this run's errors into onPause.
        manuallyStop=false;
        LogPool.e(TAG,"startDownload :"+fileDir +", downloadUrl:"+downloadUrl);
        Request request = getDownloadRequest(downloadUrl, breakPoints, finalSize);
        // A null request means building it failed; the method then returns without calling any
        // listener method.
        if (request == null) return;
        call = okHttpClient.newCall(request);
        RandomAccessFile saveFile = null;
        InputStream is = null;
        //文件对象
        File file = new File(fileDir, downloadFileName+".temp");
        try {
            // execute blocks until headers arrive, after the retry interceptor has made its
            // attempts.
            Response response = call.execute();
            if (!response.isSuccessful()) {
                mDownloadToolListener.onResopnseError();
                return;
            }else {
                // The listener is told whether ranges are NOT supported: false when a range
                // header is present, true when none is. Header names are matched without regard
                // to case.
                if (response.header("Accept-Ranges") != null || response.header("Content-Range") != null){
                    mDownloadToolListener.onSupportRange(false);
                }else{
                    mDownloadToolListener.onSupportRange(true);
                }
            }
            downloadSum = breakPoints;
            ResponseBody responseBody = response.body();
            if (responseBody == null){
                mDownloadToolListener.onResopnseError();
                return;
            }
            is = responseBody.byteStream();
            // "rwd" writes each chunk's content to the device synchronously. Seeking to
            // breakPoints makes a resume continue after the bytes kept from the last run.
            saveFile = new RandomAccessFile(file, "rwd");
            saveFile.seek(breakPoints);
            byte[] buf = new byte[4096];
            int progress;

            while ((offset = is.read(buf)) != -1) {
                // Any successful read re-arms the single retry, so each stall that follows fresh
                // data gets its own retry.
                isRetryed = false;
                downloadSum += offset;
                // Whole percent of finalSize: 1024 of 4096 bytes gives (0.25 * 100) = 25.
                progress = (int) ((downloadSum * 1.0f / finalSize) * 100);
                // If the temp file disappears mid-download, the run ends. Setting manuallyStop
                // stops the rename and onComplete after the loop, and the listener's progress is
                // reset to zero.
                if (!file.exists() && !manuallyStop) {  //文件被外部删除
                    manuallyStop = true;
                    mDownloadToolListener.onProgress(0,0);
                    mDownloadToolListener.onException(new FileNotFoundException());
                    break;
                }
                saveFile.write(buf, 0, offset);
                mDownloadToolListener.onProgress(progress, downloadSum);
            }
            // Reached when the stream ends; skipped after a pause or a deleted temp file.
            if (!manuallyStop) {
                reNameFile(fileDir,downloadFileName);
                mDownloadToolListener.onComplete();
            }
        } catch (Exception e) {
            LogPool.e(TAG, "startDownload error:"+e.getMessage());
            // A cancel from pauseDownload arrives here as an exception, so the flag decides
            // between pause, one resumed retry and giving up.
            if (manuallyStop) {
                mDownloadToolListener.onPause();
            } else if (!isRetryed){ //重试一次
                isRetryed = true;
                // The retry resumes at downloadSum, the bytes counted before the failure, and runs
                // as a nested call on this same thread.
                startDownload(fileDir, downloadFileName, downloadUrl, downloadSum, finalSize);
            }else {
                mDownloadToolListener.onException(e);
            }
        } finally {
            try {
                if (is != null) {
                    is.close();
                }
                if (saveFile != null) {
                    saveFile.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * A positive breakpoint adds a Range header from breakPoints to finalSize, while zero asks for
     * the whole file; 1024 and 4096 give "bytes=1024-4096".
     */
    private Request getDownloadRequest(String downloadUrl, long breakPoints, long finalSize) {
        Request request = null;
        if (breakPoints > 0) {
            request = new Request.Builder()
                    .header("RANGE", "bytes=" + breakPoints + "-" + finalSize)
                    .url(downloadUrl).removeHeader(USER_AGENT)
                    .addHeader(USER_AGENT, getUserAgent())
                    .build();
        } else {
            try {
                request = new Request.Builder().url(downloadUrl).removeHeader(USER_AGENT)
                        .addHeader(USER_AGENT, getUserAgent())
                        .build();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        return request;
    }

    /**
     * 获取设备的默认ua
     */
    public static String getUserAgent() {
        String userAgent = "";
        // Below API 17 WebSettings.getDefaultUserAgent does not exist, so the JVM http.agent
        // property is used; that property is also the fallback when the WebView call throws.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            try {
                userAgent = WebSettings.getDefaultUserAgent(CoreApplication.getInstance());
            } catch (Exception e) {
                userAgent = System.getProperty("http.agent");
            }
        } else {
            userAgent = System.getProperty("http.agent");
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0, length = userAgent.length(); i < length; i++) {
            char c = userAgent.charAt(i);
            if (c <= '\u001f' || c >= '\u007f') {
                sb.append(String.format("\\u%04x", (int) c));
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * Replaces any existing file of the final name with the temp file and returns the new path, or
     * null when the temp file is missing or the rename fails.
     */
    private String reNameFile(String fileDir, String downloadFileName) {
        String filePath = null;
        try {
            File tempFile = new File(fileDir, downloadFileName + ".temp");
            File file = new File(fileDir, downloadFileName);
            if (file.exists()) {
                file.delete();
            }
            if (tempFile.exists() && tempFile.renameTo(file)) {
                filePath = file.getPath();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return filePath;
    }

    /**
     * Re-sends a request while the response is not 2xx. retryNum belongs to the interceptor, not
     * the request, and is never reset, so at most maxRetry extra attempts are made across all
     * requests of one client. Network exceptions from proceed are not caught here and pass
     * straight to the caller.
     */
    public class RetryIntercepter implements Interceptor {
        public int maxRetry;//最大重试次数
        private int retryNum = 0; //假如设置为3次重试的话，则最大可能请求4次(默认1次+3次重试)

        public RetryIntercepter(int maxRetry) {
            this.maxRetry = maxRetry;
        }

        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            Response response = chain.proceed(request);
            while (!response.isSuccessful() && retryNum < maxRetry) {
                retryNum++;
                response = chain.proceed(request);
            }
            return response;
        }
    }
}
