/*
 * Runs a settings screen that loads saved preferences into switches, radio icons and a quality
 * label, and writes user changes back through PrefUtil. Row clicks either open another screen for
 * a result or switch the quick-download mode among three values kept under KEY_DOWN_QUICK_TYPE.
 * Switching between copy-link and floating-ball mode first asks through a confirm dialog. The
 * floating-ball mode also needs overlay permission, so the permission screen's result is checked
 * again in onActivityResult. The Wi-Fi-only and file-scan switches open confirm dialogs whose
 * buttons save the choice or set the switch back, using the fields wifiOpen, clickCancel and
 * quickDownType.
 */
package privavo.com.android.vidlike.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import privavo.com.android.vidlike.R;
import privavo.com.android.vidlike.activity.vip.VipUserActivity;
import privavo.com.android.vidlike.download.MyDownloadManager;
import privavo.com.android.vidlike.utils.NetUtil;
import privavo.com.android.vidlike.utils.PermissionHelper;
import privavo.com.android.vidlike.utils.PrefUtil;
import privavo.com.android.vidlike.utils.UmengEvent;

import java.util.HashMap;

import oversea.com.android.app.core.base.CoreApplication;
import oversea.com.android.app.core.log.LogPool;

/**
 * Settings screen and the click handler for every settings row; each dialog is built on first use
 * and then reused.
 */
public class SettingsActivity extends BaseActivity implements View.OnClickListener {

    private static String TAG = "OverSeaLog_SettingsActivity";
    private RelativeLayout rl_fb_clear_set, rl_language_set, rl_feedback, rl_about, rl_vip_set, rl_quick_copy_down, rl_float_ball_down, rl_manual_down;
    private TextView tv_fb_clear_value, tv_quick_copy_down;
    private View v_red_tip_update;
    private Switch st_wifi_down, st_scane_sd_file;
    private ImageView iv_radio_quick_copy_down, iv_radio_float_ball_down, iv_radio_manual_down, iv_fast_hot;
    /**
     * Each dialog is created once, on first show, and then shown again as it is, so its button
     * listeners are attached only once.
     */
    private Dialog wifiDialog, filterCloseDialog, filterOpenDialog, quickDownDialog;
    private TextView tv_dialog_title;
    /**
     * Title of the Wi-Fi dialog, kept so the text can change when the reused dialog is shown
     * again.
     */
    TextView tv_wifi_dialog_title;
    private View ve_red_dian;
    private int quickDownType;//1:复制链接快速下载     2:悬浮窗快速下载    0:手动快速下载

    /**
     * The views are wired in initView, which runs after setContentView so that findViewById can
     * find them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        setTitleMiddle(getString(R.string.menu_setting), "SettingsActivity");
        initView();
    }

    /**
     * Navigation rows build an Intent that is launched at the end; quick-mode rows change
     * preferences and radio icons in place and only set an Intent when overlay permission is
     * missing.
     */
    @Override
    public void onClick(View view) {
        // Stays null for rows that are handled in place, so nothing is launched for them.
        Intent intent = null;
        if (view.getId() == rl_fb_clear_set.getId()) {
            intent = new Intent(this, FBQualityActivity.class);
        } else if (view.getId() == rl_language_set.getId()) {
            intent = new Intent(this, LanguageSettingActivity.class);
        } else if (view.getId() == rl_vip_set.getId()) {
            intent = new Intent(this, VipUserActivity.class);
            UmengEvent.event(this, "VD_003");
        } else if (view.getId() == rl_feedback.getId()) {
            intent = new Intent(this, FeedBackActivity.class);
            UmengEvent.event(this, "VD_008");
        } else if (view.getId() == rl_about.getId()) {
            intent = new Intent(this, AboutActivity.class);
            UmengEvent.event(this, "VD_010");
            // A second event is sent only while the new-version flag is set.
            if (PrefUtil.getBoolean(getApplicationContext(), PrefUtil.KEY_HAS_NEW_APP_VERSION)) {
                UmengEvent.event(getApplicationContext(), "VD_057");
            }
        }else if (view.getId() == rl_quick_copy_down.getId()) {
            int savedQuickType = PrefUtil.getInt(this, PrefUtil.KEY_DOWN_QUICK_TYPE);
            // quickDownType tells the shared dialog which mode its OK button should apply.
            if (savedQuickType == 2) {
                quickDownType = 1;
                quickDownDialogShow();
            } else {
                PrefUtil.saveInt(this, PrefUtil.KEY_DOWN_QUICK_TYPE, 1);
                iv_radio_quick_copy_down.setImageResource(R.drawable.radio_checked);
                iv_radio_float_ball_down.setImageResource(R.drawable.radio_unchecked);
                iv_radio_manual_down.setImageResource(R.drawable.radio_unchecked);
            }
            // The events are sent only when the previous mode was manual (0), whichever branch ran
            // above.
            if (savedQuickType == 0) {
                UmengEvent.event(this, "VD_084");
                UmengEvent.fbEvent(CoreApplication.getInstance(), "Autosave");
            }

        } else if (view.getId() == rl_float_ball_down.getId()) {

            int savedQuickType = PrefUtil.getInt(SettingsActivity.this, PrefUtil.KEY_DOWN_QUICK_TYPE);
            // Mirror of the copy-link row: switching away from copy-link mode (1) goes through the
            // confirm dialog first.
            if (savedQuickType == 1) {
                quickDownType = 2;
                quickDownDialogShow();
            } else {
                // Floating-ball mode is saved only when overlay permission is already granted;
                // otherwise the permission screen opens and onActivityResult finishes the switch.
                if (PermissionHelper.checkCanDrawOverlaysPer(this)) {
                    PrefUtil.saveInt(this, PrefUtil.KEY_DOWN_QUICK_TYPE, 2);
                    iv_radio_quick_copy_down.setImageResource(R.drawable.radio_unchecked);
                    iv_radio_float_ball_down.setImageResource(R.drawable.radio_checked);
                    iv_radio_manual_down.setImageResource(R.drawable.radio_unchecked);
                } else {
                    // Started with request code 1, the same code used for every launch from this
                    // handler.
                    intent = new Intent(this, PermissionActivity.class);
                    intent.putExtra("from", true);
                }
            }
            // As above, sent only when the previous mode was manual.
            if (savedQuickType == 0) {
                UmengEvent.event(this, "VD_085");
            }

        } else if (view.getId() == rl_manual_down.getId()) {
            // Manual mode needs no confirmation or permission, so it is set, shown and saved at
            // once.
            quickDownType = 0;
            iv_radio_manual_down.setImageResource(R.drawable.radio_checked);
            iv_radio_quick_copy_down.setImageResource(R.drawable.radio_unchecked);
            iv_radio_float_ball_down.setImageResource(R.drawable.radio_unchecked);
            PrefUtil.saveInt(this, PrefUtil.KEY_DOWN_QUICK_TYPE, 0);
        }


        // One request code serves every launched screen, so onActivityResult tells them apart only
        // by result code.
        if (intent != null) {
            startActivityForResult(intent, 1);
        }
    }

    /**
     * Any RESULT_OK result is read as a quality value; other results with request code 1 mean a
     * return from the permission screen.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A missing "qValue" extra gives 2, which setFBQualityData shows as "middle".
        if (resultCode == RESULT_OK) {
            setFBQualityData(data.getIntExtra("qValue", 2));
        } else if (requestCode == 1) {//跳到权限授予页返回
            // Floating-ball mode is applied only if the user actually granted overlay permission;
            // if not, the previous selection stays.
            if (PermissionHelper.checkCanDrawOverlaysPer(this)) {
                iv_radio_quick_copy_down.setImageResource(R.drawable.radio_unchecked);
                iv_radio_manual_down.setImageResource(R.drawable.radio_unchecked);
                iv_radio_float_ball_down.setImageResource(R.drawable.radio_checked);
                PrefUtil.saveInt(this, PrefUtil.KEY_DOWN_QUICK_TYPE, 2);
            }
        }
    }

    /**
     * Binds the views, restores the saved switch and radio states, then attaches the listeners.
     */
    private void initView() {
        tv_fb_clear_value = (TextView) findViewById(R.id.tv_fb_clear_value);
        rl_fb_clear_set = (RelativeLayout) findViewById(R.id.rl_fb_clear_set);
        rl_language_set = (RelativeLayout) findViewById(R.id.rl_language_set);
        rl_vip_set = (RelativeLayout) findViewById(R.id.rl_vip_set);
        rl_feedback = (RelativeLayout) findViewById(R.id.rl_feedback);
        rl_about = (RelativeLayout) findViewById(R.id.rl_about);
        st_wifi_down = (Switch) findViewById(R.id.st_wifi_down);
        st_scane_sd_file = (Switch) findViewById(R.id.st_scane_sd_file);
        rl_quick_copy_down = (RelativeLayout) findViewById(R.id.rl_quick_copy_down);
        rl_float_ball_down = (RelativeLayout) findViewById(R.id.rl_float_ball_down);
        rl_manual_down = (RelativeLayout) findViewById(R.id.rl_manual_down);
        v_red_tip_update = findViewById(R.id.v_red_tip_update);
        iv_radio_quick_copy_down = (ImageView) findViewById(R.id.iv_radio_quick_copy_down);
        iv_radio_float_ball_down = (ImageView) findViewById(R.id.iv_radio_float_ball_down);
        iv_radio_manual_down = (ImageView) findViewById(R.id.iv_radio_manual_down);
        tv_quick_copy_down = (TextView) findViewById(R.id.tv_quick_copy_down);
        iv_fast_hot = (ImageView) findViewById(R.id.iv_fast_hot);
        ve_red_dian = findViewById(R.id.ve_red_dian);

        // Both switches are set before their listeners are attached, so restoring saved values
        // opens no confirm dialog.
        st_scane_sd_file.setChecked(PrefUtil.getBoolean(getApplicationContext(), PrefUtil.KEY_FILTER_TURN_ON));
        st_wifi_down.setChecked(PrefUtil.getBoolean(this, PrefUtil.KEY_ONLY_WIFI_DOWN));
        // Both directions open the same dialog; wifiOpen, set first, decides its title and what
        // its buttons do.
        st_wifi_down.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                LogPool.d(TAG, "st_wifi_down onCheckedChanged: " + isChecked);
                // Must be set before wifiConfirmDialog runs, since the dialog reads it for both
                // the title and the button actions.
                wifiOpen = isChecked;
                if (isChecked) {
                    wifiConfirmDialog();
                } else {
                    wifiConfirmDialog();
                }
            }
        });

        // Turning the switch on saves at once and only shows an info dialog; turning it off waits
        // for confirmation in the close dialog.
        st_scane_sd_file.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                LogPool.d(TAG, "st_filter onCheckedChanged: " + isChecked);

                if (isChecked) {
                    // Set when Cancel in the close dialog turns the switch back on; returning here
                    // stops that programmatic re-check from saving again and opening the info
                    // dialog.
                    if (clickCancel) return;

                    // Saved before the info dialog appears, because that dialog offers no way to
                    // undo.
                    PrefUtil.saveBoolean(getApplicationContext(), PrefUtil.KEY_FILTER_TURN_ON, true);
                    filterOpenConfirmDialogShow();
                    UmengEvent.event(getApplicationContext(), "VD_047", "scan", "1");

                } else {

                    filterCloseConfirmDialogShow();

                }

            }
        });

        // All eight rows share this activity's onClick, which tells them apart by view id.
        rl_fb_clear_set.setOnClickListener(this);
        rl_language_set.setOnClickListener(this);
        rl_vip_set.setOnClickListener(this);
        rl_feedback.setOnClickListener(this);
        rl_about.setOnClickListener(this);
        rl_quick_copy_down.setOnClickListener(this);
        rl_float_ball_down.setOnClickListener(this);
        rl_manual_down.setOnClickListener(this);

        // A missing quality value defaults to 2, shown as "middle".
        int value = PrefUtil.getInt(this, PrefUtil.KEY_VIDEO_DOWN_QUALITY, 2);
        setFBQualityData(value);
        int savedQuickType = PrefUtil.getInt(this, PrefUtil.KEY_DOWN_QUICK_TYPE);

        // The hint icon and dot are shown by default and hidden only when copy-link mode (1) is
        // already chosen.
        iv_fast_hot.setVisibility(View.VISIBLE);
        ve_red_dian.setVisibility(View.VISIBLE);

        // The layout's unchecked icons are left as they are; only the saved mode's icon is set to
        // checked. A saved value outside 0 to 2 leaves all three unchecked.
        if (savedQuickType == 1) {
            iv_radio_quick_copy_down.setImageResource(R.drawable.radio_checked);
            iv_fast_hot.setVisibility(View.GONE);
            ve_red_dian.setVisibility(View.GONE);
        } else if (savedQuickType == 2) {
            // Overlay permission can be revoked outside the app, so floating-ball mode is checked
            // again on each load.
            if (PermissionHelper.checkCanDrawOverlaysPer(this)) {
                iv_radio_float_ball_down.setImageResource(R.drawable.radio_checked);
            } else {
                iv_radio_manual_down.setImageResource(R.drawable.radio_checked);
                // Without the permission the saved mode falls back to manual (0), so the stored
                // value matches what is shown.
                PrefUtil.saveInt(this, PrefUtil.KEY_DOWN_QUICK_TYPE, 0);
            }

        } else if (savedQuickType == 0) {
            iv_radio_manual_down.setImageResource(R.drawable.radio_checked);
        }

    }

    /**
     * Maps the stored quality number to a label: 1 gives "low", 3 gives "high", and any other
     * value, such as the default 2, gives "middle".
     */
    private void setFBQualityData(int value) {
        String quality;
        if (value == 1) {
            quality = "low";
        } else if (value == 3) {
            quality = "high";
        } else {
            quality = "middle";
        }
        tv_fb_clear_value.setText(quality);
    }

    /**
     * Runs only after OK in the Wi-Fi dialog, when the switch was turned on.
     */
    private void turnOn() {
        PrefUtil.saveBoolean(getApplicationContext(), PrefUtil.KEY_ONLY_WIFI_DOWN, true);
        HashMap<String, String> umap = new HashMap<>();
        umap.put("wifi_only", "1");
        UmengEvent.event(CoreApplication.getInstance(), "VD_026", umap);


        // If the current connection is mobile data, running downloads are paused at once to
        // respect the new Wi-Fi-only rule.
        if (NetUtil.isMobileConented()) {
            MyDownloadManager.getInstance().pauseAll();
        }
    }

    /**
     * Runs after OK in the Wi-Fi dialog when the switch was turned off; the switch is then already
     * unchecked, so setChecked(false) leaves it as it is.
     */
    private void turnOff() {
        st_wifi_down.setChecked(false);
        PrefUtil.saveBoolean(getApplicationContext(), PrefUtil.KEY_ONLY_WIFI_DOWN, false);
        HashMap<String, String> umap = new HashMap<>();
        umap.put("wifi_only", "0");
        UmengEvent.event(CoreApplication.getInstance(), "VD_026", umap);
        // The download manager check is called only when some network is connected.
        if (NetUtil.isNetworkConnected()) {
            MyDownloadManager.getInstance().checkWifiDownload();
        }

    }

    /**
     * Last state the user picked on the Wi-Fi switch, read by the dialog title and both dialog
     * buttons.
     */
    private boolean wifiOpen;

    /**
     * Builds the Wi-Fi dialog on first call; later calls refresh the title for the current
     * wifiOpen and show the same dialog again.
     */
    public void wifiConfirmDialog() {
        if (wifiDialog != null) {
            if (wifiOpen) {
                tv_wifi_dialog_title.setText(getString(R.string.text_no_wifi_down));
            } else {
                tv_wifi_dialog_title.setText(getString(R.string.wifi_confirm));
            }
            wifiDialog.show();
            return;
        }
        // Built only once; the button listeners below read wifiOpen when clicked, so they stay
        // correct on later shows.
        wifiDialog = new Dialog(SettingsActivity.this);

        View contentView = getLayoutInflater().inflate(R.layout.dialog_confirm, null);

        Button bt_d_cancel = (Button) contentView.findViewById(R.id.bt_d_cancel);
        Button bt_d_ok = (Button) contentView.findViewById(R.id.bt_d_ok);
        tv_wifi_dialog_title = contentView.findViewById(R.id.tv_dialog_title);
        if (wifiOpen) {
            tv_wifi_dialog_title.setText(getString(R.string.text_no_wifi_down));
        } else {
            tv_wifi_dialog_title.setText(getString(R.string.wifi_confirm));
        }
        // Cancel puts the switch back to its state before the user's change, which is the opposite
        // of wifiOpen.
        bt_d_cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (wifiOpen) {
                    st_wifi_down.setChecked(false);
                } else {
                    st_wifi_down.setChecked(true);
                }
                wifiDialog.dismiss();
            }
        });

        // OK applies the choice: turnOn saves true, turnOff saves false.
        bt_d_ok.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (wifiOpen) {
                    turnOn();
                } else {
                    turnOff();
                }
                wifiDialog.dismiss();
            }
        });

        // Back and outside taps are blocked so the dialog closes only through a button, keeping
        // the switch and the saved value in step.
        wifiDialog.setCancelable(false);
        wifiDialog.setCanceledOnTouchOutside(false);
        // The window feature must be requested before setContentView on the dialog, so this order
        // must be kept.
        wifiDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        wifiDialog.setContentView(contentView);
        wifiDialog.show();
    }


    /**
     * Set when the filter-close dialog is cancelled and cleared each time it opens again; read in
     * the switch listener to skip the re-check it causes.
     */
    private boolean clickCancel;

    /**
     * Asks before turning the file scan off; the preference is set to false only when OK is
     * pressed.
     */
    public void filterCloseConfirmDialogShow() {

        // Cleared on every show, so an earlier cancel does not block the next real turn-on.
        clickCancel = false;

        if (filterCloseDialog != null) {
            filterCloseDialog.show();
            return;
        }

        filterCloseDialog = new Dialog(SettingsActivity.this);

        View contentView = getLayoutInflater().inflate(R.layout.dialog_confirm, null);

        Button bt_d_cancel = (Button) contentView.findViewById(R.id.bt_d_cancel);
        Button bt_d_ok = (Button) contentView.findViewById(R.id.bt_d_ok);

        TextView textView = contentView.findViewById(R.id.tv_dialog_title);
        textView.setText(getString(R.string.filter_close_msg));

        // Cancel marks clickCancel before re-checking the switch, because setChecked(true) calls
        // the listener at once and the flag must already be set there.
        bt_d_cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Must come before setChecked below; the saved preference is still true, since it
                // was never cleared.
                clickCancel = true;
                st_scane_sd_file.setChecked(true);
                filterCloseDialog.dismiss();

            }
        });

        // OK is the only path that saves the scan preference as false.
        bt_d_ok.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                PrefUtil.saveBoolean(getApplicationContext(), PrefUtil.KEY_FILTER_TURN_ON, false);
                filterCloseDialog.dismiss();
                UmengEvent.event(getApplicationContext(), "VD_047", "scan", "0");
            }
        });

        filterCloseDialog.setCancelable(false);
        filterCloseDialog.setCanceledOnTouchOutside(false);
        filterCloseDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        filterCloseDialog.setContentView(contentView);
        filterCloseDialog.show();
    }


    /**
     * Information dialog shown after the scan is turned on; the preference is already saved, so
     * both of its controls only dismiss it.
     */
    public void filterOpenConfirmDialogShow() {

        if (filterOpenDialog != null) {
            filterOpenDialog.show();
            return;
        }

        filterOpenDialog = new Dialog(SettingsActivity.this);

        // Uses its own layout with an OK button and a close icon, not the shared confirm layout.
        View contentView = getLayoutInflater().inflate(R.layout.dialog_scan_file, null);

        Button bt_d_ok = (Button) contentView.findViewById(R.id.bt_d_ok);
        ImageView iv_close_icon = (ImageView) contentView.findViewById(R.id.iv_close_icon);

        bt_d_ok.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                filterOpenDialog.dismiss();
            }
        });

        iv_close_icon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                filterOpenDialog.dismiss();
            }
        });

        filterOpenDialog.setCancelable(false);
        filterOpenDialog.setCanceledOnTouchOutside(false);
        filterOpenDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        filterOpenDialog.setContentView(contentView);
        filterOpenDialog.show();
    }

    /**
     * Confirms a switch between copy-link mode (quickDownType 1) and floating-ball mode (2); the
     * caller sets quickDownType just before calling.
     */
    public void quickDownDialogShow() {
        if (quickDownDialog != null) {
            quickDownDialog.show();
            // On reuse the title is set again from quickDownType, because the same dialog serves
            // both switch directions.
            if (tv_dialog_title != null) {
                if (quickDownType == 1) {
                    tv_dialog_title.setText(getString(R.string.text_open_copylink_no_float));
                } else {
                    tv_dialog_title.setText(getString(R.string.text_open_float_no_copylink));
                }
            }
            return;
        }
        // First call: inflate the shared confirm layout and keep its title view for later reuse.
        quickDownDialog = new Dialog(SettingsActivity.this);

        View contentView = getLayoutInflater().inflate(R.layout.dialog_confirm, null);

        Button bt_d_cancel = (Button) contentView.findViewById(R.id.bt_d_cancel);
        Button bt_d_ok = (Button) contentView.findViewById(R.id.bt_d_ok);
        tv_dialog_title = contentView.findViewById(R.id.tv_dialog_title);
        if (quickDownType == 1) {
            tv_dialog_title.setText(getString(R.string.text_open_copylink_no_float));
        } else {
            tv_dialog_title.setText(getString(R.string.text_open_float_no_copylink));
        }
        bt_d_cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                quickDownDialog.dismiss();
            }
        });

        // OK applies the mode held in quickDownType; Cancel leaves the saved mode and the radio
        // icons unchanged.
        bt_d_ok.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (quickDownType == 1) {
                    iv_radio_quick_copy_down.setImageResource(R.drawable.radio_checked);
                    iv_radio_float_ball_down.setImageResource(R.drawable.radio_unchecked);
                    iv_radio_manual_down.setImageResource(R.drawable.radio_unchecked);
                    PrefUtil.saveInt(getApplicationContext(), PrefUtil.KEY_DOWN_QUICK_TYPE, 1);
                    UmengEvent.event(getApplicationContext(), "VD_087");
                } else {
                    // Floating-ball mode still needs overlay permission, so it is checked again
                    // here rather than taken from the earlier click.
                    if (PermissionHelper.checkCanDrawOverlaysPer(SettingsActivity.this)) {

                        iv_radio_quick_copy_down.setImageResource(R.drawable.radio_unchecked);
                        iv_radio_manual_down.setImageResource(R.drawable.radio_unchecked);
                        iv_radio_float_ball_down.setImageResource(R.drawable.radio_checked);
                        PrefUtil.saveInt(getApplicationContext(), PrefUtil.KEY_DOWN_QUICK_TYPE, 2);
                    } else {

                        // Request code 1 routes the return to the permission check in
                        // onActivityResult, which then selects floating-ball mode if permission
                        // was granted.
                        Intent intent = new Intent(SettingsActivity.this, PermissionActivity.class);
                        intent.putExtra("from", true);
                        startActivityForResult(intent, 1);
                    }
                    UmengEvent.event(getApplicationContext(), "VD_086");
                }
                quickDownDialog.dismiss();
            }
        });

        quickDownDialog.setCancelable(false);
        quickDownDialog.setCanceledOnTouchOutside(false);
        quickDownDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        quickDownDialog.setContentView(contentView);
        quickDownDialog.show();
    }
}
