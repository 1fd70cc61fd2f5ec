/*
 * Builds the home tab's content from the layout_bottom_tab_home layout and wires its controls to
 * stored preferences. One row opens WhatsAppActivity and saves the status count last given to
 * setwhCount. An auto-save switch writes 1 or 0 under KEY_DOWN_QUICK_TYPE and shows an explanatory
 * dialog when it is turned on. A promo card takes its title and text from PrefUtil and shows a red
 * dot until it is first tapped. refreshUpdate reads a stored JSON update config and shows an
 * update dialog, limited by a stored show count and a minimum interval in hours.
 */
package privavo.com.android.vidlike.view.main;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;

import privavo.com.android.vidlike.MyApp;
import privavo.com.android.vidlike.R;
import privavo.com.android.vidlike.activity.AppMainActivity;
import privavo.com.android.vidlike.activity.WhatsAppActivity;
import privavo.com.android.vidlike.push.entity.FirebaseConfigEntity;
import privavo.com.android.vidlike.utils.LogUtil;
import privavo.com.android.vidlike.utils.Logger;
import privavo.com.android.vidlike.utils.PrefUtil;
import privavo.com.android.vidlike.utils.ShareUtil;
import privavo.com.android.vidlike.utils.ThreadManager;
import privavo.com.android.vidlike.utils.UmengEvent;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

/**
 * Only rl_wahtsapp_st_save uses this class as its click listener; every other control gets its own
 * anonymous listener.
 */
public class MainDownloadContentView extends LinearLayout implements View.OnClickListener {

    private static String TAG = "OverSeaLog_" + MainDownloadContentView.class.getSimpleName();
    /**
     * Holds the last value passed to setwhCount, and is saved to preferences only when the row is
     * tapped. updateWhatsappStNum does not change it, because that method has a parameter of the
     * same name.
     */
    private int whCount;//whatsapp status num
    private AppCompatTextView tv_h5_content, tv_whatsapp_st_num, tv_h5_title;
    private RelativeLayout rl_wahtsapp_st_save,rl_h5_funny;
    private Switch switch_auto_save, switch_auto_save_two;
    /**
     * Each dialog is built the first time it is needed and then reused for the life of this view.
     */
    private Dialog autosaveDialog,updateDialog;
    private boolean nativedLoading;
    private CardView cardview_ads;
    private LinearLayout ads_content_native;
    private View ve_red_dian_h5_funny;
    public MainDownloadContentView(Context context) {
        super(context);
        initUI();
    }

    public MainDownloadContentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initUI();
    }

    public MainDownloadContentView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initUI();
    }
    /**
     * Every constructor calls this. The layout must be inflated into this view first, because
     * initView finds its children with findViewById.
     */
    private void initUI() {
        View.inflate(getContext(), R.layout.layout_bottom_tab_home, this);
        initView();
        initData();
    }
    private void initView() {
        rl_wahtsapp_st_save =  findViewById(R.id.rl_wahtsapp_st_save);
        rl_wahtsapp_st_save.setOnClickListener(this);
        tv_whatsapp_st_num =  findViewById(R.id.tv_whatsapp_st_num);
        switch_auto_save =  findViewById(R.id.switch_auto_save);
        switch_auto_save_two =  findViewById(R.id.switch_auto_save_two);


        // Below API 21 the second switch in the layout is shown and used, and the first is hidden,
        // so only one switch is ever live and bound to the preference.
        Switch newSwitch = switch_auto_save;
        if (Build.VERSION.SDK_INT < 21) {
            newSwitch = switch_auto_save_two;
            newSwitch.setVisibility(View.VISIBLE);
            switch_auto_save.setVisibility(View.GONE);
        }

        // A stored value of 1 shows the switch as on; any other stored value leaves it off.
        int downQuickType = PrefUtil.getInt(getContext(), PrefUtil.KEY_DOWN_QUICK_TYPE);
        // The checked state is set before the listener is attached, so restoring it does not write
        // the preference again or pop up the dialog.
        newSwitch.setChecked(downQuickType == 1);
        newSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Logger.d(TAG, "onCheckedChanged: " + isChecked);
                // Turning the switch on stores 1, shows the auto-save dialog and logs an event.
                // Turning it off only stores 0.
                if (isChecked) {
                    PrefUtil.saveInt(getContext(), PrefUtil.KEY_DOWN_QUICK_TYPE, 1);
                    showAutosaveDialog();

                    UmengEvent.event(getContext(),"VD_154");

                } else {
                    PrefUtil.saveInt(getContext(), PrefUtil.KEY_DOWN_QUICK_TYPE, 0);

                }
            }
        });

        cardview_ads = findViewById(R.id.cardview_ads);
        ads_content_native = findViewById(R.id.ads_content_native);
        rl_h5_funny=findViewById(R.id.rl_h5_funny);
        tv_h5_title=findViewById(R.id.tv_h5_title);
        tv_h5_content=findViewById(R.id.tv_h5_content);
        ve_red_dian_h5_funny=findViewById(R.id.ve_red_dian_h5_funny);
        // A stored title or text replaces the layout's text only when it is non-empty. Otherwise
        // the layout's own text stays.
        String h5_funny_title=PrefUtil.getString(MyApp.getInstance(),PrefUtil.KEY_h5_funny_title);
        String h5_funny_content=PrefUtil.getString(MyApp.getInstance(),PrefUtil.KEY_h5_funny_content);
        if(!TextUtils.isEmpty(h5_funny_title)){
            tv_h5_title.setText(h5_funny_title);
        }
        if(!TextUtils.isEmpty(h5_funny_content)){
            tv_h5_content.setText(h5_funny_content);
        }

        // The red dot shows until KEY_h5_funny_click has been saved as true, which only the card's
        // click listener does.
        boolean clickH5Funny=PrefUtil.getBoolean(MyApp.getInstance(),PrefUtil.KEY_h5_funny_click);
        if(clickH5Funny){
            ve_red_dian_h5_funny.setVisibility(View.GONE);
        }else{
            ve_red_dian_h5_funny.setVisibility(View.VISIBLE);
        }
        rl_h5_funny.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is saved before the page opens, but the dot view is not hidden here. It
                // disappears the next time this view is built and initView reads the flag.
                PrefUtil.saveBoolean(MyApp.getInstance(),PrefUtil.KEY_h5_funny_click,true);
                String h5_funny_url="https://lihi1.cc/F60eZ";
                // The stored type string is passed unchanged as the third argument to
                // ShareUtil.h5Play, along with the fixed URL.
                String h5_funny_type=PrefUtil.getString(MyApp.getInstance(),PrefUtil.KEY_h5_funny_type);
                ShareUtil.h5Play(getContext(),h5_funny_url ,h5_funny_type);
            }
        });
    }

    /**
     * Ad loading is posted to the UI handler with a 500 ms delay, so it runs after construction
     * and the first layout pass.
     */
    private void initData() {
        ThreadManager.getUiHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                adNativeAdLoad();
            }
        }, 500);
    }

    @Override
    public void onClick(View v) {
        if ((v.getId() == rl_wahtsapp_st_save.getId())) {
            Intent intent = new Intent(getContext(), WhatsAppActivity.class);
            getContext().startActivity(intent);
            UmengEvent.event(getContext(), "VD_011");


            // Saves whCount as it stands at tap time. If setwhCount was never called, the field's
            // default of 0 is saved.
            PrefUtil.saveInt(getContext(),PrefUtil.KEY_SV_WH_COUNT,whCount);

        }
    }
    public void setwhCount(int wc){
        whCount=wc;

    }
    /**
     * The count shown is the argument, not the whCount field. A zero or negative value hides the
     * badge; for example, 3 shows "3".
     */
    public void updateWhatsappStNum(int whCount) {
        if (whCount > 0) {
            tv_whatsapp_st_num.setText(String.valueOf(whCount));
            tv_whatsapp_st_num.setVisibility(View.VISIBLE);
        } else {
            tv_whatsapp_st_num.setVisibility(View.GONE);
        }
    }

    /**
     * The first call builds the dialog; later calls only show that same instance again.
     */
    public void showAutosaveDialog() {
        if (autosaveDialog != null) {
            autosaveDialog.show();
            return;
        }
        autosaveDialog = new Dialog(getContext());

        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_down_support_plat, null);
        Button bt_d_ok = contentView.findViewById(R.id.bt_d_ok);
        ImageView ivCloseIcon = contentView.findViewById(R.id.iv_close_icon);

        bt_d_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                autosaveDialog.dismiss();
            }
        });
        ivCloseIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                autosaveDialog.dismiss();
            }
        });

        // Taps outside the dialog do not close it. The back key still can, because the dialog's
        // cancelable flag is left at its default.
        autosaveDialog.setCanceledOnTouchOutside(false);
        // This must come before setContentView, because the platform rejects window feature
        // requests once content has been added.
        autosaveDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        autosaveDialog.setContentView(contentView);
        autosaveDialog.show();

    }

    private void addAdsNativeView(View adsNativeView) {
        try {
            if (getContext() == null || ((AppMainActivity) getContext()).isFinishing()) {
                return;
            }
            if (adsNativeView == null) {
                return;
            }

            cardview_ads.setVisibility(View.VISIBLE);
            ads_content_native.removeAllViews();
            ads_content_native.addView(adsNativeView);

        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
    private void adNativeAdLoad() {
    }
    public void onResume() {
    }

    public void onPause() {

    }
    public void onDestroy() {

    }

    /**
     * Runs a series of checks before showing the dialog: a stored JSON string exists, it parses,
     * it has an action URL, its show flag is set, the show count is below its limit, and, after
     * the first showing, enough time has passed.
     */
    public void  refreshUpdate(){
        final String updateJson=PrefUtil.getString(MyApp.getInstance(),"app_update");
        LogUtil.d(TAG,"refreshUpdate updateJson:"+updateJson);
        if(TextUtils.isEmpty(updateJson)){
            return;
        }
        // Counts how many times the update dialog has been shown. updateConfirmDialog increments
        // it each time it builds the dialog.
        final int count=PrefUtil.getInt(MyApp.getInstance(),"key_show_app_update_count");

        LogUtil.d(TAG,"refreshUpdate count:"+count);
        FirebaseConfigEntity updateEntity = null;
        // Malformed JSON is caught and leaves updateEntity null, so the next check returns without
        // showing anything.
        try {
            updateEntity = new Gson().fromJson(updateJson, FirebaseConfigEntity.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();

        }
        if (updateEntity == null || TextUtils.isEmpty(updateEntity.getActionUrl())) {
            return;
        }
        if(!updateEntity.isShowUpdate()){
            Logger.d(TAG,"refreshUpdate isShowUpdate:"+updateEntity.isShowUpdate());
            return;
        }
        // Caps the number of showings. For example, with getShowCount() at 3 the dialog can appear
        // at stored counts 0, 1 and 2, and never again.
        if(count>=updateEntity.getShowCount()){
            return;

        }
        // The first showing skips the interval check. Later showings compare the current time with
        // the saved time, using the absolute difference so a clock set backwards still yields a
        // positive gap.
        if(count>0){
            long time=PrefUtil.getLong(MyApp.getInstance(),"key_show_app_update_time");
            long currTime=System.currentTimeMillis();
            long distance=Math.abs(currTime-time);
            // The config interval is treated as hours. For example, 24 becomes 24*60*60*1000 =
            // 86,400,000 ms.
            if(distance>=updateEntity.getShowInterval()*60*60*1000){
                updateConfirmDialog(updateEntity.getTitle(),updateEntity.getContent(),updateEntity.getActionUrl(),count);
            }else{

                Logger.d(TAG,"refreshUpdate 间隔时间未到");
            }


        }else{
            updateConfirmDialog(updateEntity.getTitle(),updateEntity.getContent(),updateEntity.getActionUrl(),count);

        }

    }
    /**
     * Shows the update dialog and then records the new show count and the current time, which
     * refreshUpdate checks on its next call.
     */
    private void updateConfirmDialog(String title, String content,final String actionUrl,int count) {
        // A dialog that already exists is shown again with the title, content and URL it was first
        // built with. This path returns before the count and time are updated.
        if (updateDialog != null) {
            updateDialog.show();
            return;
        }
        updateDialog = new Dialog(getContext());
        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_update, null);
        Button bt_d_cancel = contentView.findViewById(R.id.bt_d_cancel);
        Button bt_d_ok = contentView.findViewById(R.id.bt_d_ok);
        TextView tv_dialog_title = contentView.findViewById(R.id.tv_dialog_title);
        TextView tv_dialog_content = contentView.findViewById(R.id.tv_dialog_content);
        ImageView iv_close = contentView.findViewById(R.id.iv_close);

        tv_dialog_title.setText(title);
        tv_dialog_content.setText(content);
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateDialog.dismiss();

            }
        });

        bt_d_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateDialog.dismiss();
                if(!TextUtils.isEmpty(actionUrl)){
                    if (actionUrl.startsWith("http://")||actionUrl.startsWith("https://")){

                        ShareUtil.goMoreApp(getContext(), actionUrl);
                    }else{

                        ShareUtil.goGp(getContext(), actionUrl);
                    }

                }
            }
        });

        updateDialog.setCanceledOnTouchOutside(false);
        updateDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        updateDialog.setContentView(contentView);
        updateDialog.show();
        // The local count is incremented and saved under the same key that refreshUpdate reads,
        // together with the current time for its interval check.
        count++;
        PrefUtil.saveInt(MyApp.getInstance(), "key_show_app_update_count", count);
        PrefUtil.saveLong(MyApp.getInstance(), "key_show_app_update_time", System.currentTimeMillis());

    }


    public void preloadAds() {
    }

    public void openWall() {
    }
}
