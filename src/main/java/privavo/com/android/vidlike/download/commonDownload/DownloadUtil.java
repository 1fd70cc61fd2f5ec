/*
 * Downloads a URL through a Retrofit service into path/fileName and reports progress to a
 * DownloadListener. downloadFile stops early on an empty URL or path, and calls onFinish at once
 * when the target file already exists. Otherwise it enqueues the request and, on a response, runs
 * writeFile2Disk on an async thread. The target path is kept in the localPath field, which the
 * callback and the writer read later. mCall holds the latest request so that cancel can stop it.
 */
package privavo.com.android.vidlike.download.commonDownload;

import android.os.Environment;
import android.text.TextUtils;

import privavo.com.android.vidlike.MyApp;
import privavo.com.android.vidlike.R;
import privavo.com.android.vidlike.download.commonDownload.net.ApiHelper;
import privavo.com.android.vidlike.download.commonDownload.net.ApiInterface;
import privavo.com.android.vidlike.utils.FileUtils;
import privavo.com.android.vidlike.utils.Logger;
import privavo.com.android.vidlike.utils.ThreadManager;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DownloadUtil {
    private static final String TAG = "DownloadUtil";

    protected ApiInterface mApi;
    private Call<ResponseBody> mCall;
    //文件地址
    private static final String PATH_CHALLENGE_VIDEO = Environment.getExternalStorageDirectory() + "/DownloadFile";
    //文件保存路径
    private String localPath;

    public DownloadUtil() {
        // mApi is always null in a new object, so each instance gets its own ApiInterface from
        // ApiHelper.
        if (mApi == null) {
            mApi = ApiHelper.getInstance()
                    .buildRetrofit("https://api.sample.example/").createService(ApiInterface.class);
        }
    }

    public void downloadFile(String url, String path, String fileName, final DownloadListener downloadListener) {
        // An empty URL or path is only logged, and no listener method is called.
        if (TextUtils.isEmpty(url)) {
            Logger.e(TAG, "地址为空，搞毛线啊");
            return;
        }
        Logger.d("下载资源地址：" + url);
        if (TextUtils.isEmpty(path)) {
            Logger.e(TAG, "罢工，存储路径为空");
            return;
        }
        String newPathName;
        newPathName = path + File.separator + fileName;
        localPath = newPathName;
        // An existing file counts as complete, so onFinish runs synchronously on the caller's
        // thread without any size check.
        if (FileUtils.isFileExists(localPath)) {
            Logger.d("文件已经存在，直接返回地址");
            downloadListener.onFinish(localPath);
            return;
        } else {
            // The directory is created before the request so that FileOutputStream can open the
            // file later.
            FileUtils.createOrExistsDir(path);
        }

        mCall = mApi.downloadFile(url);
        mCall.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, final Response<ResponseBody> response) {
                // Moves the blocking stream copy off the callback thread.
                ThreadManager.executeOnAsyncThread(new Runnable() {
                    @Override
                    public void run() {
                        writeFile2Disk(response, new File(localPath), downloadListener);
                    }
                });
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Logger.d("下载失败, 原因:" + t);
                // Network failures all report the same no-network string, and the cause is only
                // logged.
                downloadListener.onFailure(MyApp.getInstance().getString(R.string.downloadman_no_network));
            }
        });
    }

    public void cancel() {
        if (mCall != null) {
            mCall.cancel();
        }
    }

    private void writeFile2Disk(Response<ResponseBody> response, File file, DownloadListener downloadListener) {
        long currentLength = 0;
        OutputStream os = null;
        downloadListener.onStart();
        // Retrofit leaves body() null for non-2xx responses, so an HTTP error ends here, after
        // onStart has already fired.
        if (response.body() == null) {
            downloadListener.onFailure(MyApp.getInstance().getString(R.string.text_res_error));
            return;
        }
        InputStream is = response.body().byteStream();
        // contentLength is -1 when the server sends no length, which the totalLength > 0 checks
        // below handle.
        long totalLength = response.body().contentLength();

        try {
            os = new FileOutputStream(file);
            int len;
            byte[] buff = new byte[1024];
            while ((len = is.read(buff)) != -1) {
                os.write(buff, 0, len);
                currentLength += len;
                if (totalLength > 0) {
                    // Uses long arithmetic before dividing. For example, 512000 of 1024000 bytes
                    // gives 51200000 / 1024000 = 50.
                    downloadListener.onProgress((int) (100 * currentLength / totalLength));
                }
                // Fires when the integer percent reaches 100, meaning currentLength has reached
                // totalLength. For example, with 1500 bytes in total, 1024 + 476 reaches it after
                // the second read.
                if (totalLength > 0 && (int) (100 * currentLength / totalLength) == 100) {
                    downloadListener.onFinish(localPath);
                }
            }
            // With an unknown length there is no percent, so onFinish waits until the stream ends.
            if (totalLength <= 0) {
                downloadListener.onFinish(localPath);
            }
        } catch (FileNotFoundException e) {
            downloadListener.onFailure(MyApp.getInstance().getString(R.string.file_not_found_tip));
            Logger.e(e.getMessage());
        } catch (IOException e) {
            // Deletes the partial file so that the existence check in downloadFile does not later
            // treat it as finished.
            file.delete();
            downloadListener.onFailure(MyApp.getInstance().getString(R.string.d_cancel));
            Logger.e(e.getMessage());
        } finally {
            // Each stream is closed in its own try, so a failure closing one does not skip the
            // other.
            if (os != null) {
                try {
                    os.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

}
