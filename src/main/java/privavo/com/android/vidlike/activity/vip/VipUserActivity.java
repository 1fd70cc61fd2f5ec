/*
 * Shows the user's VIP status, invite count and invite code, and routes the screen's buttons to
 * other VIP screens or to a share dialog. On start it renders the locally stored user at once,
 * then asks the server for fresh user info. A good reply is saved to the local greenDAO table and
 * passed as a message to mHandler, which renders it again. The vipPrivilege and invitationCode
 * fields hold values from the last render, and the click handlers read them. The Handler is
 * cleared in onDestroy so that a late reply no longer updates the screen.
 */
package privavo.com.android.vidlike.activity.vip;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import privavo.com.android.vidlike.R;
import privavo.com.android.vidlike.activity.BaseActivity;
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
import java.util.Map;

import oversea.com.android.app.core.base.CoreApplication;
import oversea.com.android.app.core.log.LogPool;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class VipUserActivity extends BaseActivity implements View.OnClickListener{
    private static String TAG = "OverSeaLog_VipUserActivity";
    private RelativeLayout ll_vip_no_priv;
    private RelativeLayout ll_vip_has_priv;

    private TextView tv_vip_privilege;
    private TextView tv_vip_invite_number;
    private TextView tv_vip_invite_code;

    private Button bt_copy;
    private Button btn_get_vip_free;
    private Button btn_extend_vip;

    private LinearLayout ll_vip_temporary_bg;

    /**
     * Set only by refreshView. A value of -1 is the permanent-VIP state; any other value is shown
     * as the remaining amount. onClick reads it to choose between the share dialog and the invite
     * screen.
     */
    private int vipPrivilege;

    /**
     * Built on first use by shareInviteCodeDialog and kept, so later taps reuse the same dialog.
     */
    private Dialog shareInviteCodeDialog;
    /**
     * Set by refreshView from the rendered user and read by copy(), so it holds the code from the
     * most recent render.
     */
    private String invitationCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vip_user);
        setTitleMiddle(this.getString(R.string.menu_update_vip), "VipUserActivity");
        // initView must run before initData, because getUserInfo calls refreshView right away and
        // that writes to the views found here.
        initView();
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // After this, reqUpdateUserInfo sees a null handler and skips posting, so a reply that
        // arrives after the screen is destroyed never calls refreshView.
        if (mHandler != null){
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == bt_copy.getId()) {
            copy();

        } else if (v.getId() == btn_get_vip_free.getId()){
            Intent intent;
            // The flag is saved before leaving, so only the first tap ever opens VipGpActivity and
            // every later tap opens VipInviteActivity.
            if (!PrefUtil.getBoolean(this, PrefUtil.KEY_HAS_GP_SCORE)){
                PrefUtil.saveBoolean(this, PrefUtil.KEY_HAS_GP_SCORE, true);
                intent = new Intent(this, VipGpActivity.class);
            } else {
                intent = new Intent(this, VipInviteActivity.class);
            }
            startActivity(intent);

        } else if (v.getId() == btn_extend_vip.getId()) {
            // Permanent VIP users (-1) have nothing to extend, so they get the share dialog.
            // Everyone else goes to the invite screen.
            if (vipPrivilege == -1){
                shareInviteCodeDialog();
            } else {
                Intent intent = new Intent(this, VipInviteActivity.class);
                startActivity(intent);
            }
        } else if (v.getId() == ll_vip_temporary_bg.getId()){
            Intent intent = new Intent(this, VipPrivilegeActivity.class);
            intent.putExtra("vipPrivilege", vipPrivilege);
            startActivity(intent);
            UmengEvent.event(getApplicationContext(), "VD_038");
        }
    }

    private void initView(){
        ll_vip_no_priv = (RelativeLayout) findViewById(R.id.ll_vip_no_priv);
        ll_vip_has_priv = (RelativeLayout) findViewById(R.id.ll_vip_has_priv);

        tv_vip_privilege = (TextView) findViewById(R.id.tv_vip_privilege);
        tv_vip_invite_number = (TextView) findViewById(R.id.tv_vip_invite_number);
        tv_vip_invite_code = (TextView) findViewById(R.id.tv_vip_invite_code);

        bt_copy = (Button) findViewById(R.id.bt_copy);
        btn_get_vip_free = (Button) findViewById(R.id.btn_get_vip_free);
        btn_extend_vip = (Button) findViewById(R.id.btn_extend_vip);

        ll_vip_temporary_bg = (LinearLayout) findViewById(R.id.ll_vip_temporary_bg);

        bt_copy.setOnClickListener(this);
        btn_get_vip_free.setOnClickListener(this);
        btn_extend_vip.setOnClickListener(this);
        ll_vip_temporary_bg.setOnClickListener(this);
    }

    private void initData(){
        getUserInfo();
    }

    private void copy() {
        if (!TextUtils.isEmpty(invitationCode)){
            // getSystemService can return null, which is why the clip is set only when a manager
            // was returned.
            ClipboardManager cmb = (ClipboardManager) this.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData data = ClipData.newPlainText("Label", invitationCode);
            if (cmb != null) {
                cmb.setPrimaryClip(data);
            }
        }

        ToastUtil.shortToast(getString(R.string.i_copy_success));
    }

    private void getUserInfo(){
        // Renders the stored copy first so the screen is filled before the network reply. The
        // stored account is then sent as the "token" parameter to refresh it.
        UserEntity userInfo = CommonApiUtils.getUserInfo();
        if (userInfo != null){
            refreshView(userInfo);

            HashMap<String, String> map = new HashMap<>();
            map.put("token", userInfo.getAccount());
            reqUpdateUserInfo(map);
        } else {
            // With no stored user, a placeholder with an empty code, zero invites and zero
            // privilege is rendered. Registration is started instead of a refresh request, so this
            // branch makes no getUserInfo call.
            userInfo = new UserEntity();
            userInfo.setInvitationCode("");
            userInfo.setInvitationNumber(0);
            userInfo.setVipPrivilege(0);

            refreshView(userInfo);

            CommonApiUtils.userRegister();
        }
    }

    private void refreshView(UserEntity userEntity){
        vipPrivilege = userEntity.getVipPrivilege();
        String vip = "";
        // Three layouts: -1 shows the permanent text and the has-privilege panel. A zero total
        // shows the no-privilege panel and leaves vip empty. Otherwise total and remaining are
        // shown; for example, total 30 and remaining 12 both come out inside red font tags, which
        // Html.fromHtml renders.
        if (vipPrivilege == -1){
            vip = getString(R.string.vip_privilege_forever);
            ll_vip_no_priv.setVisibility(View.GONE);
            ll_vip_has_priv.setVisibility(View.VISIBLE);
            btn_extend_vip.setText(getString(R.string.vip_invite_friend));
            ll_vip_temporary_bg.setBackgroundResource(R.drawable.vip_permanent_bg);
        } else {
            if (userEntity.getTotalVipPrivilege() == 0){
                ll_vip_no_priv.setVisibility(View.VISIBLE);
                ll_vip_has_priv.setVisibility(View.GONE);
            } else {
                ll_vip_no_priv.setVisibility(View.GONE);
                ll_vip_has_priv.setVisibility(View.VISIBLE);
                btn_extend_vip.setText(getString(R.string.vip_priv_extend));
                // If formatting either resource throws, the exception is only printed and vip
                // keeps whatever was built so far. It stays empty if the first call fails.
                try {
                    vip = getString(R.string.vip_privilege, "<font color='#F03B53'>" + userEntity.getTotalVipPrivilege() + "</font>");
                    vip += getString(R.string.vip_privilege_remain, "<font color='#F03B53'>" + userEntity.getVipPrivilege() + "</font>");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        tv_vip_privilege.setText(Html.fromHtml(vip));
        tv_vip_invite_number.setText(Html.fromHtml(getString(R.string.vip_invite_number, "<font color='#F03B53'>" + userEntity.getInvitationNumber() + "</font>")));
        // Saved here so that copy() copies the same code the user sees on screen.
        invitationCode = userEntity.getInvitationCode();
        tv_vip_invite_code.setText(Html.fromHtml(getString(R.string.vip_invite_code, "<font color='#F03B53'>" + invitationCode + "</font>")));
    }

    private void shareInviteCodeDialog() {
        // Reuses the dialog built earlier, skipping the inflate and listener setup.
        if (shareInviteCodeDialog != null) {
            shareInviteCodeDialog.show();
            return;
        }
        shareInviteCodeDialog = new Dialog(this, R.style.BottomDialog);
        View contentView = LayoutInflater.from(this).inflate(R.layout.dialog_share_invite_firend, null);
        shareInviteCodeDialog.setContentView(contentView);
        ImageView ivInviteFb = (ImageView) contentView.findViewById(R.id.iv_invite_fb);
        ImageView ivInviteWh = (ImageView) contentView.findViewById(R.id.iv_invite_wh);
        ImageView ivInviteMore = (ImageView) contentView.findViewById(R.id.iv_invite_more);

        ivInviteFb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each icon passes its own channel number to ShareUtil and then closes the dialog.
                ShareUtil.shareInviteCode(VipUserActivity.this, 0);
                shareInviteCodeDialog.dismiss();
            }
        });
        ivInviteWh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareUtil.shareInviteCode(VipUserActivity.this, 1);
                shareInviteCodeDialog.dismiss();
            }
        });

        ivInviteMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareUtil.shareInviteCode(VipUserActivity.this, 3);
                shareInviteCodeDialog.dismiss();
            }
        });

        // 设置显示位置
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) contentView.getLayoutParams();
        layoutParams.width = getResources().getDisplayMetrics().widthPixels;      // 设置宽度
        contentView.setLayoutParams(layoutParams);

        shareInviteCodeDialog.setCanceledOnTouchOutside(true); //点击外部可取消
        // Without a window the method returns without showing. The dialog stays cached, so the
        // next call shows it through the early return above.
        if (shareInviteCodeDialog.getWindow() == null) {
            return;
        }
        shareInviteCodeDialog.getWindow().setGravity(Gravity.BOTTOM);     //底部显示
        shareInviteCodeDialog.getWindow().setWindowAnimations(R.style.BottomDialog_Animation);    //添加动画
        shareInviteCodeDialog.show();
    }

    /**
     * Created when the field is initialised, so messages are handled on the thread that built the
     * activity. Message 0 carries a UserEntity. It re-renders the screen and logs VD_003 with
     * IS_VIP "0" only when vipPrivilege is 0; so -1 (permanent) and any positive value both log
     * "1". A non-empty inviteeCode is stored in preferences. Returning false leaves the message
     * unmarked as handled.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 0){
                UserEntity entity = (UserEntity) msg.obj;
                if (entity != null){
                    refreshView(entity);
                    Map<String, String> map = new HashMap<>();
                    map.put("IS_VIP", (entity.getVipPrivilege() == 0 ? 0 : 1) + "");
                    UmengEvent.event(CoreApplication.getInstance(), "VD_003", map);
                    if (!TextUtils.isEmpty(entity.inviteeCode)){
                        PrefUtil.saveString(CoreApplication.getInstance(), PrefUtil.KEY_SUC_INVITE_CODE, entity.inviteeCode);
                    }
                }
            }
            return false;
        }
    });


    /**
     * Builds a new Retrofit client with a Gson converter on every call and sends parmMap as the
     * request's parameters. The reply is used only if the activity is not finishing, the body is
     * non-null, resultCode is 0 and result is non-null.
     */
    private void reqUpdateUserInfo(HashMap<String, String> parmMap){
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(IRequest.BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        IRequest request = retrofit.create(IRequest.class);
        Call<ResultUserInfo> call = request.getUserInfo(parmMap);
        call.enqueue(new Callback<ResultUserInfo>() {
            @Override
            public void onResponse(Call<ResultUserInfo> call, Response<ResultUserInfo> response) {
                ResultUserInfo params = response.body();
                // Checked before any use of the body, so a screen that is closing neither saves
                // nor renders the reply.
                if (isFinishing()) {
                    return;
                }
                if (params != null) {
                    if (params.resultCode == 0) {
                        if (params.result != null) {
                            String message = "getUserInfo " + "resultCode: " + params.resultCode  + ", resultMsg: " + params.resultMsg;
                            LogPool.d(TAG, message);
                            UserEntity userEntity = params.result;
                            if (userEntity != null) {
                                LogPool.e(TAG, "saveUserInfo invitationCode: " + userEntity.invitationCode + ", inviteeCode:" + userEntity.inviteeCode);
                                UserEntityDao userDao = GreenDaoManager.getInstance().getSession().getUserEntityDao();
                                try {
                                    // insertOrReplace overwrites the row with the same key, so
                                    // repeated refreshes keep one stored user. If the save throws,
                                    // the message is never sent and the screen keeps its earlier
                                    // values.
                                    userDao.insertOrReplace(userEntity);
                                    // Null after onDestroy; this check is what makes the cleanup
                                    // there take effect.
                                    if (mHandler != null){
                                        Message m = mHandler.obtainMessage(0);
                                        m.obj = userEntity;
                                        mHandler.sendMessage(m);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<ResultUserInfo> call, Throwable t) {
                // A failure is only logged, so the screen keeps the values rendered from the
                // stored user or the placeholder.
                LogPool.e(TAG, "getUserInfo response onFailure: " + t.toString());
            }
        });
    }
}
