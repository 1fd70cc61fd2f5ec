/*
 * Shows the user's invitation code and lets the user copy it or share it through a bottom dialog.
 * On creation the code is read from CommonApiUtils.getUserInfo and kept in invitationCode by
 * refreshView, and both the text view and copy depend on that field. When no user is stored, an
 * empty code is shown and registration is requested. shareApp and getFullPackageName pick a target
 * app for sharing by matching package names.
 */
package privavo.com.android.vidlike.activity.vip;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import privavo.com.android.vidlike.R;
import privavo.com.android.vidlike.activity.BaseActivity;
import privavo.com.android.vidlike.common.CommonApiUtils;
import privavo.com.android.vidlike.greendao.bean.UserEntity;
import privavo.com.android.vidlike.utils.ShareUtil;
import privavo.com.android.vidlike.utils.ToastUtil;

import java.util.List;

/**
 * 邀请好友界面
 */
public class VipInviteActivity extends BaseActivity implements View.OnClickListener {

    private Button btn_invite_friend;
    /**
     * Set only by refreshView. It is an empty string when no user was stored, and then copy leaves
     * the clipboard untouched.
     */
    private String invitationCode;
    private TextView tv_vip_invite_code;
    private Button bt_copy;
    /**
     * Holds the latest share dialog, or null after onDestroy. A new instance replaces it each time
     * the dialog is opened while not showing.
     */
    private Dialog shareInviteCodeDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vip_invite);
        setTitleMiddle(getString(R.string.vip_priv_get_title), "VipInviteActivity");
        initView();
        initData();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == btn_invite_friend.getId()) {// 邀请码分享
            //分享邀请码
            shareInviteCodeDialog();
        } else if (v.getId() == bt_copy.getId()) {// 复制邀请码
            copy();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing a dialog that is still showing keeps its window from outliving the activity.
        if (shareInviteCodeDialog != null && shareInviteCodeDialog.isShowing()) {
            shareInviteCodeDialog.dismiss();
        }
        shareInviteCodeDialog = null;
    }

    private void initView() {
        btn_invite_friend = (Button) findViewById(R.id.btn_invite_friend);
        bt_copy = (Button) findViewById(R.id.bt_copy);
        tv_vip_invite_code = (TextView) findViewById(R.id.tv_vip_invite_code);
        bt_copy.setOnClickListener(this);
        btn_invite_friend.setOnClickListener(this);
    }


    private void initData() {
        getUserInfo();
    }

    private void getUserInfo() {
        UserEntity userEntity = CommonApiUtils.getUserInfo();
        if (userEntity != null) {
            //显示邀请码
            refreshView(userEntity);
        } else {
            //提高健壮性
            UserEntity entity = new UserEntity();
            // With no stored user, an entity with an empty code and zero counts is displayed, then
            // CommonApiUtils.userRegister is called. Nothing in this class redraws the code
            // afterwards.
            entity.setInvitationCode("");
            entity.setInvitationNumber(0);
            entity.setVipPrivilege(0);
            refreshView(entity);
            CommonApiUtils.userRegister();
        }
    }


    private void refreshView(UserEntity userEntity) {
        this.invitationCode = userEntity.getInvitationCode();
        // The code is wrapped in a red font tag, inserted into the vip_invite_code string and
        // parsed as HTML. For example, code AB12 becomes <font color='#F03B53'>AB12</font> inside
        // the formatted text.
        tv_vip_invite_code.setText(Html.fromHtml(getString(R.string.vip_invite_code, "<font color='#F03B53'>" + invitationCode + "</font>")));
    }


    // 拷贝邀请码
    private void copy() {
        // An empty or null code skips the clipboard, and the null check tolerates a missing
        // clipboard service. The success toast below is shown in every case.
        if (!TextUtils.isEmpty(invitationCode)) {
            ClipboardManager aClipboardManager = (ClipboardManager) this.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData aClipData = ClipData.newPlainText("Label", invitationCode);
            if (aClipboardManager != null) {
                aClipboardManager.setPrimaryClip(aClipData);
            }
        }
        ToastUtil.shortToast(getString(R.string.i_copy_success));
    }

    private void shareInviteCodeDialog() {
        // Returns early once the activity is finishing, so no dialog is attached to a closing
        // activity.
        if (isFinishing()) {
            return;
        }

        // Acts as a toggle: calling this again while the dialog is visible closes it instead of
        // opening another.
        if (shareInviteCodeDialog != null && shareInviteCodeDialog.isShowing()) {
            shareInviteCodeDialog.dismiss();
            return;
        }

        shareInviteCodeDialog = new Dialog(this, R.style.BottomDialog);
        View inflate = LayoutInflater.from(this).inflate(R.layout.dialog_share_invite_firend, null);
        shareInviteCodeDialog.setContentView(inflate);

        ImageView iv_invite_fb = (ImageView) inflate.findViewById(R.id.iv_invite_fb);
        ImageView iv_invite_wh = (ImageView) inflate.findViewById(R.id.iv_invite_wh);
        ImageView iv_invite_more = (ImageView) inflate.findViewById(R.id.iv_invite_more);

        // Each icon passes its share type (0, 1 or 3) to ShareUtil.shareInviteCode and then closes
        // the dialog.
        iv_invite_fb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareUtil.shareInviteCode(VipInviteActivity.this, 0);
                shareInviteCodeDialog.dismiss();
            }
        });

        iv_invite_wh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareUtil.shareInviteCode(VipInviteActivity.this, 1);
                shareInviteCodeDialog.dismiss();
            }
        });

        iv_invite_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareUtil.shareInviteCode(VipInviteActivity.this, 3);
                shareInviteCodeDialog.dismiss();
            }
        });

        // The root was inflated with a null parent, so it has layout params only after
        // setContentView above attaches it. Its width is then forced to the full screen width in
        // pixels.
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) inflate.getLayoutParams();
        layoutParams.width = getResources().getDisplayMetrics().widthPixels;
        inflate.setLayoutParams(layoutParams);
        shareInviteCodeDialog.setCanceledOnTouchOutside(true);

        // If the dialog has no window, it is built but never shown.
        if (shareInviteCodeDialog.getWindow() == null) {
            return;
        }

        shareInviteCodeDialog.getWindow().setGravity(Gravity.BOTTOM);
        shareInviteCodeDialog.getWindow().setWindowAnimations(R.style.BottomDialog_Animation);
        shareInviteCodeDialog.show();
    }

    /**
     * shareType 3 sends through a chooser with no target package. Type 1 selects the second
     * package string, and any other value selects the first. If the chosen package is not found, a
     * toast with appName is shown and nothing is sent. For example, shareType 0 with no match
     * shows the toast and returns.
     */
    private void shareApp(int shareType) {
        String fullPackageName = null;
        String appName = null;
        if (shareType != 3) {
            String coolSearchPackage = "com.facebook.katana";
            appName = "FaceBook";
            if (shareType == 1) {
                coolSearchPackage = "com.whatsapp";
                appName = "WhatsApp";
            }
            fullPackageName = getFullPackageName(coolSearchPackage);

            if (TextUtils.isEmpty(fullPackageName)) {
                ToastUtil.shortToast(getString(R.string.s_uninstall_msg, appName));
                return;
            }
        }

        Intent intent = new Intent(Intent.ACTION_SEND);

        if (shareType != 3) {
            if (!TextUtils.isEmpty(fullPackageName)) {
                intent.setPackage(fullPackageName);
            }
        }

        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, ShareUtil.getShareAppContent());
        try {
            // The intent goes through a chooser even when a package is set, and a launch failure
            // is only logged.
            startActivity(Intent.createChooser(intent, getString(R.string.str_share)));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Lists activities that accept a plain-text ACTION_SEND. Returns the package of the first
     * whose lowercased package or class name contains the given string, or null when nothing
     * matches or the list is empty.
     */
    private String getFullPackageName(String packageName) {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        List<ResolveInfo> resInfos = getPackageManager().queryIntentActivities(shareIntent, 0);
        if (!resInfos.isEmpty()) {
            for (ResolveInfo info : resInfos) {
                if (info.activityInfo.packageName.toLowerCase().contains(packageName)
                        || info.activityInfo.name.toLowerCase().contains(packageName)) {
                    return info.activityInfo.packageName;
                }
            }
        }
        return null;
    }
}
