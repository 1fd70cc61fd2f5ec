/*
 * Shows a guide screen with links to a permission guide and a video guide, and lets a user who has
 * not yet redeemed an invitation code enter one. At start, the redeemed code is read from
 * preferences, with the stored user's inviteeCode as a fallback. If a code exists, the entry
 * button is hidden and a notice naming the code is shown. Entering a code opens a dialog, built
 * once, that posts the code through CommonApiUtils.postShareAdd. The result comes back to
 * mHandler, which closes the loading dialog and shows a toast; on success it also saves the code
 * and switches the screen to the redeemed state.
 */
package privavo.com.android.vidlike.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import privavo.com.android.vidlike.R;
import privavo.com.android.vidlike.common.CommonApiUtils;
import privavo.com.android.vidlike.greendao.bean.UserEntity;
import privavo.com.android.vidlike.utils.PrefUtil;
import privavo.com.android.vidlike.utils.ToastUtil;

import java.util.HashMap;

public class UserGuideActivity extends BaseActivity implements View.OnClickListener{
    private static String TAG = "OverSeaLog_UserGuideActivity";
    private Button btn_permission;
    private Button btn_invitation_code;
    private ImageView iv_video_guide;
    private TextView tv_vip_invite_notice;
    private Dialog inviteDialog;
    private String invitationCode;
    private Dialog loadingDialog;

    /**
     * Receives the invitation result. An arg1 of 0 counts as success and replaces the toast text
     * with the success string; any other code shows the text carried in obj. The loading dialog is
     * closed in both cases.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            dismissDialog();
            int code = msg.arg1;
            String toastMsg = (String) msg.obj;
            if (code == 0) {
                toastMsg = getString(R.string.g_invitation_suc);
                if (inviteDialog != null) {
                    inviteDialog.dismiss();
                }
                // Saving the code here means the next visit starts directly in the redeemed state
                // through initView.
                PrefUtil.saveString(UserGuideActivity.this, PrefUtil.KEY_SUC_INVITE_CODE,invitationCode);
                hasInvitation(invitationCode);
            }
            ToastUtil.shortToast(toastMsg);
            return false;
        }
    });


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_guide);
        setTitleMiddle(getString(R.string.menu_user_guide), "UserGuideActivity");
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mHandler != null) {
            // Drops result messages still queued, so none of them is handled after the activity is
            // gone.
            mHandler.removeCallbacksAndMessages(null);
        }
        if (inviteDialog != null && inviteDialog.isShowing()) {
            inviteDialog.dismiss();
        }
        // Clearing the reference lets the dialog and its inflated view be collected along with the
        // activity.
        inviteDialog = null;
    }

    private void initView(){
        btn_permission = (Button)findViewById(R.id.btn_permission);
        btn_invitation_code = (Button)findViewById(R.id.btn_invitation_code);
        iv_video_guide = (ImageView)findViewById(R.id.iv_video_guide);
        tv_vip_invite_notice = (TextView)findViewById(R.id.tv_vip_invite_notice);

        btn_permission.setOnClickListener(this);
        iv_video_guide.setOnClickListener(this);
        // Preferences take priority over the user record. The record's inviteeCode is copied into
        // preferences only when it is non-empty, so an empty value keeps the entry button active.
        String inviteCode = PrefUtil.getString(this, PrefUtil.KEY_SUC_INVITE_CODE);
        if (TextUtils.isEmpty(inviteCode)) {
            UserEntity user = CommonApiUtils.getUserInfo();
            if (user != null) {
                inviteCode = user.getInviteeCode();
                if (!TextUtils.isEmpty(inviteCode)) {
                    PrefUtil.saveString(UserGuideActivity.this, PrefUtil.KEY_SUC_INVITE_CODE,inviteCode);
                }
            }
        }

        // The click listener is attached only when no code is known, so the button does nothing
        // once a code has been redeemed.
        if (TextUtils.isEmpty(inviteCode)) {
            btn_invitation_code.setOnClickListener(this);
        } else {
            hasInvitation(inviteCode);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == btn_permission.getId()) {
            Intent intent1 = new Intent(this, PermissionActivity.class);
            this.startActivity(intent1);
        } else if (v.getId() == btn_invitation_code.getId()) {
            showDialog();
        } else if (v.getId() == iv_video_guide.getId()) {
            Intent intent = new Intent(this, VideoGuideActivity.class);
            this.startActivity(intent);
        }
    }

    private void hasInvitation(String inviteCode) {
        btn_invitation_code.setVisibility(View.GONE);
        tv_vip_invite_notice.setText(this.getString(R.string.i_invite_suc_notice, inviteCode));
    }

    /**
     * Builds the invitation dialog once and reuses it afterwards, so text typed earlier is still
     * in the field when the dialog is reopened.
     */
    private void showDialog() {
        if (inviteDialog != null) {
            inviteDialog.show();
            return;
        }
        inviteDialog = new Dialog(UserGuideActivity.this);
        View view = getLayoutInflater().inflate(R.layout.dialog_invite, null);

        final EditText editText = (EditText) view.findViewById(R.id.et_d_text);
        Button cancelButton = (Button) view.findViewById(R.id.bt_i_cancel);
        Button inviteButton = (Button) view.findViewById(R.id.bt_inite);

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                inviteDialog.dismiss();
            }
        });

        inviteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String enteredCode = editText.getText().toString();
                // Only codes of exactly six characters are sent. For example, "AB12CD" is posted,
                // while "AB12C" only shows the notice toast.
                if (!TextUtils.isEmpty(enteredCode) && enteredCode.length() == 6) {
                    loadingDialog();
                    // Keeping the code in the field lets mHandler save the same value once the
                    // server reports success.
                    invitationCode = enteredCode;
                    HashMap<String, String> params = new HashMap<String, String>();
                    // The user token stored in preferences is sent as downloadUserId.
                    String userId = PrefUtil.getString(getApplicationContext(), PrefUtil.KEY_USER_TOKEN);
                    params.put("downloadUserId", userId);
                    params.put("invitationCode", invitationCode);
                    CommonApiUtils.postShareAdd(params, mHandler);
                } else {
                    ToastUtil.shortToast(getString(R.string.g_invitation_notice));
                }
            }
        });
        // The no-title feature has to be requested before setContentView, because Android rejects
        // the request once content has been added.
        inviteDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        inviteDialog.setContentView(view);
        inviteDialog.show();
    }

    /**
     * Shows a loading dialog that is created once and reused. Touching outside it does not dismiss
     * it, so it stays up until dismissDialog runs from mHandler.
     */
    public void loadingDialog() {
        if (loadingDialog != null) {
            loadingDialog.show();
            return;
        }
        loadingDialog = new Dialog(UserGuideActivity.this);
        View view = getLayoutInflater().inflate(R.layout.dialog_loading_wm, null);
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        loadingDialog.setContentView(view);
        loadingDialog.show();
    }

    /**
     * Does nothing if the loading dialog was never created.
     */
    private void dismissDialog() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

}
