/*
 * Drives the splash screen's startup: it resolves the game icon's short link in the background,
 * takes the user through the storage and phone permission request, and opens the game link in a
 * browser. The activity's setupView calls getRedirectUrl and then permissionDialog. The permission
 * result decides whether the view loads its ad screen, goes to the main screen or finishes. The
 * redirect target is shared with the activity through the SPUtil key h5game_icon_url.
 */
package com.evtaro.googleplay.module.splash;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.blankj.utilcode.util.PermissionUtils;
import com.syvovan.commonmodel.mvpImp.AbstractPresenter;
import com.evtaro.znqsy.R;
import com.evtaro.znqsy.module.main.dialog.PermissionDialog;
import com.evtaro.znqsy.utils.LoadconfUtils;
import com.seldarel.commonlib.utils.sp.SPUtil;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

public class GooglePlaySplashPresenter extends AbstractPresenter<GooglePlaySplashView> {

    /**
     * Link the game button opens through goChromeApp.
     */
    public String h5Url = "https://links.example/h5game";
    /**
     * Short link whose 302 target getRedirectUrl saves; the activity also uses it as the icon URL
     * when nothing is saved.
     */
    public String h5game_icon_url = "https://links.example/h5game-icon";

    public GooglePlaySplashPresenter(GooglePlaySplashView view) {
        super(view);
    }

    /**
     * Bound to the looper of the thread that builds the presenter; used only for the dialog's
     * auto-close.
     */
    private Handler handler = new Handler();


    // Resolves the icon short link and stores the redirect target
    public void getRedirectUrl() {
        // The network work runs on a plain thread because a blocking connection cannot run on the
        // main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    URL serverUrl = new URL(h5game_icon_url);
                    HttpURLConnection conn = (HttpURLConnection) serverUrl.openConnection();
                    // Redirects are not followed, so the Location header of the first response can
                    // be read.
                    conn.setInstanceFollowRedirects(false);
                    // Only a 302 stores a value; any other status, or an empty Location, leaves
                    // the saved URL unchanged.
                    if (302 == conn.getResponseCode()) {
                        String head = conn.getHeaderField("Location");
                        Log.d("TAG", "yyy=== getRedirectUrl:" + head);
                        if (!TextUtils.isEmpty(head)) {
                            SPUtil.set(getCurrentActivity(), "h5game_icon_url", head);
                        }
                    }
                    conn.disconnect();
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    // A failed connection is logged and nothing is saved, so the activity keeps
                    // the last saved or default icon URL.
                    e.printStackTrace();
                }
            }
        }).start();
    }


    /**
     * Tries Chrome first by pinning the intent to its package; on any failure it retries with an
     * intent that any app may handle.
     */
    public void goChromeApp(Context context, String url) {
        try {
            //如果没有找到“com.android.chrome”应用，则捕获ActivityNotFoundException异常
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            intent.setPackage("com.android.chrome");
            // Needed because starting an activity from a Context that is not an activity requires
            // a new task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            goMoreApp(context, url);
        } catch (Exception ex) {
            ex.printStackTrace();
            goMoreApp(context, url);
        }
    }


    private void goMoreApp(Context context, String url) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // If no app handles the link, the error is only logged and nothing opens.
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void permissionDialog() {
        try {
            // With all three permissions already granted, the request runs at once; otherwise the
            // tips dialog comes first.
            if (PermissionUtils.isGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    && PermissionUtils.isGranted(Manifest.permission.READ_EXTERNAL_STORAGE)
                    && PermissionUtils.isGranted(Manifest.permission.READ_PHONE_STATE)) {
                checkPermissions(view.getCurrentActivity());
            } else {
                final PermissionDialog dialog = new PermissionDialog(view.getCurrentActivity(), R.style.AppTheme_Dialog_Alert);
                dialog.setOneButton();
                dialog.setTextContent(view.getCurrentActivity().getString(R.string.permission_tips_content));
                dialog.setTextConfirm(view.getCurrentActivity().getString(R.string.permission_tips_btn));
                // Back cannot close the dialog, so the request starts only after the button or the
                // timer dismisses it.
                dialog.setCancelable(false);
                dialog.setButtonConfirmOnClickListener(view -> {
                    dialog.dismiss();
                });
                // Every way the dialog closes leads here, so the system request follows a button
                // tap and the five-second timeout alike.
                dialog.setOnDismissListener(dialogInterface -> {
                    checkPermissions(view.getCurrentActivity());
                });

                dialog.show();
                // Closes the tips dialog automatically after five seconds
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!view.getCurrentActivity().isFinishing() && dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                    }
                }, 5000);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void checkPermissions(Activity activity) {
        // Requests the utility's STORAGE and PHONE permission groups and routes by which of the
        // three needed permissions were granted.
        PermissionUtils.permission("STORAGE", "PHONE").callback(new PermissionUtils.FullCallback() {
            @Override
            public void onGranted(List<String> granted) {
                // All three must be in the granted list; then LoadconfUtils.showAd decides between
                // the ad screen and the main screen, and a missing one finishes the activity.
                if (granted.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE) &&
                        granted.contains(Manifest.permission.READ_EXTERNAL_STORAGE) &&
                        granted.contains(Manifest.permission.READ_PHONE_STATE)) {
                    if (LoadconfUtils.showAd(view.getCurrentActivity())) {
                        view.loadSplashAd();
                    } else {
                        view.goMainActivity();
                    }
                } else {
                    activity.finish();
                }
            }

            @Override
            public void onDenied(List<String> deniedForever, List<String> denied) {
                // Continues to the main screen only when none of the three needed permissions is
                // in either denied list; for example, a denied READ_PHONE_STATE finishes the
                // activity.
                if (!deniedForever.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE) &&
                        !denied.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE) &&
                        !deniedForever.contains(Manifest.permission.READ_EXTERNAL_STORAGE) &&
                        !denied.contains(Manifest.permission.READ_EXTERNAL_STORAGE) &&
                        !deniedForever.contains(Manifest.permission.READ_PHONE_STATE) &&
                        !denied.contains(Manifest.permission.READ_PHONE_STATE)) {
                    view.goMainActivity();
                } else {
                    activity.finish();
                }
            }
        }).request();
    }
}
