/*
 * Keeps one shared set of dialogs: a login prompt, a store-review prompt, a bottom sheet and a
 * warning dialog. Each show method first dismisses a still-visible dialog of the same kind, then
 * replaces that field, so only the latest dialog of each kind is tracked. Review requests flow
 * from downloadNeedGpScore to needGpScore, which checks stored counters and posts
 * gpScoreDialogShow one second later. gpScoreDialogShow updates the stored count and date only
 * when the activity is not finishing. dismissAllDialog closes and clears the login and review
 * dialogs only.
 */
package privavo.com.android.vidlike.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import privavo.com.android.vidlike.MyApp;
import privavo.com.android.vidlike.R;
import privavo.com.android.vidlike.activity.FBLoginActivity;
import privavo.com.android.vidlike.utils.AppSystemUtil;
import privavo.com.android.vidlike.utils.PrefUtil;
import privavo.com.android.vidlike.utils.ShareUtil;
import privavo.com.android.vidlike.utils.ThreadManager;
import privavo.com.android.vidlike.utils.UmengEvent;
import privavo.com.android.vidlike.utils.Utils;

import oversea.com.android.app.core.base.CoreApplication;
import oversea.com.android.app.core.log.LogPool;

public class DialogManager {
    private static DialogManager instance;
    /**
     * Each field holds the last dialog built by its show method, so a later call, or
     * dismissAllDialog, can reach it and close it.
     */
    private Dialog vidEditMoreDialog;
    private Dialog youtubeDialog;
    private Dialog fbLoginDialog;
    private Dialog gpScoreDialog;


    /**
     * The null check is repeated inside the class lock, so two threads that both pass the first
     * check still create only one instance.
     */
    public static DialogManager getInstance() {
        if (instance == null) {
            synchronized (DialogManager.class) {
                if (instance == null) {
                    instance = new DialogManager();
                }
            }
        }
        return instance;
    }

    public void fbLoginDialogShow(final Activity activity, final String play_link) {
        LogPool.d("OverSeaLog_", "fbLoginDialogShow");

        // The application context is used both for the preference write and for launching the
        // login screen, so neither depends on the activity passed in.
        final Context context = CoreApplication.getInstance();
        // The link is saved before anything else, so it is stored even when the activity is
        // finishing and the dialog is never shown.
        PrefUtil.saveString(context, PrefUtil.KEY_REM_FB_LINK, play_link);

        if (fbLoginDialog != null && fbLoginDialog.isShowing()) {
            fbLoginDialog.dismiss();
        }
        fbLoginDialog = new Dialog(activity);


        View remDialog = LayoutInflater.from(activity).inflate(R.layout.dialog_warn, null);
        Button btnCancel = remDialog.findViewById(R.id.bt_d_cancel);
        Button btnDownNow = remDialog.findViewById(R.id.bt_d_ok);
        ImageView iconImageView = remDialog.findViewById(R.id.iv_dialog_icon);
        TextView tvTitle = remDialog.findViewById(R.id.tv_dialog_title);

        btnCancel.setVisibility(View.VISIBLE);
        iconImageView.setImageResource(R.drawable.guide_fb);
        tvTitle.setText(activity.getString(R.string.text_no_login_notice));

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fbLoginDialog.dismiss();
            }
        });

        btnDownNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //跳转FB登陆页面
                Intent intent = new Intent(context, FBLoginActivity.class);
                // Starting an activity from a non-activity context needs FLAG_ACTIVITY_NEW_TASK;
                // without it, startActivity throws.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                CoreApplication.getInstance().startActivity(intent);
                fbLoginDialog.dismiss();
            }
        });

        fbLoginDialog.setCanceledOnTouchOutside(false);
        // requestWindowFeature must run before setContentView; calling it afterwards throws.
        fbLoginDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        fbLoginDialog.setContentView(remDialog);
        // Nothing is shown on a finishing activity, but the event below is reported either way.
        if (!activity.isFinishing())
            fbLoginDialog.show();

        UmengEvent.event(CoreApplication.getInstance(),
                "VD_093");
    }

    //下载成功谷歌评分
    public void downloadNeedGpScore(final Activity activity){
        // Once the review flag is set, downloads stop triggering the prompt. If the count reads 0,
        // the first two calls raise it to 2 and the third asks for the prompt; from then on the
        // counter is left as is.
        if (!PrefUtil.getBoolean(MyApp.getInstance(), PrefUtil.KEY_HAS_GP_SCORE_REVIEW)){
            int hasDownSucCount = PrefUtil.getInt(MyApp.getInstance(),PrefUtil.KEY_DOWN_SUC_COUNT);
            if (hasDownSucCount >= 2){
                needGpScore(activity,true);
            }else {
                PrefUtil.saveInt(MyApp.getInstance(),PrefUtil.KEY_DOWN_SUC_COUNT,hasDownSucCount + 1);
            }
        }
    }


    /**
     * This overload covers prompts not caused by downloads, so it never sets
     * KEY_HAS_GP_SCORE_REVIEW.
     */
    public void needGpScore(final Activity activity){
        needGpScore(activity,false);
    }
    /**
     * 谷歌评分弹框
     */
    public void needGpScore(final Activity activity, final boolean fromDown) {
        // Stops for good after the dialog has been shown three times, a count kept by
        // gpScoreDialogShow.
        int hasScoreCount = PrefUtil.getInt(activity, "key_has_gp_score_count");
        if (hasScoreCount >= 3)
            return;
        String hasScoreDate = PrefUtil.getString(activity, "key_has_gp_score_date");
        String curDate = Utils.getDateTime();
        LogPool.d("OverSeaLog_","needGpScore score_count:"+hasScoreCount+", score_date:"+hasScoreDate+", cur_date:"+curDate);

        // Allows one prompt per value of Utils.getDateTime(): if the stored value equals the
        // current one, nothing is scheduled.
        if (!TextUtils.isEmpty(hasScoreDate) && hasScoreDate.equals(curDate))
            return;
        // The one-second delay means the activity may already be finishing when the dialog is
        // built; gpScoreDialogShow checks for this.
        ThreadManager.getUiHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                gpScoreDialogShow(activity, fromDown);
            }
        }, 1000);

    }

    /**
     * 谷歌评论弹框
     *
     * @param activity
     */
    public void gpScoreDialogShow(final Activity activity, final boolean fromDown) {
        if (gpScoreDialog != null && gpScoreDialog.isShowing()) {
            gpScoreDialog.dismiss();
        }
        gpScoreDialog = new Dialog(activity);

        View remDialog = LayoutInflater.from(activity).inflate(R.layout.dialog_gp_score, null);
        Button btnCancel = remDialog.findViewById(R.id.bt_d_cancel);
        Button btnOk = remDialog.findViewById(R.id.bt_d_ok);
        TextView tvTitle = remDialog.findViewById(R.id.tv_dialog_title);
        tvTitle.setText(activity.getString(R.string.text_give_good_review));

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (gpScoreDialog != null && gpScoreDialog.isShowing()) {
                    gpScoreDialog.dismiss();
                }
                // Cancel and OK report the same event, with "0" for cancel and "1" for OK.
                UmengEvent.event(CoreApplication.getInstance(), "VD_078", "review_or_not", "0");
            }
        });

        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareUtil.goGpScore(CoreApplication.getInstance());
                if (gpScoreDialog != null && gpScoreDialog.isShowing()) {
                    gpScoreDialog.dismiss();
                }
                UmengEvent.event(CoreApplication.getInstance(), "VD_078", "review_or_not", "1");
            }
        });

        gpScoreDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        gpScoreDialog.setContentView(remDialog);
        if (!activity.isFinishing()) {
            // show is wrapped because it can throw when the window is no longer valid. The
            // counters below are still updated even if it throws.
            try {
                gpScoreDialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }

            LogPool.d("OverSeaLog_", "gpScoreDialog.show()");

            if (fromDown){
                PrefUtil.saveBoolean(activity,PrefUtil.KEY_HAS_GP_SCORE_REVIEW,true);
            }
            // The count is read again here rather than passed in, because this method can also be
            // called directly without going through needGpScore.
            int count = PrefUtil.getInt(activity, "key_has_gp_score_count") + 1;
            PrefUtil.saveInt(activity, "key_has_gp_score_count", count);
            // Storing the current value makes needGpScore skip any further request that has the
            // same value.
            PrefUtil.saveString(activity, "key_has_gp_score_date", Utils.getDateTime());
        }

    }


    private void rememberDialog(final Activity activity) {
        if (vidEditMoreDialog != null && vidEditMoreDialog.isShowing()) {
            vidEditMoreDialog.dismiss();
        }
        vidEditMoreDialog = new Dialog(activity, R.style.BottomDialog);

        View remDialog = LayoutInflater.from(activity).inflate(R.layout.dialog_remember_download, null);
        vidEditMoreDialog.setContentView(remDialog);

        Button btnDownNow = remDialog.findViewById(R.id.bt_a_download_now);
        btnDownNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });


        // The view was inflated without a parent, so it has no layout params until setContentView
        // attaches it; this read must come after that call. The width is then set to the full
        // screen width in pixels.
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) remDialog.getLayoutParams();
        layoutParams.width = activity.getResources().getDisplayMetrics().widthPixels;
        remDialog.setLayoutParams(layoutParams);
        vidEditMoreDialog.setCanceledOnTouchOutside(true);

        // getWindow can be null, so the bottom gravity and the animation are only applied when a
        // window exists.
        if (vidEditMoreDialog.getWindow() != null) {
            vidEditMoreDialog.getWindow().setGravity(Gravity.BOTTOM);
            vidEditMoreDialog.getWindow().setWindowAnimations(R.style.BottomDialog_Animation);//添加动画
        }
        vidEditMoreDialog.show();
    }

    /**
     * 网页下载时候是否播放的视频是youtube
     *
     * @param context
     */
    public void youtubeWranDialogShow(Activity context) {
        // Like the other dialogs, a visible previous instance is closed before the field is
        // replaced.
        if (youtubeDialog != null && youtubeDialog.isShowing()) {
            youtubeDialog.dismiss();
        }
        youtubeDialog = new Dialog(context);

        View remDialog = LayoutInflater.from(context).inflate(R.layout.dialog_warn, null);
        Button btnCancel = remDialog.findViewById(R.id.bt_d_cancel);
        Button btnDownNow = remDialog.findViewById(R.id.bt_d_ok);

        btnDownNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                youtubeDialog.dismiss();
            }
        });

        // Neither the back key nor an outside touch closes this dialog. The cancel button gets no
        // listener, so only the OK button dismisses it.
        youtubeDialog.setCancelable(false);
        youtubeDialog.setCanceledOnTouchOutside(false);
        youtubeDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        youtubeDialog.setContentView(remDialog);
        youtubeDialog.show();
    }

    /**
     * Does nothing when AppSystemUtil.isContextExisted returns false. Each dialog is dismissed,
     * then cancelled, then its field is set to null, so the next show builds a fresh one. The
     * review dialog's calls are inside a try because they can throw once its window is gone. The
     * YouTube and bottom-sheet dialogs are not touched.
     */
    public void dismissAllDialog(Context context){
        if (!AppSystemUtil.isContextExisted(context))
            return;
        if (fbLoginDialog != null){
            if (fbLoginDialog.isShowing()){
                fbLoginDialog.dismiss();
            }
            fbLoginDialog.cancel();
            fbLoginDialog = null;
        }
        if (gpScoreDialog != null){
            try {
                if (gpScoreDialog.isShowing()){
                    gpScoreDialog.dismiss();
                }
                gpScoreDialog.cancel();
            }catch (Exception e){

            }
            gpScoreDialog = null;
        }

    }
}
