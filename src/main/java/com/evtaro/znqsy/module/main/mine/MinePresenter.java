package com.evtaro.znqsy.module.main.mine;

import com.evtaro.znqsy.service.znqsy.ZnqsyServiceImpl;
import com.evtaro.znqsy.service.znqsy.request.GetUinfoRequest;
import com.facebook.login.LoginManager;
import com.seldarel.commonlib.utils.sp.SPUtil;
import com.syvovan.commonmodel.manager.user.UserManager;
import com.syvovan.commonmodel.model.User;
import com.syvovan.commonmodel.mvpImp.AbstractPresenter;
import com.syvovan.commonmodel.network.movie.MovieBaseResponse;
import com.syvovan.commonmodel.network.movie.MovieBeanObserver;

/**
 * Presenter of the mine tab: refreshes the user from the server and logs out.
 */
public class MinePresenter extends AbstractPresenter<MineFragmentView> {

    public MinePresenter(MineFragmentView view) {
        super(view);
    }

    /**
     * Asks the server for the current user; a returned user is stored and shown.
     */
    public void getUinfo() {
        new ZnqsyServiceImpl().getUinfo(mCompositeDisposable, new GetUinfoRequest(), new MovieBeanObserver<User>() {
            @Override
            public void onBusinessSuccess(MovieBaseResponse<User> response, User data) {
                if (data != null && view.getCurrentActivity() != null) {
                    UserManager.Companion.getInstance(view.getCurrentActivity()).updateUser(data);
                    view.setLoginInfo();
                }
            }

            @Override
            public void onCompleted(boolean success) {
                mCompositeDisposable.remove(this);
            }
        });
    }

    /**
     * Clears the stored user and the login flag, logs out of Facebook and shows the logged-out
     * state.
     */
    public void logout() {
        UserManager.Companion.getInstance(view.getCurrentActivity()).exit();
        SPUtil.set(view.getCurrentActivity(), "fb_login_key", false);
        LoginManager.getInstance().logOut();
        view.setLoginInfo();
    }
}
