/*
 * Callback for download progress, given as a whole percentage by ProgressResponseBody.
 */
package privavo.com.android.vidlike.common.http;

public interface ProgressListener {

    void onProgress(int progress);
}
