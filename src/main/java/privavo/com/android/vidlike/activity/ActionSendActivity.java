/*
 * Receives text shared from another app and normalizes it with UrlUtils.getPatternUrl. If
 * Utils.downloadLinkCheck recognizes the link, a bottom dialog offers to download it; otherwise an
 * unsupported toast appears. finish() runs right after actionSend, so the dialog is built on the
 * application context with an overlay window type instead of the activity's window. getPtName
 * finds a display name for the matched id, used only in the analytics event when download is
 * tapped.
 */
package privavo.com.android.vidlike.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import privavo.com.android.vidlike.R;
import privavo.com.android.vidlike.common.singleton.Configures;
import privavo.com.android.vidlike.greendao.bean.ConfiguresEntity;
import privavo.com.android.vidlike.utils.LogUtil;
import privavo.com.android.vidlike.utils.ToastUtil;
import privavo.com.android.vidlike.utils.UmengEvent;
import privavo.com.android.vidlike.utils.UrlUtils;
import privavo.com.android.vidlike.utils.Utils;

import java.util.List;

import oversea.com.android.app.core.base.CoreApplication;

public class ActionSendActivity extends Activity {
    private static String TAG = "OverSeaLog_ActionSendActivity";
    private Dialog rememberDialog;
    private String ptName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The placeholder view and the immediate finish() make this activity a pass-through; all
        // user interaction happens in the dialog.
        setContentView(new TextView(this));
        actionSend(getIntent());
        finish();
    }

    private void actionSend(Intent intent) {
        String url = intent.getStringExtra(Intent.EXTRA_TEXT);
        LogUtil.d(TAG, "actionSend link: " + url);
        boolean support = false;
        if (!TextUtils.isEmpty(url)) {
            url = UrlUtils.getPatternUrl(url);
            // Ids -0 and -1 mean the link is not supported, and any other id counts as supported
            // and is passed on to the download call. Empty share text skips the check and goes
            // straight to the toast.
            String localPtId = Utils.downloadLinkCheck(getApplicationContext(), url);
            LogUtil.d(TAG, "actionSend configId: " + localPtId);
            if (!localPtId.equals("-0") && !localPtId.equals("-1")) {
                support = true;
                getPtName(localPtId);
                rememberDialog(url, localPtId);
            }
        }
        if (!support) {   //不支持
            ToastUtil.shortToast(getString(R.string.p_no_support_d));
        }
    }

    /**
     * Stores the name of the first Configures entry whose id equals ptId. With no match, or a null
     * or empty list, ptName stays as it was, which is null on a fresh activity.
     */
    private void getPtName(String ptId) {
        if (TextUtils.isEmpty(ptId)) return;
        List<ConfiguresEntity> configures = Configures.getInstance().getConfigures();
        if (configures != null && configures.size() > 0) {
            for (ConfiguresEntity bean : configures) {
                if (ptId.equals(bean.getId())) {
                    ptName = bean.getName();
                    return;
                }
            }
        }
    }

    private void rememberDialog(final String link, final String configId) {
        rememberDialog = new Dialog(CoreApplication.getInstance(), R.style.BottomDialog);
        View mView = LayoutInflater.from(this).inflate(R.layout.dialog_remember_download, null);
        rememberDialog.setContentView(mView);
        EditText et_d_text = (EditText) mView.findViewById(R.id.et_d_text);
        Button now = (Button) mView.findViewById(R.id.bt_a_download_now);
        Button cancel = (Button) mView.findViewById(R.id.bt_a_download_cancel);
        cancel.setVisibility(View.VISIBLE);
        et_d_text.setText(link);
        // Starts the download with the link as received, not with the EditText contents. VD_048
        // carries the source name only when getPtName found one.
        now.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.regularUrl(link, configId, 0);
                rememberDialog.dismiss();
                if (!TextUtils.isEmpty(ptName)) {
                    UmengEvent.event(getApplicationContext(), "VD_048", "Sdownload_source", ptName);
                }
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rememberDialog.dismiss();
            }
        });
        // Runs on every dismissal, whether by download, cancel, outside touch or back, and always
        // logs yes_or_not as 1.
        rememberDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                LogUtil.d(TAG, "rememberDialog DismissListener");
                UmengEvent.event(ActionSendActivity.this, "VD_016", "yes_or_not", "1");
            }
        });

        // Valid only after setContentView, because mView was inflated without a parent and gets
        // margin layout params once the dialog's content frame adds it. The full screen width
        // makes the sheet span the bottom edge.
        android.view.ViewGroup.MarginLayoutParams lp = (android.view.ViewGroup.MarginLayoutParams) mView.getLayoutParams();
        lp.width = getResources().getDisplayMetrics().widthPixels;
        mView.setLayoutParams(lp);
        rememberDialog.setCanceledOnTouchOutside(true);
        // With no window, neither the dialog nor the download starts.
        if (rememberDialog.getWindow() != null) {
            rememberDialog.getWindow().setGravity(Gravity.BOTTOM);//可以设置显示的位置
            rememberDialog.getWindow().setWindowAnimations(R.style.BottomDialog_Animation);//添加动画
            // TYPE_APPLICATION_OVERLAY exists only from API 26 (O); API 23 to 25 use TYPE_PHONE,
            // and older releases use TYPE_TOAST.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                rememberDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                rememberDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_PHONE);
            } else {
                rememberDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_TOAST);
            }
            // show() can throw when the overlay window cannot be added. The shared link is then
            // downloaded without the dialog.
            try {
                rememberDialog.show();
            } catch (Exception ex) {
                ex.printStackTrace();
                Utils.regularUrl(link, configId, 0);
            }
        }
    }
}
