/*
 * Shows a VIP privilege screen whose one button depends on the vipPrivilege extra read in
 * initView. A value of -1 labels the button for inviting friends and opens a bottom share dialog.
 * Any other value, including the default 0 when the extra is absent, labels it for extending and
 * opens VipInviteActivity. The share dialog is created once and kept in a field for reuse.
 */
package privavo.com.android.vidlike.activity.vip;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import privavo.com.android.vidlike.R;
import privavo.com.android.vidlike.activity.BaseActivity;
import privavo.com.android.vidlike.utils.ShareUtil;

/**
 * Vip特权类型
 */
public class VipPrivilegeActivity extends BaseActivity implements View.OnClickListener {

    private Button btn_get_vip_free;
    /**
     * Read from the intent extra. It stays 0 if the intent is null or lacks the extra, and only -1
     * is treated specially.
     */
    private int vipPrivilege;
    private Dialog shareInviteCodeDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vip_privilege);
        setTitleMiddle(getString(R.string.menu_update_vip), "VipPrivilegeActivity");
        initView();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == btn_get_vip_free.getId()) {//去领取vip特权
            if (vipPrivilege == -1) {//去邀请好友
                shareInviteCodeDialog();
            } else {
                startActivity(new Intent(this, VipInviteActivity.class));
            }

        }
    }

    private void initView() {
        Intent intent = getIntent();
        if (intent != null) {
            vipPrivilege = intent.getIntExtra("vipPrivilege", 0);
        }
        btn_get_vip_free = (Button) findViewById(R.id.btn_get_vip_free);
        if (vipPrivilege == -1) {
            btn_get_vip_free.setText(getString(R.string.vip_invite_friend));
        } else {
            btn_get_vip_free.setText(getString(R.string.vip_priv_extend));
        }

        btn_get_vip_free.setOnClickListener(this);
    }

    private void shareInviteCodeDialog() {
        // Unlike in VipInviteActivity, the dialog is built once and later calls just show it
        // again, so its listeners and layout are reused.
        if (shareInviteCodeDialog != null) {
            shareInviteCodeDialog.show();
            return;
        }

        shareInviteCodeDialog = new Dialog(this, R.style.BottomDialog);
        View inflate = LayoutInflater.from(this).inflate(R.layout.dialog_share_invite_firend, null);
        shareInviteCodeDialog.setContentView(inflate);

        ImageView iv_invite_fb = (ImageView) inflate.findViewById(R.id.iv_invite_fb);
        ImageView iv_invite_wh = (ImageView) inflate.findViewById(R.id.iv_invite_wh);
        ImageView iv_invite_more = (ImageView) inflate.findViewById(R.id.iv_invite_more);

        // Share types 0, 1 and 3 go to ShareUtil.shareInviteCode before the dialog closes. The
        // dialog is dismissed but kept, so it can be shown again.
        iv_invite_fb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareUtil.shareInviteCode(VipPrivilegeActivity.this, 0);
                shareInviteCodeDialog.dismiss();
            }
        });

        iv_invite_wh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareUtil.shareInviteCode(VipPrivilegeActivity.this, 1);
                shareInviteCodeDialog.dismiss();
            }
        });

        iv_invite_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareUtil.shareInviteCode(VipPrivilegeActivity.this, 3);
                shareInviteCodeDialog.dismiss();
            }
        });

        // The view was inflated without a parent, so its layout params exist only after
        // setContentView has attached it. The width is then set to the full screen width.
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) inflate.getLayoutParams();
        layoutParams.width = getResources().getDisplayMetrics().widthPixels;
        inflate.setLayoutParams(layoutParams);
        shareInviteCodeDialog.setCanceledOnTouchOutside(true);

        // With no window the first show is skipped, but the dialog is still stored, so the next
        // tap reaches the early show() above.
        if (shareInviteCodeDialog.getWindow() == null) {
            return;
        }

        shareInviteCodeDialog.getWindow().setGravity(Gravity.BOTTOM);
        shareInviteCodeDialog.getWindow().setWindowAnimations(R.style.BottomDialog_Animation);
        shareInviteCodeDialog.show();

    }
}
