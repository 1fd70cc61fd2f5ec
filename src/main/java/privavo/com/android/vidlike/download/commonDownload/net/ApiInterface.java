/*
 * Declares a Retrofit call that fetches whatever URL is passed at call time and returns the raw
 * response body for the caller to stream.
 */
package privavo.com.android.vidlike.download.commonDownload.net;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

/**
 * download file with url
 */

public interface ApiInterface {

    @Streaming //大文件需要加入这个判断，防止下载过程中写入到内存中
    @GET
    Call<ResponseBody> downloadFile(@Url String url);
}
