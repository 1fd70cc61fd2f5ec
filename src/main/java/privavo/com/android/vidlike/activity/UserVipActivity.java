/*
 * Shows the user's VIP status, invitation count and own invitation code, with actions to copy the
 * code, share the app and call ShareUtil.goGpScore. The screen first renders the locally stored
 * user and then refreshes it from the server through Retrofit. A successful reply is written to
 * the GreenDao user table and handed to mHandler, which redraws the views, reports an analytics
 * event and caches the inviteeCode. When no local user exists, a zero-value placeholder is shown
 * and registration is started instead of the refresh. Sharing targets Facebook or WhatsApp by
 * finding an installed package that accepts plain-text sends, or offers any app through a chooser.
 */
package privavo.com.android.vidlike.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import privavo.com.android.vidlike.R;
import privavo.com.android.vidlike.common.CommonApiUtils;
import privavo.com.android.vidlike.greendao.GreenDaoManager;
import privavo.com.android.vidlike.greendao.bean.UserEntity;
import privavo.com.android.vidlike.greendao.gen.UserEntityDao;
import privavo.com.android.vidlike.interfacer.IRequest;
import privavo.com.android.vidlike.result.ResultUserInfo;
import privavo.com.android.vidlike.utils.PrefUtil;
import privavo.com.android.vidlike.utils.ShareUtil;
import privavo.com.android.vidlike.utils.ToastUtil;
import privavo.com.android.vidlike.utils.UmengEvent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import oversea.com.android.app.core.base.CoreApplication;
import oversea.com.android.app.core.log.LogPool;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class UserVipActivity extends BaseActivity implements View.OnClickListener{
    private static String TAG = "OverSeaLog_UserVipActivity";
    private TextView tv_vip_privilege;
    private TextView tv_vip_invite_number;
    private TextView tv_vip_invite_code;
    private TextView tv_copy;
    private Button bt_gp_score;
    private ImageView iv_invite_fb;
    private ImageView iv_invite_wh;
    private ImageView iv_invite_more;
    /**
     * Holds the last code shown by refreshView; copy() puts this value on the clipboard.
     */
    private String invitationCode;

    /**
     * Handles what 0, carrying a UserEntity from reqUpdateUserInfo. IS_VIP is "0" only when
     * vipPrivilege is 0; any other value, including -1, sends "1". For example, a vipPrivilege of
     * 5 sends IS_VIP=1.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 0) {
                UserEntity user = (UserEntity) msg.obj;
                if (user != null) {
                    refreshView(user);
                    Map<String, String> maps = new HashMap<>();
                    maps.put("IS_VIP", ((user.getVipPrivilege() == 0)?0:1)+"");
                    UmengEvent.event(UserVipActivity.this, "VD_003", maps);
                    // The inviteeCode is stored only when non-empty, so an empty server value does
                    // not erase a code already saved under the key that UserGuideActivity reads.
                    if (!TextUtils.isEmpty(user.inviteeCode)) {
                        PrefUtil.saveString(CoreApplication.getInstance(),PrefUtil.KEY_SUC_INVITE_CODE, user.inviteeCode);
                    }
                }
            }
            return false;
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_vip);
        setTitleMiddle(getString(R.string.menu_update_vip));
        initView();
        initData();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mHandler != null){
            // Removes refresh messages that are still queued, so they are not applied to a
            // destroyed screen.
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void onClick(View view) {
        // Maps each tap to an action. The share types are 0 for Facebook, 1 for WhatsApp and 3 for
        // any app through the chooser.
        if (view.getId() == tv_copy.getId()) {
            copy();
        } else if (view.getId() == iv_invite_fb.getId()) {
            shareApp(0);
        } else if (view.getId() == iv_invite_wh.getId()) {
            shareApp(1);
        } else if (view.getId() == iv_invite_more.getId()) {
            shareApp(3);
        } else if (view.getId() == bt_gp_score.getId()) {
            ShareUtil.goGpScore(this);
        }
    }

    private void initView() {
        tv_vip_privilege = (TextView) findViewById(R.id.tv_vip_privilege);
        tv_vip_invite_number = (TextView) findViewById(R.id.tv_vip_invite_number);
        tv_vip_invite_code = (TextView) findViewById(R.id.tv_vip_invite_code);
        iv_invite_fb = (ImageView) findViewById(R.id.iv_invite_fb);
        iv_invite_wh = (ImageView) findViewById(R.id.iv_invite_wh);
        iv_invite_more = (ImageView) findViewById(R.id.iv_invite_more);
        tv_copy = (TextView) findViewById(R.id.tv_copy);
        bt_gp_score = findViewById(R.id.bt_gp_score);

        tv_copy.setOnClickListener(this);
        bt_gp_score.setOnClickListener(this);
        iv_invite_fb.setOnClickListener(this);
        iv_invite_wh.setOnClickListener(this);
        iv_invite_more.setOnClickListener(this);
    }

    private void initData() {
        getUserInfo();
    }

    private void copy() {
        // If no code has been loaded yet, nothing is put on the clipboard.
        if (!TextUtils.isEmpty(invitationCode)) {
            ClipboardManager clipboardManager = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
            //创建剪贴数据集
            ClipData clipData = ClipData.newPlainText("Label", invitationCode);
            //把ClipData放到ClipboardManager中
            if (clipboardManager != null) {
                clipboardManager.setPrimaryClip(clipData);
            }
        }
        ToastUtil.shortToast(getString(R.string.i_copy_success));
    }

    /**
     * A vipPrivilege of -1 selects the vip_privilege_forever text. Otherwise the total and
     * remaining values are appended: for example, a total of 30 and a remainder of 12 give
     * vip_privilege filled with "30", followed by vip_privilege_remain filled with "12". A
     * formatting failure leaves the privilege line empty.
     */
    private void refreshView(UserEntity user) {
        String privilegeText = "";
        if (user.getVipPrivilege() == -1) {
            privilegeText = getString(R.string.vip_privilege_forever);
        } else {
            try {
                privilegeText += getString(R.string.vip_privilege, user.getTotalVipPrivilege() + "");
                privilegeText += getString(R.string.vip_privilege_remain, user.getVipPrivilege() + "");
            } catch (Exception e) {
                e.printStackTrace();
                privilegeText = "";
            }
        }
        tv_vip_privilege.setText(privilegeText);
        tv_vip_invite_number.setText(this.getString(R.string.vip_invite_number, user.getInvitationNumber() + ""));
        // Stores the code for copy() before it is displayed.
        invitationCode = user.getInvitationCode();
        tv_vip_invite_code.setText(this.getString(R.string.vip_invite_code, user.getInvitationCode()));
    }

    private void getUserInfo() {
        UserEntity user;
        // The cached user is drawn at once, so the screen is filled before the network reply
        // arrives.
        user = CommonApiUtils.getUserInfo();
        if (user != null) {
            refreshView(user);
            HashMap<String, String> params = new HashMap<>();
            // The account is sent as the token that identifies the user in the request.
            params.put("token", user.getAccount());
            reqUpdateUserInfo(params);
        } else {
            // Builds a placeholder with an empty code, 0 invites and privilege 0, so the views
            // show defined values. In this branch registration is started and no refresh request
            // is made.
            user = new UserEntity();
            user.setInvitationCode("");
            user.setInvitationNumber(0);
            user.setVipPrivilege(0);
            refreshView(user);
            CommonApiUtils.userRegister();
        }
    }

    /**
     * Adds appName "1" to the parameters, builds a Retrofit client on IRequest.BASE_URL with Gson
     * conversion, and runs getUserInfo asynchronously. A null params map is passed on without the
     * extra field.
     */
    private void reqUpdateUserInfo(HashMap<String, String> params) {
        if (params != null) {
            params.put("appName", "1");
        }
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(IRequest.BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        IRequest iRequest = retrofit.create(IRequest.class);
        Call<ResultUserInfo> call = iRequest.getUserInfo(params);
        call.enqueue(new Callback<ResultUserInfo>() {
            @Override
            public void onResponse(Call<ResultUserInfo> call, Response<ResultUserInfo> response) {
                ResultUserInfo body = response.body();
                if (body != null) {
                    // Only resultCode 0 with a non-null result counts as success. A null body, a
                    // non-zero code or a network failure leaves the screen showing the data it
                    // already has.
                    if (body.resultCode == 0 && body.result != null) {
                        LogPool.d(TAG, "getUserInfo resultCode: " + body.resultCode + ", resultMsg: " + body.resultMsg);
                        UserEntity user = body.result;
                        if (user != null) {
                            LogPool.e(TAG, "saveUserInfo invitationCode: " + user.invitationCode + ", inviteeCode:" + user.inviteeCode);
                            UserEntityDao userDao = GreenDaoManager.
                                    getInstance().getSession().getUserEntityDao();

                            // A database error is printed and ignored, so the screen still updates
                            // from the reply even when the user could not be stored.
                            try {
                                userDao.insertOrReplace(user);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // The update is posted through mHandler, which applies it to the
                            // views; queued copies are cleared in onDestroy.
                            Message msg = mHandler.obtainMessage(0);
                            msg.obj = user;
                            mHandler.sendMessage(msg);
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<ResultUserInfo> call, Throwable t) {
                LogPool.e(TAG, "getUserInfo response onFailure: " + t.toString());
            }
        });
    }

    /**
     * For type 0 or 1 the matching app has to be installed; if its package is not found, a toast
     * names the app and nothing is sent. Type 3 skips this check.
     */
    private void shareApp(int type) {
        String packageName = null;
        boolean isInstall = true;
        if (type != 3) {
            String shotName = "FaceBook";
            if (type == 1) {
                shotName = "WhatsApp";
                packageName = getFullPackageName("com.whatsapp");
            } else {
                packageName = getFullPackageName("com.facebook.katana");
            }
            if (TextUtils.isEmpty(packageName)) {
                ToastUtil.shortToast(getString(R.string.s_uninstall_msg, shotName));
                isInstall = false;
            }
        }
        if (isInstall) {
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            // Setting the package limits the send to that one app. Without it, every plain-text
            // receiver is offered in the chooser.
            if (type != 3 && !TextUtils.isEmpty(packageName)) {
                shareIntent.setPackage(packageName);
            }
            shareIntent.setType("text/plain");
            shareIntent.putExtra(Intent.EXTRA_TEXT, ShareUtil.getShareAppContent());
            try {
                // Catching the exception keeps a failure to start the chooser from crashing the
                // screen.
                startActivity(Intent.createChooser(shareIntent, getString(R.string.str_share)));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Asks the package manager for activities that accept a plain-text ACTION_SEND. Returns the
     * package of the first one whose lowercased package or activity name contains businessName, or
     * null if none does. businessName itself is not lowercased, so it has to be passed in lower
     * case; for example, "com.whatsapp" matches the package com.whatsapp.
     */
    private String getFullPackageName(String businessName) {
        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        PackageManager pManager = getPackageManager();
        List<ResolveInfo> appsList = pManager.queryIntentActivities(sendIntent, 0);
        if (!appsList.isEmpty()) {
            for (ResolveInfo resInfo : appsList) {
                String packageName = resInfo.activityInfo.packageName;
                if (packageName.toLowerCase().contains(businessName) || resInfo.activityInfo.name.toLowerCase().contains(businessName)) {
                    return packageName;
                }
            }
        }
        return null;
    }
}
