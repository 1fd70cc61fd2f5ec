/*
 * Static helpers that call the app's backend and apply the answers: configuration fetch, device
 * registration, share and template-usage reports, ad configuration, supported browser pages, and
 * download requests. Results go into greenDAO tables, PrefUtil keys and in-memory singletons such
 * as Configures, and are announced through EventBus posts, toasts and notifications. A download
 * request (postAnalysisUrl or postAnalysisUrl3) ends in downloadResponseSuc, which on success
 * hands the files to addDownloadMulti and from there to MyDownloadManager. The agent flow finds a
 * running task by its download file name. postAgentDownload schedules an AlarmManager broadcast to
 * AgentDownloadReceiver, while postAgentDownloadUrl either stores a new URL and resumes the task
 * or schedules a retry. Retrofit calls are enqueued, so the public methods return before any
 * response is handled.
 */
package privavo.com.android.vidlike.common;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import privavo.com.android.vidlike.MyApp;
import privavo.com.android.vidlike.R;
import privavo.com.android.vidlike.common.http.RetrofitUtils;
import privavo.com.android.vidlike.common.singleton.AdsConfigManager;
import privavo.com.android.vidlike.common.singleton.Configures;
import privavo.com.android.vidlike.common.singleton.HtmlErrors;
import privavo.com.android.vidlike.common.singleton.PtFilePathManages;
import privavo.com.android.vidlike.common.singleton.Templates;
import privavo.com.android.vidlike.download.FileDownloaderRe;
import privavo.com.android.vidlike.download.MyDownloadManager;
import privavo.com.android.vidlike.entity.ads.AdsResultBean;
import privavo.com.android.vidlike.event.AddDownloadResponselEvent;
import privavo.com.android.vidlike.event.AgentDownEvent;
import privavo.com.android.vidlike.event.DownloadingEvent;
import privavo.com.android.vidlike.greendao.GreenDaoManager;
import privavo.com.android.vidlike.greendao.bean.AnalysisTemplatesEntity;
import privavo.com.android.vidlike.greendao.bean.ConfigureAnalysisJudgeEntity;
import privavo.com.android.vidlike.greendao.bean.ConfigureFilePathManageEntity;
import privavo.com.android.vidlike.greendao.bean.ConfiguresEntity;
import privavo.com.android.vidlike.greendao.bean.FileDownloadData;
import privavo.com.android.vidlike.greendao.bean.HtmlErrorEntity;
import privavo.com.android.vidlike.greendao.bean.TemplateTempNewsEntity;
import privavo.com.android.vidlike.greendao.bean.UserEntity;
import privavo.com.android.vidlike.greendao.gen.AnalysisTemplatesEntityDao;
import privavo.com.android.vidlike.greendao.gen.ConfigureAnalysisJudgeEntityDao;
import privavo.com.android.vidlike.greendao.gen.ConfigureFilePathManageEntityDao;
import privavo.com.android.vidlike.greendao.gen.ConfiguresEntityDao;
import privavo.com.android.vidlike.greendao.gen.HtmlErrorEntityDao;
import privavo.com.android.vidlike.greendao.gen.TemplateTempNewsEntityDao;
import privavo.com.android.vidlike.greendao.gen.UserEntityDao;
import privavo.com.android.vidlike.interfacer.IRequest;
import privavo.com.android.vidlike.receiver.AgentDownloadReceiver;
import privavo.com.android.vidlike.result.ResultAgentDownload;
import privavo.com.android.vidlike.result.ResultAgentDownloadUrl;
import privavo.com.android.vidlike.result.ResultConfObj;
import privavo.com.android.vidlike.result.ResultConfigure;
import privavo.com.android.vidlike.result.ResultDownload;
import privavo.com.android.vidlike.result.ResultEntity;
import privavo.com.android.vidlike.result.ResultRegister;
import privavo.com.android.vidlike.result.ResultSupportedPage;
import privavo.com.android.vidlike.result.entity.AgentDownload;
import privavo.com.android.vidlike.result.entity.AgentDownloadUrl;
import privavo.com.android.vidlike.result.entity.MultiDownloadEntity;
import privavo.com.android.vidlike.result.entity.RegisterEntity;
import privavo.com.android.vidlike.result.entity.ReqDownloadEntity;
import privavo.com.android.vidlike.utils.Base64Util;
import privavo.com.android.vidlike.utils.DeviceInfo;
import privavo.com.android.vidlike.utils.FileUtil;
import privavo.com.android.vidlike.utils.GsonUtil;
import privavo.com.android.vidlike.utils.LogUtil;
import privavo.com.android.vidlike.utils.Logger;
import privavo.com.android.vidlike.utils.NetUtil;
import privavo.com.android.vidlike.utils.NetUtils;
import privavo.com.android.vidlike.utils.NotificationUtils;
import privavo.com.android.vidlike.utils.PrefUtil;
import privavo.com.android.vidlike.utils.SystemUtils;
import privavo.com.android.vidlike.utils.ToastUtil;
import privavo.com.android.vidlike.utils.UmengEvent;
import privavo.com.android.vidlike.utils.Utils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.zk.libthirdsdk.utils.SysUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

import oversea.com.android.app.core.base.CoreApplication;
import oversea.com.android.app.core.log.LogPool;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Holds no state besides TAG, and every method is static. Most request methods build a new
 * Retrofit instance on each call rather than sharing one.
 */
public class CommonApiUtils {

    /**
     * Log tag for most calls here. A few log lines use the bare prefix "OverSeaLog_" instead.
     */
    private static String TAG = "OverSeaLog_"+CommonApiUtils.class.getSimpleName();

    /**
     * Returns silently when offline and does not retry later. The try/catch covers only building
     * and enqueuing the request. The response is handled asynchronously in postConfiguresReq, so
     * errors thrown there never reach this catch.
     */
    public static void getConfiguresInit() {
        if (!NetUtil.isNetworkConnected()){
            LogPool.d(TAG,"getConfiguresInit isNetworkConnected false");
            return;
        }
        try {
            postConfiguresReq();
        } catch (Exception e) {
            LogPool.e(TAG, "getConfiguresInit error:"+e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Builds a one-off client on IRequest.BASE_URL with Gson conversion and enqueues getConfigure.
     * It returns before any response arrives, so callers cannot wait on the saved configuration.
     */
    private static void postConfiguresReq() throws Exception{
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(IRequest.BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        IRequest api1 = retrofit.create(IRequest.class);
        Call<ResultConfigure> call = api1.getConfigure();
        call.enqueue(new Callback<ResultConfigure>(){

            @Override
            public void onResponse(Call<ResultConfigure> call, Response<ResultConfigure> response) {
                // Retrofit leaves body() null when the HTTP status is not successful. That case
                // lands in the else branch and is only logged.
                ResultConfigure result = response.body();
                if (result != null) {
                    String logInfo = "getConfiguresInit resultCode: "+result.resultCode+", resultMsg: "+result.resultMsg;
                    LogPool.d(TAG, logInfo);
                    // Only resultCode 0 with a payload is persisted. Any other code is logged and
                    // leaves the previously saved configuration in place.
                    if (result.resultCode==0 && result.result!=null) {
                        saveConfigTemplate(result.result);
                    }
                }else {
                    LogPool.d(TAG, "getConfiguresInit result is null");
                }
            }

            @Override
            public void onFailure(Call<ResultConfigure> call, Throwable t) {
                LogPool.e(TAG, "getConfiguresInit response onFailure: "+t.toString());
            }
        });
    }

    /**
     * 用户注册
     */
    public static void userRegister() {
        // Builds the registration form and posts it. Offline calls return at once without queuing
        // anything.
        if (!NetUtil.isNetworkConnected()){
            LogPool.d(TAG,"userRegister isNetworkConnected false");
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        String token = PrefUtil.getString(CoreApplication.getInstance(), PrefUtil.KEY_GOOGLE_AD_ID);
        // gaid falls back to DeviceInfo.getUniquePsuedoID() when KEY_GOOGLE_AD_ID is empty. It is
        // Base64-encoded through Base64Util either way.
        params.put("gaid", Base64Util.encodeToString(TextUtils.isEmpty(token) ?   DeviceInfo.getUniquePsuedoID() : token));
        // androidid uses the same pseudo-ID fallback. It is left out only when both the Android ID
        // and the pseudo ID come back empty.
        String android_id = DeviceInfo.getAndroidId(CoreApplication.getInstance());
        if (TextUtils.isEmpty(android_id)){
            android_id = DeviceInfo.getUniquePsuedoID();
        }
        if (!TextUtils.isEmpty(android_id)){
            params.put("androidid", Base64Util.encodeToString(android_id));
        }
        // mac is optional and, unlike gaid and androidid, is sent without Base64 encoding.
        String mac = DeviceInfo.getMac(CoreApplication.getInstance());
        if (!TextUtils.isEmpty(mac)) {
            params.put("mac", mac);
        }
        params.put("phoneBrand", DeviceInfo.getDeviceName());
        // appName, appCode and version are fixed literals. Registration sends version 2.0.1, while
        // both download requests send 2.0.2.
        params.put("appName", "1");
        params.put("appCode", "1");
        params.put("version", "2.0.1");
        // saveUserInfo writes the account to KEY_USER_TOKEN. A token saved by an earlier
        // successful registration is sent back here when present.
        String tk = PrefUtil.getString(CoreApplication.getInstance(), PrefUtil.KEY_USER_TOKEN);
        if (!TextUtils.isEmpty(tk)) {
            params.put("token", tk);
        }
        postUserRegister(params);
    }

    /**
     * Enqueues userRegister on a fresh client. Only the parameter keys are logged, not their
     * values.
     */
    private static void postUserRegister(final HashMap<String, String> params) {
        String url = IRequest.BASE_URL;
        LogPool.d(TAG, "postUserRegister url:" + url);
        LogPool.d(TAG, "postUserRegister params:" + params.keySet());
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(url)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        IRequest service = retrofit.create(IRequest.class);
        Call<ResultRegister> option = service.userRegister(params);
        option.enqueue(new Callback<ResultRegister>() {
            @Override
            public void onResponse(Call<ResultRegister> call, Response<ResultRegister> response) {
                ResultRegister result = response.body();
                if (result!=null){
                    String logInfo = "register resultCode: "+result.resultCode+", resultMsg: "+result.resultMsg;
                    LogPool.d(TAG, logInfo);
                    // A successful payload goes to saveUserInfo, which stores the account token
                    // and any configures that arrive with it.
                    if (result.resultCode == 0 && result.result!=null) {
                        saveUserInfo(result.result);
                    }
                }else {
                    LogPool.d(TAG, "register result is null");
                }
            }

            @Override
            public void onFailure(Call<ResultRegister> call, Throwable throwable) {
                LogPool.e(TAG, "register response onFailure: "+throwable.toString());
            }
        });
    }

    /**
     * Variant of postAnalysisUrl. It posts the form through NetUtils to NetUtil.getBaseUrl() plus
     * downloader/download/add and parses the JSON body itself; it does not add the resolution
     * field. With type 1, an AddDownloadResponselEvent is posted on every exit path: offline,
     * transport failure, and through downloadResponseSuc after any response.
     */
    public static void postAnalysisUrl3(final HashMap<String, String> params, final int type) {
        if (!NetUtil.isNetworkConnected()) {
            // Offline path: shows the network notice with a plain toast and ends without sending.
            // No download_fail statistic is recorded here.
            ToastUtil.shortToast(CoreApplication.getInstance().getString(R.string.network_unconnected));
            LogPool.e(TAG, "postAnalysisUrl type:"+type);
            if (type == 1) {
                EventBus.getDefault().post(new AddDownloadResponselEvent());
            }
            return;
        }

        if(params!=null) {
            params.put("version","2.0.2");
        }
        params.put("appName", "1");

        String url = NetUtil.getBaseUrl() + "downloader/download/add";
        LogPool.e(TAG, "postAnalysisUrl url:" + url);
        LogPool.e(TAG, "postAnalysisUrl params:" + params);
        NetUtils.getInstance().postDataAsynToNet(url, params, new NetUtils.MyNetCall() {
            @Override
            public void success(okhttp3.Call call, okhttp3.Response response) throws IOException {
                // The body is read once as a string. Malformed JSON is logged and leaves result
                // null. downloadResponseSuc treats that like a missing body and shows the download
                // error toast.
                String json = response.body().string();
                LogPool.d(TAG, "postAnalysisUrl success result:" + json);
                Gson gson = new Gson();
                ResultDownload result = null;
                try {
                    result = gson.fromJson(json, ResultDownload.class);
                }catch (JsonSyntaxException e){
                    LogPool.e(TAG,"postAnalysisUrl JsonSyntaxException:"+e.getMessage());
                    e.printStackTrace();
                }
                downloadResponseSuc(result, type);
            }

            @Override
            public void failed(okhttp3.Call call, IOException e) {
                LogPool.e(TAG, "postDownload response onFailure: " + e.toString());
                // Transport failure shows the generic error toast, posts the type-1 completion
                // event and records download_fail with value 5. downloadResponseSuc records 0
                // instead, so the two statistics can be told apart.
                ToastUtil.shortToastByBroadcast(CoreApplication.getInstance().getString(R.string.download_error_notice));
                if (type == 1) {
                    EventBus.getDefault().post(new AddDownloadResponselEvent());
                }
                UmengEvent.event(CoreApplication.getInstance(), "VD_025", "download_fail", "5");
            }
        });
    }

    /**
     * Retrofit version of the download request, sent with the shared OkHttpClient from NetUtils.
     * The caller's map is changed in place: version, appName and resolution are added before
     * sending. With type 1, an AddDownloadResponselEvent is posted on every exit path.
     */
    public static void postAnalysisUrl(final HashMap<String, String> params, final int type) {
        if (!NetUtil.isNetworkConnected()){
            ToastUtil.shortToastByBroadcast(CoreApplication.getInstance().getString(R.string.network_unconnected));
            LogPool.e(TAG, "postAnalysisUrl type:"+type);
            if (type == 1) {
                EventBus.getDefault().post(new AddDownloadResponselEvent());
            }
            return;
        }

        if(params!=null) {
            params.put("version","2.0.2");
        }
        params.put("appName", "1");
        // resolution comes from KEY_VIDEO_DOWN_QUALITY, defaulting to 2 when unset, and is sent as
        // its decimal string; for example, a stored 3 becomes "3".
        params.put("resolution", ""+ PrefUtil.getInt(CoreApplication.getInstance(), PrefUtil.KEY_VIDEO_DOWN_QUALITY, 2));

        LogPool.e(TAG, "postAnalysisUrl url:"+IRequest.BASE_URL);
        LogPool.e(TAG, "postAnalysisUrl params:"+params);
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(IRequest.BASE_URL)
                .client(NetUtils.getInstance().getOkHttpClient())
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        IRequest api = retrofit.create(IRequest.class);
        Call<ResultDownload> call = api.getDownload(params);
        call.enqueue(new Callback<ResultDownload>() {
            @Override
            public void onResponse(Call<ResultDownload> call, Response<ResultDownload> response) {
                // Every HTTP response goes to downloadResponseSuc, including a null body from a
                // non-2xx status, which is reported there as a download error.
                ResultDownload result = response.body();
                downloadResponseSuc(result, type);
            }

            @Override
            public void onFailure(Call<ResultDownload> call, Throwable throwable) {
                // Same failure handling as postAnalysisUrl3: broadcast toast, type-1 completion
                // event, and download_fail with value 5.
                LogPool.e(TAG, "postDownload response onFailure: "+throwable.toString());
                ToastUtil.shortToastByBroadcast(CoreApplication.getInstance().getString(R.string.download_error_notice));
                if (type == 1) {
                    EventBus.getDefault().post(new AddDownloadResponselEvent());
                }
                UmengEvent.event(CoreApplication.getInstance(), "VD_025", "download_fail", "5");
            }
        });
    }

    /**
     * 分享
     */
    public static void  postShareAdd(HashMap<String, String> params, final Handler mHandler) {
        // appName is added only when params is non-null. The map is otherwise sent as the caller
        // built it.
        if(params!=null) {
            params.put("appName", "1");
        }
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(IRequest.BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        IRequest api = retrofit.create(IRequest.class);
        Call<ResultEntity> call = api.addShare(params);
        // Answers through mHandler with message what 4. arg1 holds the server resultCode and obj
        // its resultMsg; a null body or a failed call gives -1 and a text instead. With a null
        // handler the outcome is only logged.
        call.enqueue(new Callback<ResultEntity>() {
            @Override
            public void onResponse(Call<ResultEntity> call, Response<ResultEntity> response) {
                ResultEntity result = response.body();
                if (result!=null){
                    String logInfo = "resultCode: "+result.resultCode+", resultMsg: "+result.resultMsg;
                    LogPool.d(TAG, logInfo);
                    if (mHandler != null) {
                        // obtainMessage(4) takes a pooled Message already targeted at this
                        // handler, so sendMessage delivers it on the handler's own thread.
                        Message msg = mHandler.obtainMessage(4);
                        msg.arg1 = result.resultCode;
                        msg.obj = result.resultMsg;
                        mHandler.sendMessage(msg);
                    }
                }else {
                    LogPool.d(TAG, "postShareAdd result is null");
                    if (mHandler != null) {
                        Message msg = mHandler.obtainMessage(4);
                        // -1 marks a client-side outcome, set apart from the resultCode values the
                        // server returns.
                        msg.arg1 = -1;
                        msg.obj = "response onFailure is null,Please try again";
                        mHandler.sendMessage(msg);
                    }
                }
            }

            @Override
            public void onFailure(Call<ResultEntity> call, Throwable throwable) {
                LogPool.e(TAG, "response onFailure: "+throwable.toString());
                if (mHandler != null) {
                    Message msg = mHandler.obtainMessage(4);
                    msg.arg1 = -1;
                    // The throwable's toString becomes the message text, so the receiver gets the
                    // exception class and message rather than a server string.
                    msg.obj = throwable.toString();
                    mHandler.sendMessage(msg);
                }
            }
        });
    }

    /**
     * Persists a registration result. The account becomes KEY_USER_TOKEN, and the server that
     * issued it is recorded in KEY_REGISTER_TOKEN_SERVER, before the database write. A failed
     * insert therefore still leaves the token stored but skips KEY_USER_REGISTER_VERSION.
     */
    private static void saveUserInfo(RegisterEntity registerEntity) {
        UserEntity user = registerEntity.user;
        if (user!=null){
            LogPool.e(TAG, "saveUserInfo invitationCode: "+user.invitationCode+", inviteeCode:"+user.inviteeCode
                    +", version:"+user.version);
            PrefUtil.saveString(CoreApplication.getInstance(), PrefUtil.KEY_USER_TOKEN, user.account);
            PrefUtil.saveString(CoreApplication.getInstance(), PrefUtil.KEY_REGISTER_TOKEN_SERVER, IRequest.BASE_URL);
            UserEntityDao userDao = GreenDaoManager.getInstance().getSession().getUserEntityDao();
            try {
                // insertOrReplace overwrites a row with the same key, so repeated registrations
                // update the stored user instead of failing on a duplicate.
                userDao.insertOrReplace(user);
                PrefUtil.saveString(CoreApplication.getInstance(), PrefUtil.KEY_USER_REGISTER_VERSION, user.version);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        // Configures are saved even when user is null. Their exceptions are caught separately, so
        // a failure there cannot undo the user write above.
        try {
            saveConfigures(registerEntity.configures);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Applies a configuration response in a fixed order: configures, templates, file path rules,
     * then the KEY_UPDATE_CONFIG flag. One catch covers all steps, so an exception in an early
     * step skips every later one, including setting the flag.
     */
    public static void saveConfigTemplate(ResultConfObj result) {
        try {
            saveConfigures(result.configures);
            saveTemplates(result.templateTempNews);
            saveConfigureFilePathManages(result.configureFilePathManages);
            PrefUtil.saveBoolean(CoreApplication.getInstance(), PrefUtil.KEY_UPDATE_CONFIG, true);
            // Supported web platforms are replaced only when the list is non-empty, so an empty
            // list keeps the old setting. A plain String event, refresh_browser_popular_event, is
            // then posted on the default EventBus for its subscribers.
            if (result.platformConfigures != null&&!result.platformConfigures.isEmpty()){
                PrefUtil.setSupportWeb(result.platformConfigures);
                EventBus.getDefault().post("refresh_browser_popular_event");
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Null or empty input changes nothing, not even KEY_CONFIG_LAST_TIME. Otherwise the in-memory
     * Configures singleton is replaced first, then each row is upserted. Rows missing from the new
     * list remain in the table.
     */
    private static void saveConfigures(List<ConfiguresEntity> configures) throws Exception {
        if (configures!=null&&configures.size()>0){
            PrefUtil.saveLong(CoreApplication.getInstance(), PrefUtil.KEY_CONFIG_LAST_TIME, System.currentTimeMillis());
            Configures.getInstance().setConfigures(configures);
            ConfiguresEntityDao configuresEntityDao = GreenDaoManager.getInstance().getSession().getConfiguresEntityDao();
            for (ConfiguresEntity e:configures){
                configuresEntityDao.insertOrReplace(e);
                // A type-1 entry's URL is stored as KEY_APP_DOWNLOAD_URL. With several such
                // entries, the last non-empty URL in list order wins; an empty URL leaves the
                // earlier value.
                if (e.getType()==1){
                    String downAppUrl = e.getUrl();
                    if (!TextUtils.isEmpty(downAppUrl)){
                        PrefUtil.saveString(CoreApplication.getInstance(), PrefUtil.KEY_APP_DOWNLOAD_URL, downAppUrl);
                    }
                }
            }
        }
    }

    /**
     * Same pattern as saveConfigures for TemplateTempNewsEntity: the Templates singleton is
     * replaced, rows are upserted, and null or empty input is ignored.
     */
    private static void saveTemplates(List<TemplateTempNewsEntity> configures) throws Exception {
        if (configures!=null&&configures.size()>0){
            Templates.getInstance().setConfigures(configures);
            TemplateTempNewsEntityDao templatesDao = GreenDaoManager.getInstance().getSession().getTemplateTempNewsEntityDao();
            for (TemplateTempNewsEntity e:configures){
                LogPool.e("OverSeaLog_","saveTemplates url:"+e.getUrl()
                        +", regular:"+e.getRegular());

                templatesDao.insertOrReplace(e);
            }
        }
    }

    /**
     * Same pattern for HtmlErrorEntity: the HtmlErrors singleton is replaced, then each row is
     * upserted. Rows missing from the list stay in the table.
     */
    private static void saveAnalysisHtmlError(List<HtmlErrorEntity> configures) throws Exception {
        if (configures!=null&&configures.size()>0){
            HtmlErrors.getInstance().setConfigures(configures);
            HtmlErrorEntityDao htmlErrorEntityDao = GreenDaoManager.getInstance().getSession().getHtmlErrorEntityDao();
            for (HtmlErrorEntity e:configures){
                LogPool.e("OverSeaLog_","saveAnalysisHtmlError str:"+e.getAnalysisUrlStr()
                        +", id:"+e.getConfigureId());

                htmlErrorEntityDao.insertOrReplace(e);
            }
        }
    }

    /**
     * Single-file counterpart of addDownloadMulti. It builds one FileDownloadData from the
     * response's top-level fields and hands it to MyDownloadManager. A missing analysisUrl shows
     * the unsupported-link toast and queues nothing.
     */
    private static void addDownload(ReqDownloadEntity result, int type) {
        if (TextUtils.isEmpty(result.analysisUrl)){
            ToastUtil.shortToast(CoreApplication.getInstance().getString(R.string.d_no_suport_notice));
            LogPool.e(TAG,"========addDownload failed , analysisUrl is null========");
            HashMap<String, String> nsdf = new HashMap<>();
            nsdf.put("download_fail","0");
            return;
        }
        FileDownloadData mFileDownloadData = new FileDownloadData();
        String fileName = null;
        mFileDownloadData.setDownloadURL(result.analysisUrl);
        // The source is the name of the configure whose id equals result.configureId. With no
        // match, or no configures loaded yet, it stays null.
        List<ConfiguresEntity> configures = Configures.getInstance().getConfigures();
        String configureId = result.configureId;
        if (configures!=null){
            for (ConfiguresEntity ce: configures){
                if (ce.getId().equals(configureId)){
                    mFileDownloadData.setFileSource(ce.getName());
                    break;
                }
            }
        }
        LogPool.e(TAG,"analysisUrl:"+result.analysisUrl);

        String title = result.title;
        // The file name is set only when a title exists. If Utils.getTitle gives "clip" and the
        // source passes the case-insensitive check below, the result is "fbclip" plus a dash,
        // SystemUtils.getTimeString of now, and the suffix.
        if (!TextUtils.isEmpty(title)) {
            fileName = Utils.getTitle(title);
            if (!TextUtils.isEmpty(mFileDownloadData.getFileSource()) &&
                    mFileDownloadData.getFileSource().toLowerCase().contains("Facebook".toLowerCase())) {
                fileName = "fb"+fileName;
            }
            fileName+= "-"+SystemUtils.getTimeString(System.currentTimeMillis());
            mFileDownloadData.setDownloadFileName(fileName+"."+result.fileSuffix);
        }
        // An empty suffix is stored as jpg on the data object.
        mFileDownloadData.setFileSuffix(TextUtils.isEmpty(result.fileSuffix) ? "jpg" : result.fileSuffix);
        mFileDownloadData.setFileSize(result.fileSize);
        mFileDownloadData.setFileSizeStr(FileUtil.FormetFileSize(result.fileSize));
        // The server's serialNumber becomes the task id when present; otherwise Utils.getRandomId
        // supplies one.
        if (TextUtils.isEmpty(result.serialNumber))
            mFileDownloadData.setId(Utils.getRandomId()+"");
        else
            mFileDownloadData.setId(result.serialNumber);
        mFileDownloadData.setFileType(result.fileType);
        LogPool.d(TAG, "addDownload fileName:"+mFileDownloadData.getDownloadFileName()+", fileSuffix:"+result.fileSuffix+", fileSize:"+result.fileSize
        +", download url:"+mFileDownloadData.getDownloadURL() +", share url:"+result.url);
        // type 1 records statistic VD_020. Any other type shows a notification titled with
        // R.string.d_add_down and the file name.
        if (type == 1) {
            UmengEvent.event(CoreApplication.getInstance(), "VD_020");
        }else {
            NotificationUtils.showNotification(CoreApplication.getInstance(), CoreApplication.getInstance().getString(R.string.d_add_down), mFileDownloadData.getDownloadFileName(),0);
        }
        MyDownloadManager.getInstance().ListBeanClick(mFileDownloadData);

        // After queuing, a DownloadingEvent carrying type is posted and VD_024 is recorded with
        // the source, formatted size and network type.
        EventBus.getDefault().post(new DownloadingEvent(type));
        HashMap<String, String> params = new HashMap<>();
        params.put("download_source", mFileDownloadData.getFileSource());
        params.put("download_size", mFileDownloadData.getFileSizeStr());
        params.put("download_network", NetUtil.getNetworkType()+"");
        UmengEvent.event(CoreApplication.getInstance(), "VD_024", params);
    }


    /**
     * Returns the first row of the user table, or null when the table is empty. The query has no
     * ordering, so with several rows the database decides which row comes first.
     */
    public static UserEntity getUserInfo() {
        UserEntity result = null;
        UserEntityDao mDao = GreenDaoManager.getInstance().getSession().getUserEntityDao();

        List<UserEntity> list = mDao.queryBuilder().build().list();
        if (list != null && list.size() > 0) {
            result = list.get(0);
        }
        return result;
    }

    /**
     * Turns each usable entry of downloadLists into a FileDownloadData and queues them together.
     * Entries with an empty analysisUrl, or whose suffix is the literal text "null" in any case,
     * are skipped. If every entry is skipped, nothing is queued and no toast, event or counter
     * update follows.
     */
    private static void addDownloadMulti(ReqDownloadEntity result, int type) {
        String fileName = null;
        List<MultiDownloadEntity> downloadLists = result.downloadLists;
        if (downloadLists == null || downloadLists.size()==0) {
            ToastUtil.shortToast(CoreApplication.getInstance().getString(R.string.d_no_suport_notice));
            LogPool.e(TAG,"========addDownloadMulti failed , analysisUrl is null========");
            UmengEvent.event(CoreApplication.getInstance(), "VD_025", "download_fail", "0");
            return;
        }
        String fileSource = null;
        // The source lookup matches addDownload's. It runs once, and the name found is applied to
        // every file in the batch.
        List<ConfiguresEntity> configures = Configures.getInstance().getConfigures();
        String configureId = result.configureId;
        if (configures!=null){
            for (ConfiguresEntity ce: configures){
                if (ce.getId().equals(configureId)){
                    fileSource = ce.getName();
                    break;
                }
            }
        }

            List<FileDownloadData> downloadDatas = new ArrayList<>();
        for(int i=0; i<downloadLists.size(); i++) {
            MultiDownloadEntity entity = downloadLists.get(i);
            if (!TextUtils.isEmpty(entity.analysisUrl)) {
                if(!TextUtils.isEmpty(entity.fileSuffix) && entity.fileSuffix.equalsIgnoreCase("null")) {
                    Logger.d(String.format("addDownloadMulti fileSuffix is null, analysisUrl(%s)", entity.analysisUrl));
                    continue;
                }

                FileDownloadData mFileDownloadData = new FileDownloadData();
                // analysisId becomes the task id when present; otherwise Utils.getRandomId
                // supplies one.
                if (TextUtils.isEmpty(entity.analysisId))
                    mFileDownloadData.setId(Utils.getRandomId()+"");
                else
                    mFileDownloadData.setId(entity.analysisId);

                mFileDownloadData.setDownloadURL(entity.analysisUrl);
                // An entry with an empty suffix gets jpg for both its stored suffix and its file
                // name.
                String fileSuffix = "jpg";
                if (!TextUtils.isEmpty(entity.fileSuffix)) {
                    fileSuffix = entity.fileSuffix;
                    if (entity.fileSuffix.equalsIgnoreCase("null")) {
                        if (!TextUtils.isEmpty(mFileDownloadData.getDownloadURL()) && mFileDownloadData.getDownloadURL().contains(".mp4"))
                            fileSuffix = "mp4";
                        else
                            fileSuffix = "jpg";
                    }
                }

                String title = result.title;
                // With a title, files are named from Utils.getTitle plus the entry index. If it
                // returns "clip", entries 0 and 2 become clip0.mp4 and clip2.jpg. The index is the
                // position in downloadLists, so skipped entries leave gaps in the numbering.
                if (!TextUtils.isEmpty(title)) {
                    fileName = Utils.getTitle(title) + i;
                    mFileDownloadData.setDownloadFileName(fileName + "." + fileSuffix);
                }else {
                    if (!TextUtils.isEmpty(mFileDownloadData.getFileSource()) &&
                            mFileDownloadData.getFileSource().toLowerCase().contains("Facebook".toLowerCase())) {
                        title = "fb-";
                    }
                    // Without a title, the name joins the title value, the time string, a dash and
                    // the task id; an empty title, time string T and id 42 give T-42.jpg. The id
                    // keeps names unique within the same time string.
                    fileName = title + SystemUtils.getTimeString(System.currentTimeMillis()) + "-" + mFileDownloadData.getId();
                    mFileDownloadData.setDownloadFileName(fileName + "." + fileSuffix);
                }

                int fileType = entity.fileType;
                // A gif suffix forces fileType 1, whatever fileType the server sent.
                if (!TextUtils.isEmpty(fileSuffix) && "gif".equalsIgnoreCase(fileSuffix)) {
                    fileType = 1;
                }
                mFileDownloadData.setFileSuffix(fileSuffix);
                mFileDownloadData.setFileSize(entity.fileSize);
                mFileDownloadData.setFileSizeStr(FileUtil.FormetFileSize(entity.fileSize));
                mFileDownloadData.setFileType(fileType);
                mFileDownloadData.setFileSource(fileSource);

                LogPool.d(TAG, "addDownloadMulti id:" + mFileDownloadData.getId() + ", fileName:" + mFileDownloadData.getDownloadFileName() + ", fileType:" + entity.fileType
                        + ", fileSuffix:" + entity.fileSuffix + ", fileSize:" + entity.fileSize
                        + ", download url:" + mFileDownloadData.getDownloadURL() + ", share url:" + result.url);
                downloadDatas.add(mFileDownloadData);
            }
        }

        // The first queued file stands for the whole batch in the toast, the notification and the
        // VD_024 statistic.
        if (downloadDatas.size() > 0) {
            FileDownloadData fData = downloadDatas.get(0);
            if (type == 1) {
                UmengEvent.event(CoreApplication.getInstance(), "VD_020");
            }else {
                ToastUtil.shortToastByBroadcast(CoreApplication.getInstance().getString(R.string.d_add_down)+" "+fData.getDownloadFileName());
                NotificationUtils.showNotification(CoreApplication.getInstance(), CoreApplication.getInstance().getString(R.string.d_add_down), fData.getDownloadFileName(), 0);
            }
            // The mobile-data notice appears at most once. KEY_FIRST_GPRS_DOWN is set the first
            // time a batch is queued while NetUtil.isMobileConented() is true.
            if (!PrefUtil.getBoolean(CoreApplication.getInstance(), PrefUtil.KEY_FIRST_GPRS_DOWN) && NetUtil.isMobileConented()){
                PrefUtil.saveBoolean(CoreApplication.getInstance(), PrefUtil.KEY_FIRST_GPRS_DOWN, true);
                ToastUtil.shortToastByBroadcast(CoreApplication.getInstance().getString(R.string.text_no_wifi_down_notice));
            }

            // Each file is passed to ListBeanClick separately, in list order, before the
            // DownloadingEvent is posted.
            for (FileDownloadData down:downloadDatas) {
                MyDownloadManager.getInstance().ListBeanClick(down);
            }
            EventBus.getDefault().post(new DownloadingEvent(type));
            HashMap<String, String> params = new HashMap<>();
            params.put("download_source", fData.getFileSource());
            params.put("download_size", fData.getFileSizeStr());
            params.put("download_network", NetUtil.getNetworkType() + "");
            UmengEvent.event(CoreApplication.getInstance(), "VD_024", params);
            // KEY_USE_DOWNLOAD_COUNT grows by one per queued batch, not per file.
            PrefUtil.saveInt(CoreApplication.getInstance(), PrefUtil.KEY_USE_DOWNLOAD_COUNT, PrefUtil.getInt(CoreApplication.getInstance(), PrefUtil.KEY_USE_DOWNLOAD_COUNT)+1);
        }
    }

    /**
     * Rebuilds the analysis template table: all AnalysisTemplatesEntity rows are deleted first,
     * while judge rows are only upserted. Each template string of a judge becomes one row whose
     * regularId is that judge's id. Null or empty input leaves both tables untouched.
     */
    private static void saveConfigureAnalysisJudge(List<ConfigureAnalysisJudgeEntity> mList) throws Exception {
        if (mList!=null&&mList.size()>0){
            ConfigureAnalysisJudgeEntityDao dao = GreenDaoManager.getInstance().getSession().getConfigureAnalysisJudgeEntityDao();
            AnalysisTemplatesEntityDao templatesDao = GreenDaoManager.getInstance().getSession().getAnalysisTemplatesEntityDao();
            templatesDao.deleteAll();
            for (ConfigureAnalysisJudgeEntity e:mList){
                dao.insertOrReplace(e);
                LogUtil.d("OverSeaLog_","saveConfigureAnalysisJudge id:"+e.getId()
                        +", type:"+e.getType()
                        +", url:"+e.getUrl()+", Templates"+e.getTemplates());
                // A judge with null templates keeps its judge row but gets no template rows after
                // the deleteAll above.
                if (e.getTemplates() != null) {
                    for (String tem: e.getTemplates()) {
                        AnalysisTemplatesEntity templatesEntity = new AnalysisTemplatesEntity();
                        templatesEntity.setRegularId(e.getId());
                        templatesEntity.setRegular(tem);
                        templatesDao.insertOrReplace(templatesEntity);
                        LogUtil.d("OverSeaLog_", "saveConfigureAnalysisJudge ------Templates regularId:" + templatesEntity.getRegularId()
                                + ",  regular:" + templatesEntity.getRegular());
                    }
                }
            }
        }
    }

    /**
     * Same pattern for file path rules: the PtFilePathManages singleton is replaced before the
     * rows are upserted, and null or empty input is ignored.
     */
    private static void saveConfigureFilePathManages(List<ConfigureFilePathManageEntity> mList) throws Exception {
        if (mList!=null&&mList.size()>0){
            ConfigureFilePathManageEntityDao dao = GreenDaoManager.getInstance().getSession().getConfigureFilePathManageEntityDao();
            PtFilePathManages.getInstance().setConfigures(mList);
            for (ConfigureFilePathManageEntity e:mList){
                dao.insertOrReplace(e);
                LogUtil.d("OverSeaLog_","saveConfigureFilePathManages path:"+e.getFilePath()
                        +", type:"+e.getType()
                        +", name:"+e.getName()+", prefix:"+e.getNamePrefix());
            }
        }
    }

    /**
     * Shared ending for both download requests. Only resultCode 0 with a payload counts as success
     * and queues files through addDownloadMulti. Codes 1001, 1002 and 1003 get their own notices,
     * and every other code gets the generic unsupported toast. After any outcome the type-1 event
     * is posted, and download_fail with value 0 is recorded unless the request succeeded.
     */
    private static void downloadResponseSuc(ResultDownload result, int type) {
        boolean isSuc = false;
        if (result!=null){
            String logInfo = "postAnalysisUrl resultCode: "+result.resultCode+", resultMsg: "+result.resultMsg;
            LogPool.d(TAG, logInfo);
            // resultCode 0 with a null result shows no toast but still counts as a failure in the
            // statistic below.
            if (result.resultCode == 0){
                if (result.result!=null){
                    isSuc = true;
                    addDownloadMulti(result.result, type);
                }
            }else if (result.resultCode == 1001) {
                // 1001 uses a notification (with id argument 1) instead of a toast. 1002 and 1003
                // share the same toast text.
                NotificationUtils.showNotification(CoreApplication.getInstance(), CoreApplication.getInstance().getString(R.string.v_no_vip_title), CoreApplication.getInstance().getString(R.string.v_no_vip_p), 1);
            }else if(result.resultCode == 1002){
                ToastUtil.shortToastByBroadcast(CoreApplication.getInstance().getString(R.string.p_no_support_d));
            }else if(result.resultCode == 1003){
                ToastUtil.shortToastByBroadcast(CoreApplication.getInstance().getString(R.string.p_no_support_d));
            } else {
                ToastUtil.shortToastByBroadcast(CoreApplication.getInstance().getString(R.string.d_no_suport_notice));
                // A -1 code whose message contains the localized user_not_register_info text
                // starts a fresh userRegister, which resends any saved token. The current download
                // is not retried.
                if (result.resultCode == -1 && !TextUtils.isEmpty(result.resultMsg) &&
                        (result.resultMsg.contains(CoreApplication.getInstance().getString(R.string.user_not_register_info)) ||
                                result.resultMsg.contains(CoreApplication.getInstance().getString(R.string.user_not_register_info)))) {
                    userRegister();
                }
            }
        }else {
            ToastUtil.shortToastByBroadcast(CoreApplication.getInstance().getString(R.string.download_error_notice));
            LogPool.d(TAG, "postAnalysisUrl result is null");
        }
        if (type == 1) {
            EventBus.getDefault().post(new AddDownloadResponselEvent());
        }
        if (!isSuc) {
            UmengEvent.event(CoreApplication.getInstance(), "VD_025", "download_fail", "0");
        }
    }

    /**
     * Asks the server for a wait time for the task named by the title entry in params. A null body
     * shows a toast naming that title, and a transport failure is only logged. params must be
     * non-null, because title is read from it before the call.
     */
    public static void postAgentDownload(HashMap<String, String> params) {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(IRequest.BASE_URL)
                .client(NetUtils.getInstance().getOkHttpClient())
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        LogPool.d(TAG, "postAgentDownload params:"+params+", baseurl:"+retrofit.baseUrl());

        final String title = params.get("title");
        IRequest api = retrofit.create(IRequest.class);
        Call<ResultAgentDownload> call = api.getAgentDownload(params);
        call.enqueue(new Callback<ResultAgentDownload>(){

            @Override
            public void onResponse(Call<ResultAgentDownload> call, Response<ResultAgentDownload> response) {
                ResultAgentDownload result = response.body();
                if (result != null) {
                    String logInfo = "postAgentDownload resultCode: "+result.resultCode+", resultMsg: "+result.resultMsg;
                    LogPool.d(TAG, logInfo);
                    if (result.resultCode==0 && result.result!=null) {
                        // A successful payload goes to saveAgentDownload, which schedules the next
                        // step of the agent flow by alarm.
                        saveAgentDownload(result.result);
                    }
                }else {
                    ToastUtil.shortToastByBroadcast(title+" The link is invalid, please delete the link and re-download");
                    LogPool.d(TAG, "postAgentDownload result is null");
                }
            }

            @Override
            public void onFailure(Call<ResultAgentDownload> call, Throwable t) {
                LogPool.e(TAG, "postAgentDownload response onFailure: "+t.toString());
            }
        });
    }

    /**
     * Finds the first downloading task whose file name equals infoBean.title, records the wait,
     * and schedules an alarm to AgentDownloadReceiver. When no task matches, nothing changes and
     * no alarm is set.
     */
    private static void saveAgentDownload(AgentDownload infoBean){
        if(infoBean == null) {
            return;
        }

        Map<String, FileDownloaderRe> downloadingTasks = MyDownloadManager.getInstance().getDownloadingTasks();
        if(downloadingTasks == null) {
            return;
        }

        Collection<FileDownloaderRe> values = downloadingTasks.values();
        for(FileDownloaderRe re:values) {
            String downloadFileName = re.downloadData.getDownloadFileName();
            if(downloadFileName.equals(infoBean.title)) {
                int pullTime  = infoBean.pullTime;
                LogPool.d(TAG, "saveAgentDownload pullTime:"+infoBean.pullTime);
                // pullTime counts minutes and is raised to at least 1. A server value of 0 or less
                // becomes 1, so the alarm fires 60,000 ms later; a value of 5 gives 300,000 ms.
                if (pullTime<=0) {
                    pullTime = 1;
                }

                re.downloadData.pullTime = pullTime;
                re.downloadData.updateTime = System.currentTimeMillis();
                // waitSt becomes 1 and reCount grows by one. The task is passed to
                // updateDownloadData before the alarm is set.
                re.downloadData.waitSt = 1;
                re.downloadData.reCount += 1;
                MyDownloadManager.getInstance().updateDownloadData(re.downloadData);

                int delayTime = 1000 * 60 * pullTime;
                // Here and in setAlarmRetry, the action, receiver class and request code 0 are the
                // same. The alarms therefore share one PendingIntent identity, and setting a new
                // one replaces any still pending.
                Intent intent = new Intent("com.android.vidlike.agent.download");
                intent.setClass(CoreApplication.getInstance(), AgentDownloadReceiver.class);
                PendingIntent pendingIntent = PendingIntent.getBroadcast(CoreApplication.getInstance(), 0, intent, SysUtils.getFlags());

                AlarmManager alarmManager = (AlarmManager)CoreApplication.getInstance().getSystemService(Context.ALARM_SERVICE);
                if (alarmManager != null) {
                    // RTC_WAKEUP measures wall-clock time and wakes the device. AgentDownEvent is
                    // posted only when an AlarmManager was available and the alarm was set.
                    alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + delayTime, pendingIntent);
                    EventBus.getDefault().post(new AgentDownEvent(pullTime));
                }
                // Only the first matching task is handled, even if several share the same file
                // name.
                break;
            }
        }
    }

    /**
     * Asks for the new file address of the task named by title. A null body schedules a retry
     * through setAlarmRetry, while a transport failure is only logged and schedules nothing.
     */
    public static void postAgentDownloadUrl(HashMap<String, String> params) {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(IRequest.BASE_URL)
                .client(NetUtils.getInstance().getOkHttpClient())
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        LogPool.d(TAG, "postAgentDownloadUrl params:"+params+", baseurl:"+retrofit.baseUrl());
        final String title = params.get("title");

        IRequest api = retrofit.create(IRequest.class);
        Call<ResultAgentDownloadUrl> call = api.getAgentDownloadUrl(params);
        call.enqueue(new Callback<ResultAgentDownloadUrl>(){

            @Override
            public void onResponse(Call<ResultAgentDownloadUrl> call, Response<ResultAgentDownloadUrl> response) {
                ResultAgentDownloadUrl result = response.body();
                if (result != null) {
                    String logInfo = "postAgentDownloadUrl resultCode: "+result.resultCode+", resultMsg: "+result.resultMsg;
                    LogPool.d(TAG, logInfo);
                    if (result.resultCode==0 && result.result!=null) {
                        saveAgentDownloadUrl(result.result);
                    }
                }else {
                    LogPool.d(TAG, "postAgentDownloadUrl result is null");
                    setAlarmRetry(title);
                }
            }

            @Override
            public void onFailure(Call<ResultAgentDownloadUrl> call, Throwable t) {
                LogPool.e(TAG, "postAgentDownloadUrl response onFailure: "+t.toString());
            }
        });
    }

    /**
     * Finds the first downloading task whose file name equals infoBean.title and points it at the
     * returned address. With no match, nothing changes.
     */
    private static void saveAgentDownloadUrl(AgentDownloadUrl infoBean){
        if(infoBean == null) {
            return;
        }
        LogPool.d(TAG, "title:"+infoBean.title+", "+infoBean.url+", "+infoBean.groupName+", "+infoBean.remoteFilename);

        Map<String, FileDownloaderRe> downloadingTasks = MyDownloadManager.getInstance().getDownloadingTasks();
        if(downloadingTasks == null) {
            return;
        }

        Collection<FileDownloaderRe> values = downloadingTasks.values();
        for(FileDownloaderRe re:values) {
            String downloadFileName = re.downloadData.getDownloadFileName();
            if(downloadFileName.equals(infoBean.title)) {
                // The new address joins url, groupName, the platform file separator and
                // remoteFilename; A, B and C give AB/C on Android. No separator is inserted
                // between url and groupName.
                String newUrl = infoBean.url+infoBean.groupName+ File.separator+infoBean.remoteFilename;
                LogPool.d(TAG, "newUrl:"+newUrl);
                if (!TextUtils.isEmpty(newUrl) && newUrl.length()>=2) {
                    re.downloadData.downloadURLNew = newUrl;
                    // The new URL and waitSt 3 are saved through updateDownloadData before
                    // toAgentDownload runs, so the manager sees the updated task.
                    re.downloadData.waitSt = 3;
                    MyDownloadManager.getInstance().updateDownloadData(re.downloadData);

                    MyDownloadManager.getInstance().toAgentDownload();
                }
                break;
            }
        }
    }

    /**
     * Schedules one more alarm for the task named title after a null URL response. The delay is
     * pullTime plus alrmCount minutes after the increment. With pullTime 2, the first retry
     * (alrmCount 0 to 1) waits 3 minutes and the next waits 4. Once alrmCount exceeds 6 it returns
     * without an alarm, so a count starting at 0 allows seven retries.
     */
    private static void setAlarmRetry(String title){
        if (TextUtils.isEmpty(title)) {
            return;
        }
        Map<String, FileDownloaderRe> downloadingTasks = MyDownloadManager.getInstance().getDownloadingTasks();
        if(downloadingTasks == null) {
            return;
        }
        Collection<FileDownloaderRe> values = downloadingTasks.values();
        for(FileDownloaderRe re:values) {
            String downloadFileName = re.downloadData.getDownloadFileName();
            if(downloadFileName.equals(title)) {
                LogPool.d(TAG, "saveAgentDownload alrmCount:"+re.downloadData.alrmCount);
                if (re.downloadData.alrmCount > 6)
                    return;
                else
                    re.downloadData.alrmCount += 1;

                // For example, pullTime 2 and alrmCount 3 give 1000 * 60 * 5 = 300,000 ms.
                int delayTime = 1000 * 60 * (re.downloadData.pullTime+re.downloadData.alrmCount);
                Intent intent = new Intent("com.android.vidlike.agent.download");
                intent.setClass(CoreApplication.getInstance(), AgentDownloadReceiver.class);
                PendingIntent pendingIntent = PendingIntent.getBroadcast(CoreApplication.getInstance(), 0, intent, SysUtils.getFlags());

                AlarmManager alarmManager = (AlarmManager)CoreApplication.getInstance().getSystemService(Context.ALARM_SERVICE);
                if (alarmManager != null) {
                    alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + delayTime, pendingIntent);
                }
                break;
            }
        }
    }

    /**
     * Reports one use of the given template id. The response body is ignored and failures are only
     * logged. The saved token is sent as read, even when empty.
     */
    public static void addAeTempMakeCount(String id){
        String token = PrefUtil.getString(MyApp.getInstance(), PrefUtil.KEY_USER_TOKEN);
        HashMap<String ,String> params = new HashMap<>();
        params.put("aeTemplateId", id);
        params.put("token", token);
        Logger.d("addAeTempMakeCount aeTemplateId:"+id);
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(IRequest.BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        IRequest api = retrofit.create(IRequest.class);
        Call<ResultEntity> call = api.addAeTempMakeCount(params);
        call.enqueue(new Callback<ResultEntity>(){

            @Override
            public void onResponse(Call<ResultEntity> call, Response<ResultEntity> response) {
                LogPool.d(TAG,"addAeTempMakeCount success");
            }

            @Override
            public void onFailure(Call<ResultEntity> call, Throwable t) {
                LogPool.e(TAG, "addAeTempMakeCount response onFailure: "+t.toString());
            }
        });
    }

    /**
     * Throttled to one refresh per two hours, since 2 * 60 * 60 * 1000 = 7,200,000 ms. Because of
     * Math.abs, a stored time three hours in the future also counts as a three-hour gap and
     * triggers a refresh.
     */
    public static void updateAdsConfigData(){
        long lastUpdateTime = PrefUtil.getLong(MyApp.getInstance(), PrefUtil.KEY_ADS_CONFIG_LAST_UPDATE_TIME);
        long timeGap = Math.abs(System.currentTimeMillis()-lastUpdateTime);
        if (timeGap <= 2 * 60 * 60 * 1000) {
            Logger.d("updateAdsConfigData not need update, return");
            return;
        }
        String token = PrefUtil.getString(MyApp.getInstance(), PrefUtil.KEY_USER_TOKEN);
        HashMap<String ,Object> params = new HashMap<>();
        params.put("token", token);
        params.put("appCode", "1");
        Logger.d(TAG,"yyy updateAdsConfigData params:"+params.keySet());
        // Uses the RetrofitUtils instance for IRequest instead of building a client here. The
        // parameter map is typed Object to fit getAdsConfigData.
        RetrofitUtils.getInstance(IRequest.class)
                .getAdsConfigData(params)
                .enqueue(new Callback<AdsResultBean>() {
                    @Override
                    public void onResponse(Call<AdsResultBean> call, Response<AdsResultBean> response) {
                        AdsResultBean adsResultBean = response.body();
                        // Only resultCode 0 with a non-empty ads list is saved: the list is
                        // serialized to JSON under KEY_ADS_CONFIG_DATA, the timestamp is renewed,
                        // and AdsConfigManager reloads. Any other outcome leaves the timestamp
                        // unchanged, so the next call tries again.
                        if (adsResultBean != null && adsResultBean.getResultCode()==0) {
                            if (adsResultBean.getResult() != null && adsResultBean.getResult().getAdss() != null && !adsResultBean.getResult().getAdss().isEmpty()) {
                                String adsJson = GsonUtil.gson.toJson(adsResultBean.getResult().getAdss());
                                Logger.d(TAG,String.format("yyy===updateAdsConfigData adsJson:%s", adsJson));
                                PrefUtil.saveString(MyApp.getInstance(), PrefUtil.KEY_ADS_CONFIG_DATA, adsJson);
                                PrefUtil.saveLong(MyApp.getInstance(), PrefUtil.KEY_ADS_CONFIG_LAST_UPDATE_TIME, System.currentTimeMillis());
                                AdsConfigManager.getInstance().updateData();
                            } else {
                                Logger.d(TAG,"yyy===updateAdsConfigData result null");
                            }
                        }else {
                            Logger.d(TAG,"yyy===updateAdsConfigData result null");
                        }
                    }

                    @Override
                    public void onFailure(Call<AdsResultBean> call, Throwable t) {
                        Logger.d(TAG,"yyy===updateAdsConfigData onFailure");
                    }
                });
    }


    /**
     * Same offline guard and catch pattern as getConfiguresInit. Only building and enqueuing the
     * request are covered by the catch.
     */
    public static void getBrowserSupportedPages() {
        if (!NetUtil.isNetworkConnected()){
            LogPool.d(TAG,"getBrowserSupportedPages isNetworkConnected false");
            return;
        }
        try {
            postBrowserSupportedPages();
        } catch (Exception e) {
            LogPool.e(TAG, "getBrowserSupportedPages error:"+e.getMessage());
            e.printStackTrace();
        }
    }

    private static void postBrowserSupportedPages() throws Exception{
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(IRequest.BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        IRequest api1 = retrofit.create(IRequest.class);
        Call<ResultSupportedPage> call = api1.getBrowserSupportedPages();
        call.enqueue(new Callback<ResultSupportedPage>(){

            @Override
            public void onResponse(Call<ResultSupportedPage> call, Response<ResultSupportedPage> response) {
                ResultSupportedPage result = response.body();
                if (result != null) {
                    String logInfo = "postBrowserSupportedPages resultCode: "+result.resultCode+", resultMsg: "+result.resultMsg;
                    LogPool.d(TAG, logInfo);
                    // A successful, non-empty list replaces the supported pages and stamps
                    // KEY_UPDATE_BROWSER_SUPPORT_LAST_TIME. An empty list or an error code keeps
                    // both the old data and the old timestamp.
                    if (result.resultCode==0 && result.result!=null && !result.result.isEmpty()) {
                        PrefUtil.setSupportedPage(result.result);
                        PrefUtil.saveLong(CoreApplication.getInstance(), PrefUtil.KEY_UPDATE_BROWSER_SUPPORT_LAST_TIME, System.currentTimeMillis());
                        Logger.d("OverSeaLog_","postBrowserSupportedPages SupportedPage size:"+result.result.size());
                    }else {
                        LogPool.d(TAG, "postBrowserSupportedPages0 result is null");
                    }
                }else {
                    LogPool.d(TAG, "postBrowserSupportedPages result is null");
                }
            }

            @Override
            public void onFailure(Call<ResultSupportedPage> call, Throwable t) {
                LogPool.e(TAG, "postBrowserSupportedPages response onFailure: "+t.toString());
            }
        });
    }
}
