/*
 * Wraps a response body so that reading it reports download percentages to the ProgressListener
 * registered for its url, while type and length come straight from the wrapped body.
 */
package privavo.com.android.vidlike.common.http;

import privavo.com.android.vidlike.utils.Logger;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;
import okio.Source;

public class ProgressResponseBody extends ResponseBody {

    private ProgressListener listener;
    private ResponseBody responseBody;
    private BufferedSource bufferedSource;

    public ProgressResponseBody(String url, ResponseBody responseBody) {
        this.responseBody = responseBody;
        // If no listener is registered for url, reads still count but no progress is reported.
        this.listener = ProgressInterceptor.LISTENER_MAP.get(url);
    }

    @Override
    public MediaType contentType() {
        return responseBody.contentType();
    }

    @Override
    public long contentLength() {
        return responseBody.contentLength();
    }

    @Override
    public BufferedSource source() {
        // Wrapped once and cached, so all reads share one counting source.
        if (bufferedSource == null) {
            bufferedSource = Okio.buffer(new ProgressSource(responseBody.source()));
        }
        return bufferedSource;
    }

    private class ProgressSource extends ForwardingSource {

        long totalBytesRead = 0L;
        int currentProgress;

        ProgressSource(Source source) {
            super(source);
        }

        @Override
        public long read(Buffer sink, long byteCount) throws IOException {
            long bytesRead = super.read(sink, byteCount);
            long fullLength = responseBody.contentLength();
            if (bytesRead == -1) {
                // At end of stream the total is set to the full length so progress ends at 100.
                totalBytesRead = fullLength;
            } else {
                totalBytesRead += bytesRead;
            }


            // For example 500 of 2000 bytes gives 100f*500/2000 = 25; only a changed percentage is
            // passed on below.
            int progress = (int) (100f * totalBytesRead / fullLength);//这里乘100f，得到float类型。
            Logger.d("图片加载进度值:" + progress);
            if (listener != null && progress != currentProgress) {
                listener.onProgress(progress);
            }
            // Once the full length is reached the listener is dropped, so it gets no further
            // calls.
            if (listener != null && totalBytesRead == fullLength) {
                listener = null;
            }
            currentProgress = progress;
            return bytesRead;
        }
    }

}
