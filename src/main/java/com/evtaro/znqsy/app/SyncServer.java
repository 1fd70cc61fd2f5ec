/*
 * Keeps a few server calls in step with the activity lifecycle: each time any activity resumes, it
 * fetches user info (only while storage write permission is granted and until one fetch succeeds)
 * and loads the remote configuration until one load has succeeded. The single shared instance
 * holds one composite of subscriptions that every request joins and each observer removes itself
 * from on completion. A non-null observer field marks a request as in flight so a resume during it
 * starts no second one, and getInitdevcode fetches a device code only when none is stored yet.
 */
package com.evtaro.znqsy.app;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.syvovan.commonmodel.manager.user.UserManager;
import com.syvovan.commonmodel.model.User;
import com.syvovan.commonmodel.network.movie.MovieBaseResponse;
import com.syvovan.commonmodel.network.movie.MovieBeanObserver;
import com.evtaro.znqsy.component.AppApplication;
import com.evtaro.znqsy.service.znqsy.ZnqsyServiceImpl;
import com.evtaro.znqsy.service.znqsy.request.GetUinfoRequest;
import com.evtaro.znqsy.service.znqsy.request.InitdevcodeRequest;
import com.evtaro.znqsy.service.znqsy.request.LoadconfRequest;
import com.evtaro.znqsy.service.znqsy.response.InitdevcodeBean;
import com.evtaro.znqsy.service.znqsy.response.LoadconfBean;
import com.evtaro.znqsy.utils.CheckUserUtils;
import com.evtaro.znqsy.utils.LoadconfUtils;
import com.seldarel.commonlib.utils.StringUtil;
import com.seldarel.commonlib.utils.SystemUtil;

import io.reactivex.disposables.CompositeDisposable;

public class SyncServer implements Application.ActivityLifecycleCallbacks {
    /**
     * Eagerly created single instance; the private constructor keeps it the only one, so the flags
     * and observers below are shared by every caller.
     */
    private final static SyncServer sync = new SyncServer();

    public static SyncServer getInstance(){
        return sync;
    }

    private SyncServer(){}
    private CompositeDisposable mCompositeDisposable = new CompositeDisposable();
    /**
     * Non-null only while a device-code request is pending; onCompleted clears it, which lets a
     * later call start a new request.
     */
    private MovieBeanObserver<InitdevcodeBean> movieBeanObserver;
    /**
     * Becomes true only through a successful user-info response or setSyncUserInfo; while false,
     * every resume with the permission granted starts a new request.
     */
    private boolean syncUserInfo;
    /**
     * Volatile so a write made from a callback is seen by the check in loadconf; once true, no
     * further config load is started.
     */
    private volatile boolean loadconfSucess;
    private MovieBeanObserver<LoadconfBean> loadconfBeanObserver ;

    @Override
    public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {

    }

    @Override
    public void onActivityStarted(@NonNull Activity activity) {

    }

    @Override
    public void onActivityResumed(@NonNull Activity activity) {
        // Runs on every resume of any activity, so both calls rely on their own guards to avoid
        // repeating work.
        getUserInfo(activity);
        loadconf();
    }

    private void getUserInfo(Context context){
        // Without the write-storage permission nothing is fetched; a later resume, for example
        // after the permission is granted, tries again.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            if (!syncUserInfo){
                getUinfo();
            }

        }
    }

    public boolean isSyncUserInfo() {
        return syncUserInfo;
    }

    public void setSyncUserInfo(boolean syncUserInfo) {
        this.syncUserInfo = syncUserInfo;
    }

    public void getInitdevcode(){
        // Skips when a device code is already stored or a request is still pending, so at most one
        // request runs at a time.
        if (!CheckUserUtils.haveDeviceCode()&&movieBeanObserver==null){
            movieBeanObserver = new MovieBeanObserver<InitdevcodeBean>() {
                @Override
                public void onBusinessSuccess(MovieBaseResponse<InitdevcodeBean> t, InitdevcodeBean data) {
                    if (data != null) {
                        // A null body stores nothing, so the next call still sees no device code
                        // and asks again.
                        StringUtil.saveString(SystemUtil.getDeviceCodePath(), data.getDevcode());
                    }
                }
                @Override
                public void onCompleted(boolean b) {
                    super.onCompleted(b);
                    // Resetting the field reopens the guard above for the next call, and removing
                    // the observer keeps the composite from holding finished requests.
                    movieBeanObserver = null;
                    mCompositeDisposable.remove(this);
                }
            };
            new ZnqsyServiceImpl().initdevcode(mCompositeDisposable, new InitdevcodeRequest(), movieBeanObserver);
        }
    }

    public void getUinfo(){
        new ZnqsyServiceImpl().getUinfo(mCompositeDisposable, new GetUinfoRequest(), new MovieBeanObserver<User>(){
            @Override
            public void onBusinessSuccess(MovieBaseResponse<User> t, User data) {
                // Both the user and the application object must be non-null; otherwise the flag
                // stays false and the next resume asks again.
                if (data!=null&&AppApplication.Companion.getApplication().getApplication()!=null){
                    UserManager.Companion.getInstance(AppApplication.Companion.getApplication().getApplication()).updateUser(data);
                    SyncServer.getInstance().setSyncUserInfo(true);
                }
            }

            @Override
            public void onCompleted(boolean b) {
                super.onCompleted(b);
                mCompositeDisposable.remove(this);
            }
        });
    }

    private void loadconf(){
        if (loadconfBeanObserver==null&&!loadconfSucess){
            loadconfBeanObserver = new MovieBeanObserver<LoadconfBean>() {
                @Override
                public void onBusinessSuccess(MovieBaseResponse<LoadconfBean> response, LoadconfBean data) {
                    // Only a non-null body counts as success and stops later loads; the config is
                    // then persisted through LoadconfUtils.
                    if (data != null) {
                        loadconfSucess = true;
                        LoadconfUtils.save(AppApplication.Companion.getApplication().getApplication(),data);
                    }
                }
                @Override
                public void onCompleted(boolean b) {
                    super.onCompleted(b);
                    loadconfBeanObserver = null;
                    mCompositeDisposable.remove(this);
                }
            };
            loadconfSucess = false;
            new ZnqsyServiceImpl().loadconf(mCompositeDisposable, new LoadconfRequest(), loadconfBeanObserver);
        }
    }

    @Override
    public void onActivityPaused(@NonNull Activity activity) {

    }

    @Override
    public void onActivityStopped(@NonNull Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {

    }
}
