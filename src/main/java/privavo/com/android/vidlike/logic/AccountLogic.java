/*
 * Handles account work for the app: login in several forms, sending phone verification codes,
 * fetching country codes, renaming the user and uploading a portrait. Each network method builds a
 * string map of parameters and enqueues a Retrofit call. It reports through a ResultCallback and,
 * on success, updates the user record cached in PrefUtil, which isLogin and loginOutApp also read
 * and clear. One lazily built instance listens on EventBus for a String event that starts a resend
 * countdown. The isPhoneCode flag, set by getPhoneCode and cleared on failure or when the
 * countdown ends, tells callers whether a code request is in progress or still cooling down.
 */
package privavo.com.android.vidlike.logic;

import android.content.Context;
import android.os.CountDownTimer;
import android.text.TextUtils;

import privavo.com.android.vidlike.MyApp;
import privavo.com.android.vidlike.R;
import privavo.com.android.vidlike.common.http.RetrofitUtils;
import privavo.com.android.vidlike.entity.CountryCode;
import privavo.com.android.vidlike.entity.UserInfor;
import privavo.com.android.vidlike.event.PhoneCodeTimeEvent;
import privavo.com.android.vidlike.interfacer.AccountRequestInterface;
import privavo.com.android.vidlike.interfacer.ResultCallback;
import privavo.com.android.vidlike.result.ResultEntity;
import privavo.com.android.vidlike.result.ResultUploadImage;
import privavo.com.android.vidlike.utils.Globals;
import privavo.com.android.vidlike.utils.Logger;
import privavo.com.android.vidlike.utils.PrefUtil;
import privavo.com.android.vidlike.utils.ToastUtil;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.util.HashMap;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import oversea.com.android.app.core.log.LogPool;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AccountLogic {

    /**
     * The holder class is loaded only when getInstance first reads it, so the single instance and
     * its EventBus registration come into being on first use.
     */
    private static final class AccountLogicHolder {
        static AccountLogic instance = new AccountLogic();
    }

    /**
     * Registering in the constructor keeps the singleton subscribed for the life of the process;
     * it is never unregistered here.
     */
    private AccountLogic() {
        EventBus.getDefault().register(this);
    }

    public static AccountLogic getInstance() {
        return AccountLogicHolder.instance;
    }

    /**
     * Returns null when nothing is stored. It reads element 1 of the split, so the stored value is
     * expected to contain the separator; the JSON list is taken from between the first and any
     * second separator.
     */
    public List<CountryCode.ResultBean.DataBean> getCountryCodeList() {
        String config = PrefUtil.getCountryCodeJson();
        if (TextUtils.isEmpty(config)) {
            return null;
        }
        String infor = config.split("#####")[1];
        Gson gson = new Gson();
        List<CountryCode.ResultBean.DataBean> list = gson.fromJson(infor, new TypeToken<List<CountryCode.ResultBean.DataBean>>() {
        }.getType());
        return list;
    }

    /**
     * Set to true as soon as getPhoneCode sends a request; reset to false on failure, and after a
     * successful send when the resend countdown ends.
     */
    private boolean isPhoneCode = false;

    /**
     * Holds the only running countdown, so a new start can cancel the old one and two timers never
     * post interleaved second counts.
     */
    private CountDownTimer phoneCodeTimer;

    /**
     * A sent code starts the resend countdown: a PhoneCodeTimeEvent each second down to 0, then
     * the next request may send a new code. A resend restarts it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(String event) {
        // Every String posted on EventBus reaches this method, so all other strings must be
        // ignored here.
        if (!Globals.PHONE_CODE_TIMER_START.equals(event)) {
            return;
        }
        if (phoneCodeTimer != null) {
            phoneCodeTimer.cancel();
        }
        phoneCodeTimer = new CountDownTimer(Globals.MIN, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Rounds the remaining time up to whole seconds: 59001 ms gives (59001+999)/1000 =
                // 60, and 58000 ms gives 58999/1000 = 58. Plain division would show one second
                // less than is left.
                EventBus.getDefault().post(new PhoneCodeTimeEvent((int) ((millisUntilFinished + 999) / 1000)));
            }

            @Override
            public void onFinish() {
                // CountDownTimer may skip the last tick near zero, so onFinish posts 0 explicitly
                // and then lets getPhoneCode callers send again.
                EventBus.getDefault().post(new PhoneCodeTimeEvent(0));
                setPhoneCode(false);
            }
        }.start();
    }

    public void setPhoneCode(boolean isPhoneCode) {
        this.isPhoneCode = isPhoneCode;
    }

    public boolean isPhoneCode() {
        return isPhoneCode;
    }

    //退出登录
    public void loginOutApp() {
        PrefUtil.cleanUserInfor();
    }


    //登录状态
    public boolean isLogin() {
        // Login state is just whether a cached user record exists; no token check or server call
        // is made.
        if (PrefUtil.getUserInfor() != null) {
            return true;
        }
        return false;
    }


    //第三方服务登录验证手机号码 登录并且绑定手机号
    public void loginApp2Phone(String mobilePhone, String code, String areaCode, ResultCallback<UserInfor.ResultBean> resultCallback) {
        // The platform type is fixed at 3 here, unlike loginApp3Phone where the caller supplies
        // it.
        HashMap<String, String> params = new HashMap<>();
        params.put("mobilePhone", mobilePhone);
        params.put("code", code);
        params.put("areaCode", areaCode);
        params.put("platformType", String.valueOf(3));
        loginApp(params, resultCallback);
    }

    //第三方服务登录验证手机号码 登录
    public void loginApp3Phone(String mobilePhone, String code, String areaCode, int platformType, String memberId, String portrait, String userName, ResultCallback<UserInfor.ResultBean> resultCallback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("mobilePhone", mobilePhone);
        params.put("code", code);
        params.put("areaCode", areaCode);
        params.put("platformType", String.valueOf(platformType));
        // Empty optional values are left out of the map entirely rather than sent as empty
        // strings.
        if (!TextUtils.isEmpty(memberId)) {
            params.put("memberId", memberId);
        }
        if (!TextUtils.isEmpty(portrait)) {
            params.put("portrait", portrait);
        }
        if (!TextUtils.isEmpty(userName)) {
            params.put("userName", userName);
        }
        // Only the key names are logged, so phone numbers and codes do not reach the log.
        Logger.d("===loginApp3Phone params:" + params.keySet());
        loginApp(params, resultCallback);
    }

    //第三方服务登录
    public void loginApp4Phone(int platformType, String memberId, String portrait, String userName, ResultCallback<UserInfor.ResultBean> resultCallback) {
        // Builds the same parameters as loginAppThirdPartyLogin but sends them to the login
        // endpoint through loginApp instead of the third-party one.
        HashMap<String, String> params = new HashMap<>();
        params.put("platformType", String.valueOf(platformType));
        if (!TextUtils.isEmpty(memberId)) {
            params.put("memberId", memberId);
        }
        if (!TextUtils.isEmpty(portrait)) {
            params.put("portrait", portrait);
        }
        if (!TextUtils.isEmpty(userName)) {
            params.put("userName", userName);
        }
        loginApp(params, resultCallback);
    }

    public void loginApp(HashMap<String, String> params, ResultCallback<UserInfor.ResultBean> resultCallback) {
        // A null map is allowed and replaced by an empty one. A caller's map is modified in place
        // by the token put below.
        if (params == null) {
            params = new HashMap<>();
        }
        // The stored user token is always added and replaces any token key the caller already set.
        params.put("token", PrefUtil.getString(MyApp.getInstance(), PrefUtil.KEY_USER_TOKEN));
        Logger.d("===loginApp params:" + params.keySet());
        AccountRequestInterface accountRequestInterface = RetrofitUtils.getInstance(AccountRequestInterface.class);
        Call<UserInfor> call = accountRequestInterface.getLoginUrl(params);
        call.enqueue(new Callback<UserInfor>() {
            @Override
            public void onResponse(Call<UserInfor> call, Response<UserInfor> response) {
                // An empty body, such as from a non-2xx HTTP status, is reported as code -1 with a
                // fixed message.
                if (response == null || response.body() == null) {
                    if (resultCallback != null) {
                        resultCallback.onFailed(-1, "response is error");
                    }
                    return;
                }
                UserInfor userInfor = response.body();
                // A non-zero resultCode is the server's own rejection and is passed on with its
                // code and message.
                if (userInfor == null || userInfor.getResultCode() != 0) {
                    if (resultCallback != null) {
                        resultCallback.onFailed(userInfor.getResultCode(), userInfor.getResultMsg());
                    }
                    return;
                }
                Logger.d("===loginApp result:" + userInfor);
                // Saved before onSuccess so that isLogin and PrefUtil.getUserInfor already return
                // the new user inside the callback.
                PrefUtil.saveUserInfor(userInfor);
                if (resultCallback != null) {
                    resultCallback.onSuccess(userInfor.getResult());
                }
            }

            @Override
            public void onFailure(Call<UserInfor> call, Throwable t) {
                // Transport failures, with no response at all, are reported as code -1 with the
                // exception message.
                Logger.d("请求失败:" + t.getMessage());
                if (resultCallback != null) {
                    resultCallback.onFailed(-1, t.getMessage());
                }
            }
        });
    }


    //第三方服务登录
    public void loginAppThirdPartyLogin(int platformType, String memberId, String portrait, String userName, ResultCallback<UserInfor.ResultBean> resultCallback) {
        // Same optional-field rule as the phone logins: empty memberId, portrait or userName are
        // not sent.
        HashMap<String, String> params = new HashMap<>();
        params.put("platformType", String.valueOf(platformType));
        if (!TextUtils.isEmpty(memberId)) {
            params.put("memberId", memberId);
        }
        if (!TextUtils.isEmpty(portrait)) {
            params.put("portrait", portrait);
        }
        if (!TextUtils.isEmpty(userName)) {
            params.put("userName", userName);
        }
        thirdPartyLogin(params, resultCallback);
    }

    /**
     * Mirrors loginApp step for step, including the token overwrite and the save-before-callback
     * order, but calls the thirdPartyLogin endpoint.
     */
    public void thirdPartyLogin(HashMap<String, String> params, ResultCallback<UserInfor.ResultBean> resultCallback) {
        if (params == null) {
            params = new HashMap<>();
        }
        params.put("token", PrefUtil.getString(MyApp.getInstance(), PrefUtil.KEY_USER_TOKEN));
        Logger.d("===thirdPartyLogin params:" + params.keySet());
        AccountRequestInterface accountRequestInterface = RetrofitUtils.getInstance(AccountRequestInterface.class);
        Call<UserInfor> call = accountRequestInterface.thirdPartyLogin(params);
        call.enqueue(new Callback<UserInfor>() {
            @Override
            public void onResponse(Call<UserInfor> call, Response<UserInfor> response) {
                if (response == null || response.body() == null) {
                    if (resultCallback != null) {
                        resultCallback.onFailed(-1, "response is error");
                    }
                    return;
                }
                UserInfor userInfor = response.body();
                if (userInfor == null || userInfor.getResultCode() != 0) {
                    if (resultCallback != null) {
                        resultCallback.onFailed(userInfor.getResultCode(), userInfor.getResultMsg());
                    }
                    return;
                }
                Logger.d("===thirdPartyLogin result:" + userInfor);
                PrefUtil.saveUserInfor(userInfor);
                if (resultCallback != null) {
                    resultCallback.onSuccess(userInfor.getResult());
                }
            }

            @Override
            public void onFailure(Call<UserInfor> call, Throwable t) {
                Logger.d("thirdPartyLogin请求失败:" + t.getMessage());
                if (resultCallback != null) {
                    resultCallback.onFailed(-1, t.getMessage());
                }
            }
        });
    }

    /**
     * Tap counter and last tap time for openLog; they persist across calls because the instance is
     * a singleton.
     */
    private int iv_head_clickCounts = 0;
    /**
     * Starts at 0, so the very first tap always falls into the reset branch and counts as 1.
     */
    private long iv_head_clickTime = 0;

    /**
     * Toggles log mode after a run of rapid taps, each within 1800 ms of the one before it.
     * Traced: tap 1 sets the count to 1, taps 2 to 9 raise it to 9, and the taps at counts 7 and 8
     * show 2 and 1 remaining. Tap 10, seeing a count of 9, flips the stored flag and both debug
     * switches, then resets the count to 0.
     */
    public void openLog(Context context) {
        if ((System.currentTimeMillis() - iv_head_clickTime) < 1800) {
            if (iv_head_clickCounts >= 9) {
                if (!PrefUtil.getBoolean(context, PrefUtil.KEY_LOG_MODE)) {
                    ToastUtil.shortToast(context.getString(R.string.log_mode_open));
                    PrefUtil.saveBoolean(context, PrefUtil.KEY_LOG_MODE, true);
                    LogPool.DEBUG = true;
                    Logger.DEBUG_ENABLE = true;
                } else {
                    ToastUtil.shortToast(context.getString(R.string.log_mode_closed));
                    PrefUtil.saveBoolean(context, PrefUtil.KEY_LOG_MODE, false);
                    LogPool.DEBUG = false;
                    Logger.DEBUG_ENABLE = false;
                }
                iv_head_clickCounts = 0;
                // Returns before updating the tap time, so the next tap is measured against the
                // ninth tap of the finished run.
                return;
            } else if ((9 - iv_head_clickCounts) < 3) {
                ToastUtil.shortToast(context.getString(R.string.log_mode_open_times, "" + (9 - iv_head_clickCounts)));
            }
            iv_head_clickTime = System.currentTimeMillis();
            iv_head_clickCounts++;
        } else {
            // A slow tap does not clear the run to 0; it becomes tap 1 of a new run.
            iv_head_clickCounts = 1;
            iv_head_clickTime = System.currentTimeMillis();
        }
    }

    //获取国家编号
    public void getCountryCode(ResultCallback<List<CountryCode.ResultBean.DataBean>> resultCallback) {
        // The country code request sends no parameters.
        HashMap<String, Object> params = new HashMap<>();
        AccountRequestInterface accountRequestInterface = RetrofitUtils.getInstance(AccountRequestInterface.class);
        Call<CountryCode> call = accountRequestInterface.getCountryCode(params);
        call.enqueue(new Callback<CountryCode>() {
            @Override
            public void onResponse(Call<CountryCode> call, Response<CountryCode> response) {
                if (response == null || response.body() == null) {
                    if (resultCallback != null) {
                        resultCallback.onFailed(-1, "response is error");
                    }
                    return;
                }
                CountryCode countryCode = response.body();
                if (countryCode == null || countryCode.getResultCode() != 0) {
                    if (resultCallback != null) {
                        resultCallback.onFailed(countryCode.getResultCode(), countryCode.getResultMsg());
                    }
                    return;
                }
                // An empty list gets no callback at all, neither success nor failure, so a caller
                // waiting for a result will not hear back.
                if (resultCallback != null && !countryCode.getResult().getData().isEmpty()) {
                    resultCallback.onSuccess(countryCode.getResult().getData());
                }
                Gson gson = new Gson();
                // The list is stored after the callback, whether or not it is empty, so
                // getCountryCodeList inside onSuccess still returns the previous cache.
                PrefUtil.saveCountryCode(gson.toJson(countryCode.getResult().getData()));
            }

            @Override
            public void onFailure(Call<CountryCode> call, Throwable t) {
                Logger.d("请求失败:" + t.getMessage());
                if (resultCallback != null) {
                    resultCallback.onFailed(-1, t.getMessage());
                }
            }
        });
    }

    //获取登录验证码
    public void getLoginPhoneCode(String areaCode, String mobilePhone, int platformType, ResultCallback<Boolean> resultCallback) {
        // Both fields are checked before any network work, and isPhoneCode is left untouched on
        // this early failure.
        if (TextUtils.isEmpty(areaCode) || TextUtils.isEmpty(mobilePhone)) {
            if (resultCallback != null) {
                resultCallback.onFailed(-1, "args is error");
            }
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("areaCode", areaCode);
        params.put("mobilePhone", mobilePhone);
        params.put("token", PrefUtil.getString(MyApp.getInstance(), PrefUtil.KEY_USER_TOKEN));
        // Platform type 3 sends type "1"; every other value sends "2".
        if (platformType == 3) {
            params.put("type", "1");
        } else {
            params.put("type", "2");
        }
        getPhoneCode(params, resultCallback);
    }

    //获取注册验证码
    public void getRegistPhoneCode(String areaCode, String mobilePhone, ResultCallback<Boolean> resultCallback) {
        if (TextUtils.isEmpty(areaCode) || TextUtils.isEmpty(mobilePhone)) {
            if (resultCallback != null) {
                resultCallback.onFailed(-1, "args is error");
            }
            return;
        }
        // Unlike the login variant, no token is added and the type is always "2".
        HashMap<String, String> params = new HashMap<>();
        params.put("areaCode", areaCode);
        params.put("mobilePhone", mobilePhone);
        params.put("type", "2");
        getPhoneCode(params, resultCallback);
    }

    public void getPhoneCode(HashMap<String, String> params, ResultCallback<Boolean> resultCallback) {
        // Set before the request goes out, so callers checking isPhoneCode see it as busy during
        // the call and do not send twice.
        isPhoneCode = true;
        AccountRequestInterface accountRequestInterface = RetrofitUtils.getInstance(AccountRequestInterface.class);
        Call<ResultEntity> call = accountRequestInterface.getPhoneCode(params);
        call.enqueue(new Callback<ResultEntity>() {
            @Override
            public void onResponse(Call<ResultEntity> call, Response<ResultEntity> response) {
                if (response == null || response.body() == null) {
                    if (resultCallback != null) {
                        resultCallback.onFailed(-1, "response is error");
                    }
                    isPhoneCode = false;
                    return;
                }
                ResultEntity resultEntity = response.body();
                if (resultEntity == null || resultEntity.resultCode != 0) {
                    if (resultCallback != null) {
                        // The server's message is not passed on; every server rejection reads
                        // "response is error".
                        resultCallback.onFailed(resultEntity.resultCode, "response is error");
                    }
                    isPhoneCode = false;
                    return;
                }
                // On success the flag stays true; only the countdown's onFinish clears it, so a
                // new code cannot be requested until then.
                if (resultCallback != null) {
                    resultCallback.onSuccess(true);
                }
            }

            @Override
            public void onFailure(Call<ResultEntity> call, Throwable t) {
                Logger.d("请求失败:" + t.getMessage());
                if (resultCallback != null) {
                    resultCallback.onFailed(-1, t.getMessage());
                }
                isPhoneCode = false;
            }
        });
    }

    //修改昵称
    public void editUserName(String userName, ResultCallback<Boolean> resultCallback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("token", PrefUtil.getString(MyApp.getInstance(), PrefUtil.KEY_USER_TOKEN));
        params.put("userName", userName);
        // A fixed version value is sent with every rename request.
        params.put("version", "1.7.8");

        AccountRequestInterface accountRequestInterface = RetrofitUtils.getInstance(AccountRequestInterface.class);
        Call<ResultEntity> call = accountRequestInterface.getEditUserInfo(params);
        call.enqueue(new Callback<ResultEntity>() {
            @Override
            public void onResponse(Call<ResultEntity> call, Response<ResultEntity> response) {
                if (response == null || response.body() == null) {
                    if (resultCallback != null) {
                        resultCallback.onFailed(-1, "response is error");
                    }
                    return;
                }
                ResultEntity resultEntity = response.body();
                if (resultEntity == null || resultEntity.resultCode != 0) {
                    if (resultCallback != null) {
                        resultCallback.onFailed(resultEntity.resultCode, resultEntity.resultMsg);
                    }
                    return;
                }
                // After the server accepts the rename, the cached record is updated and saved so
                // screens reading PrefUtil show the new name without reloading the profile.
                UserInfor userInfor = PrefUtil.getUserInfor();
                if (userInfor != null) {
                    userInfor.getResult().setUserName(userName);
                    PrefUtil.saveUserInfor(userInfor);
                }
                if (resultCallback != null) {
                    resultCallback.onSuccess(true);
                }
            }

            @Override
            public void onFailure(Call<ResultEntity> call, Throwable t) {
                Logger.d("请求失败:" + t.getMessage());
                if (resultCallback != null) {
                    resultCallback.onFailed(-1, t.getMessage());
                }
            }
        });
    }

    //修改头像接口
    public void uploadFile(File file, ResultCallback<ResultUploadImage> resultCallback) {
        // A null file returns at once without calling the callback.
        if (file == null) {
            return;
        }
        // The token travels as its own multipart part, since this request has no query map.
        RequestBody token = RequestBody.create(MediaType.parse("multipart/form-data"), PrefUtil.getString(MyApp.getInstance(), PrefUtil.KEY_USER_TOKEN));
        RequestBody requestBody = RequestBody.create(MediaType.parse("image/png"), file);
        // The file is sent under the form field "file", keeping its own file name and typed as
        // image/png whatever its real format.
        MultipartBody.Part multipartBody = MultipartBody.Part.createFormData("file", file.getName(), requestBody);

        AccountRequestInterface uploadPictureInterface = RetrofitUtils.getInstance(AccountRequestInterface.class);
        Call<ResultUploadImage> uploadImage = uploadPictureInterface.getUploadPortrait(token, multipartBody);
        uploadImage.enqueue(new Callback<ResultUploadImage>() {
            @Override
            public void onResponse(Call<ResultUploadImage> call, Response<ResultUploadImage> response) {
                if (response == null || response.body() == null) {
                    if (resultCallback != null) {
                        resultCallback.onFailed(-1, "response is error");
                    }
                    return;
                }
                ResultUploadImage resultUploadImage = response.body();
                if (resultUploadImage == null || resultUploadImage.resultCode != 0) {
                    Logger.d("==== uploadFile resultMsg:" + resultUploadImage.resultMsg);
                    if (resultCallback != null) {
                        resultCallback.onFailed(resultUploadImage.resultCode, resultUploadImage.resultMsg);
                    }
                    return;
                }
                // The portrait address returned by the server replaces the cached one before the
                // caller hears of success.
                UserInfor userInfor = PrefUtil.getUserInfor();
                if (userInfor != null) {
                    userInfor.getResult().setPortrait(resultUploadImage.result.portrait);
                    PrefUtil.saveUserInfor(userInfor);
                }
                if (resultCallback != null) {
                    resultCallback.onSuccess(resultUploadImage);
                }
            }

            @Override
            public void onFailure(Call<ResultUploadImage> call, Throwable t) {
                Logger.d("请求失败:" + t.getMessage());
                if (resultCallback != null) {
                    resultCallback.onFailed(-1, t.getMessage());
                }
            }
        });
    }
}
