/*
 * Loops a bundled guide video while leading the user to grant the permission to draw over other
 * apps. The single button either opens the system overlay settings or, once permission is known,
 * moves on. hasPer is refreshed in onResume, in a recheck one second later, in onActivityResult
 * and by a polling handler that runs while isGoHome is set. A broadcast with a fixed action closes
 * the screen and opens AppMainActivity; the receiver is registered in onCreate and unregistered in
 * onDestroy.
 */
package privavo.com.android.vidlike.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import privavo.com.android.vidlike.R;
import privavo.com.android.vidlike.common.CommonApiUtils;
import privavo.com.android.vidlike.utils.LogUtil;
import privavo.com.android.vidlike.utils.PermissionHelper;
import privavo.com.android.vidlike.utils.PrefUtil;
import privavo.com.android.vidlike.utils.ToastUtil;
import privavo.com.android.vidlike.utils.UmengEvent;

import oversea.com.android.app.core.log.LogPool;

public class PermissionActivity extends Activity implements View.OnClickListener {

    private static String TAG = "OverSeaLog_" + PermissionActivity.class.getSimpleName();

    private VideoView mVideoView;
    private ImageView videoview_placeholder_iv;
    /**
     * Read from the boolean "from" extra, which defaults to false. It decides what the button does
     * once permission is granted.
     */
    boolean fromSetting;
    private Button left_btn;
    private TextView tv_per_notice;
    private boolean hasPer;
    /**
     * true from initView until the first onPause. While it is set, a missing permission leaves the
     * notice text unchanged; the failure text appears only after the screen has been paused once.
     */
    private boolean firstST;
    private boolean isGoHome = false;
    /**
     * Counts polling rounds. The button resets it to 0 before each trip to settings.
     */
    private int mGoHomeCount = 1;
    /**
     * Builds an explicit component from a fixed package name and AppMainActivity's class name,
     * starts it, and finishes this screen.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            LogPool.e(TAG, "mReceiver.onReceive");
            Intent intent1 = new Intent();
            intent1.setComponent(new ComponentName("videodownloader.video.download.vidlike", AppMainActivity.class.getName()));
            startActivity(intent1);
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_userguide_permission);
        initView();
        IntentFilter intentFilter = new IntentFilter("com.android.ACTION_FINISH_PERMISSION_ACTIVITY");
        registerReceiver(mReceiver, intentFilter);

    }

    /**
     * Polls the overlay permission after the settings screen is opened.
     */
    private Handler mGoHomeHanlder = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (!isGoHome) {
                LogPool.e(TAG, "isGoHome is false");
                return;
            }

            boolean permissionOk = PermissionHelper.checkCanDrawOverlaysPer(PermissionActivity.this);

            if (permissionOk) {
                ToastUtil.shortToast(getString(R.string.toast_back_prompt));
                mGoHomeHanlder.removeCallbacksAndMessages(null);
                return;
            } else {
                if (mGoHomeCount >= 1500) {
                    mGoHomeHanlder.removeCallbacksAndMessages(null);
                    return;
                } else {
                    mGoHomeCount++;
                    // Clearing the queue before sending keeps at most one poll pending.
                    mGoHomeHanlder.removeCallbacksAndMessages(null);
                    mGoHomeHanlder.sendEmptyMessageDelayed(10086, 10);
                }
            }

        }
    };
    /**
     * Any plain message clears the video background and hides the placeholder. Runnables posted
     * with postDelayed run their own code and skip this callback.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            mVideoView.setBackgroundColor(Color.TRANSPARENT);
            videoview_placeholder_iv.setVisibility(View.GONE);
            return false;
        }
    });

    @Override
    protected void onResume() {
        super.onResume();
        // Resumes the playback that onPause paused.
        if (!mVideoView.isPlaying()) {
            mVideoView.resume();
            mVideoView.start();
        }

        // The check runs only while permission is still missing; once hasPer is true, nothing sets
        // it back to false.
        if (!hasPer) {
            hasPer = PermissionHelper.checkCanDrawOverlaysPer(this);
            showInfo(hasPer);
        }

        if (!hasPer) {
            // Rechecks once, one second after resuming, and updates the text only if the
            // permission is now granted.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    refreshPermission();
                }
            }, 1000);
        }
    }

    private void refreshPermission() {
        if (PermissionHelper.checkCanDrawOverlaysPer(this)) {
            hasPer = true;
            showInfo(hasPer);
        }
    }

    /**
     * When granted, both the button and the notice change. When not granted, only the notice
     * changes, and only after firstST has been cleared.
     */
    private void showInfo(boolean perFlag) {
        if (perFlag) {
            left_btn.setText(getString(R.string.userguide_finish_notice));
            tv_per_notice.setText(getString(R.string.userguide_float_permission_ok));
        } else {
            if (!firstST) {
                tv_per_notice.setText(getString(R.string.open_overlay_permission_failed));
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == left_btn.getId()) {
            if (hasPer) {
                // Both branches end with setResult(1) and finish. From settings, the quick type 2
                // preference is saved only if the permission still holds at the moment of the
                // click.
                if (!fromSetting) {
                    startActivity(new Intent(PermissionActivity.this, AppMainActivity.class));
                } else {
                    if (PermissionHelper.checkCanDrawOverlaysPer(this)) {
                        PrefUtil.saveInt(this, PrefUtil.KEY_DOWN_QUICK_TYPE, 2);
                    }
                }
                setResult(1);
                finish();
            } else {
                try {
                    isGoHome = true;
                    mGoHomeCount = 0;
                    // Opens the overlay settings page for this package. If that fails, the
                    // fallback opens the same settings action without package data and starts
                    // polling after 10 ms instead of 100 ms.
                    Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setData(Uri.fromParts("package", "videodownloader.video.download.vidlike", null));
                    startActivityForResult(intent, 1);
                    LogUtil.e(TAG, "start draw over activity");

                    if (mGoHomeHanlder != null) {
                    mGoHomeHanlder.removeCallbacksAndMessages(null);
                    mGoHomeHanlder.sendEmptyMessageDelayed(10086, 100);
                }
                } catch (Exception e) {
                    LogUtil.e(TAG, "e:" + e.getMessage());
                    e.printStackTrace();
                    try {
                        isGoHome = true;
                        mGoHomeCount = 0;
                        LogUtil.e(TAG, "start error draw over activity");
                        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivityForResult(intent, 1);

                        if (mGoHomeHanlder != null) {
                            mGoHomeHanlder.removeCallbacksAndMessages(null);
                            mGoHomeHanlder.sendEmptyMessageDelayed(10086, 10);
                        }
                    } catch (Exception e1) {
                        LogUtil.e(TAG, "e1:" + e.getMessage());
                        e1.printStackTrace();
                    }
                }

                UmengEvent.event(getApplicationContext(), "VD_054");
            }

        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Cleared here so that later failed checks show the failure notice.
        firstST = false;
        if (mVideoView.canPause()) {
            mVideoView.pause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        stopPlaybackVideo();
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        if (mGoHomeHanlder != null) {
            mGoHomeHanlder.removeCallbacksAndMessages(null);
        }
        unregisterReceiver(mReceiver);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Settings.canDrawOverlays exists only from API 23, so on older versions the result is
        // ignored. On failure hasPer keeps its previous value.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (Settings.canDrawOverlays(this)) {
                hasPer = true;
                PrefUtil.saveBoolean(this, PrefUtil.KEY_PERMISSION_FLOAT, true);
                showInfo(hasPer);
                LogPool.e(TAG, "onActivityResult 权限配置成功!");
            } else {
                showInfo(hasPer);
                LogPool.e(TAG, "onActivityResult 权限配置失败!");
            }
        }
    }

    private void initView() {
        fromSetting = getIntent().getBooleanExtra("from", false);
        String userToken = PrefUtil.getString(this, PrefUtil.KEY_USER_TOKEN);
        LogPool.e(TAG, "user token:" + userToken);
        // A user registration is triggered when no token has been stored yet.
        if (TextUtils.isEmpty(userToken)) {
            CommonApiUtils.userRegister();
        }
        UmengEvent.event(this, "VD_017");
        firstST = true;
        mVideoView = (VideoView) findViewById(R.id.userguide_videoview);
        videoview_placeholder_iv = (ImageView) findViewById(R.id.videoview_placeholder_iv);

        left_btn = (Button) findViewById(R.id.left_btn);
        tv_per_notice = (TextView) findViewById(R.id.tv_per_notice);

        left_btn.setOnClickListener(this);
        // An android.resource Uri pointing at the raw guide video. If setting it or starting
        // playback throws, the error is logged and the screen stays up.
        String uri = "android.resource://" + getPackageName() + "/" + R.raw.guide_video_permission;
        try {
            mVideoView.setVideoURI(Uri.parse(uri));
            mVideoView.start();
            LogPool.e(TAG, "videoplay start:" + Uri.parse(uri).getPath());
        } catch (Exception e) {
            e.printStackTrace();
            LogPool.e(TAG, "videoplay error:" + e.getMessage());
        }
        // Restarting on completion makes the video loop.
        mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                mVideoView.requestFocus();
                mVideoView.start();
            }
        });
        mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // Hides the placeholder 300 ms after the video is prepared, through mHandler.
                mHandler.sendEmptyMessageDelayed(0, 300);
            }
        });
    }


    /**
     * Any exception thrown by stopPlayback during onDestroy is caught and printed, so teardown
     * continues to the handler cleanup and receiver unregistering.
     */
    private void stopPlaybackVideo() {
        try {
            mVideoView.stopPlayback();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
