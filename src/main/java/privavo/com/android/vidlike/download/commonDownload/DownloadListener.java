/*
 * Download callbacks: start, finish with saved file path, failure message, percent progress.
 */
package privavo.com.android.vidlike.download.commonDownload;

/***
 * 下载接口回调定义
 ***/
public interface DownloadListener {

    void onStart();

    void onFinish(String filePath);

    void onFailure(String err);

    void onProgress(int currentProgress);
}
