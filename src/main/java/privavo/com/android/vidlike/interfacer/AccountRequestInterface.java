/*
 * Declares Retrofit endpoints for phone-code login, third-party login, portrait upload and
 * renaming. Each returns a Call that the caller must run. Paths start with a slash, so they
 * resolve against the host root rather than any path in the base URL.
 */
package privavo.com.android.vidlike.interfacer;

import privavo.com.android.vidlike.entity.CountryCode;
import privavo.com.android.vidlike.entity.UserInfor;
import privavo.com.android.vidlike.result.ResultEntity;
import privavo.com.android.vidlike.result.ResultUploadImage;

import java.util.HashMap;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.QueryMap;

public interface AccountRequestInterface {
    @POST("/downloader/user/loadPhoneAreaCode")
    Call<CountryCode> getCountryCode(@QueryMap HashMap<String, Object> params);

    @POST("/downloader/user/getMobilePhoneCode")
    Call<ResultEntity> getPhoneCode(@QueryMap HashMap<String, String> params);

    @POST("/downloader/user/login")
    Call<UserInfor> getLoginUrl(@QueryMap HashMap<String, String> params);

    @POST("/downloader/user/thirdPartyLogin")
    Call<UserInfor> thirdPartyLogin(@QueryMap HashMap<String, String> params);

    /**
     * Sent as multipart: the token is a named text part, while the portrait part must carry its
     * own name and file data inside the MultipartBody.Part.
     */
    @Multipart
    @POST("/downloader/user/uploadPortrait")
    Call<ResultUploadImage> getUploadPortrait(@Part("token") RequestBody token, @Part MultipartBody.Part portrait);

    @POST("/downloader/user/updateUserName")
    Call<ResultEntity> getEditUserInfo(@QueryMap HashMap<String, String> params);
}
