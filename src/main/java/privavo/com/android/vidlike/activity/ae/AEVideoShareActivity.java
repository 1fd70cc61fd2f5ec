/*
 * Shows a finished clip, either playing it in the custom video view or, when opened with
 * activity_from 3, loading it into an image view, and offers share buttons plus a finish button in
 * the title bar. onCreate binds the views before reading the intent extras, so initData can rely
 * on every view field being set. The activity_from value read once in initData is kept in the
 * field from. It steers both the initial display and where the finish button navigates. The
 * filePath extra stays in sourceAEPath for playback and for every share action.
 */
package privavo.com.android.vidlike.activity.ae;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import privavo.com.android.vidlike.MyApp;
import privavo.com.android.vidlike.R;
import privavo.com.android.vidlike.activity.AppMainActivity;
import privavo.com.android.vidlike.common.CommonApiUtils;
import privavo.com.android.vidlike.event.AeTempEditFinishEvent;
import privavo.com.android.vidlike.utils.AppToastUtil;
import privavo.com.android.vidlike.utils.Globals;
import privavo.com.android.vidlike.utils.ImageLoader;
import privavo.com.android.vidlike.utils.Logger;
import privavo.com.android.vidlike.utils.ShareUtil;
import privavo.com.android.vidlike.utils.UmengEvent;
import privavo.com.android.vidlike.view.AppTitleBarView;
import privavo.com.android.vidlike.view.MyCustomVideoView;

import com.bumptech.glide.request.RequestOptions;

import org.greenrobot.eventbus.EventBus;

/**
 * 制作完成页
 */
public class AEVideoShareActivity extends Activity implements View.OnClickListener {

    private ImageView iv_share_whatsapp, iv_share_more, iv_gp_score, iv_share_tiktok;
    private MyCustomVideoView view_video;
    /**
     * Set on the first tap of the finish button so that later taps before the activity closes do
     * nothing; nothing ever resets it.
     */
    private boolean isClick = false;
    private ImageView iv_gif;
    /**
     * Origin code from the activity_from extra, 1 when the extra is absent; the code branches on
     * 1, 2 and 3.
     */
    private int from;
    private String tempId;
    private String sourceAEPath;
    private AppTitleBarView view_title_bar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ae_video_share);
        initUI();
        initData();
    }

    private void initUI() {

        view_title_bar = findViewById(R.id.view_title_bar);
        view_title_bar.setTitleBarCallback(titleBarCallback);
        view_title_bar.setTitleBarLeftImageSrc(-1);
        Button titleBarRightButton = view_title_bar.getTitleBarRightButton();
        titleBarRightButton.setText(R.string.finished);
        titleBarRightButton.setTextColor(getResources().getColor(R.color.ae_detail_title));

        iv_share_whatsapp = findViewById(R.id.iv_share_whatsapp);
        iv_share_more = findViewById(R.id.iv_share_more);
        iv_gp_score = findViewById(R.id.iv_gp_score);
        iv_share_tiktok = findViewById(R.id.iv_share_tiktok);

        iv_share_whatsapp.setOnClickListener(this);
        iv_share_more.setOnClickListener(this);
        iv_gp_score.setOnClickListener(this);
        iv_share_tiktok.setOnClickListener(this);

        view_video = (MyCustomVideoView) findViewById(R.id.view_video);
        iv_gif = findViewById(R.id.iv_gif);

    }

    private void initData() {
        // All three extras are read here; a missing filePath or aeTempId leaves its field null.
        sourceAEPath = getIntent().getStringExtra("filePath");
        from = getIntent().getIntExtra("activity_from", 1);
        tempId = getIntent().getStringExtra("aeTempId");

        Logger.d("tempId:" + tempId + "-=-=-sourceAEPath=-=" + sourceAEPath);

        // Origin 3 hides the video view and shows the file in the image view instead; a null or
        // empty path leaves the image view without a load.
        if (from == 3) {
            view_video.setVisibility(View.GONE);
            iv_gif.setVisibility(View.VISIBLE);

            if (!TextUtils.isEmpty(sourceAEPath)) {
                ImageLoader.loadLocalImage(iv_gif.getContext(), sourceAEPath, R.mipmap.ae_place_hori, iv_gif);
            }

        } else {
            if (!TextUtils.isEmpty(sourceAEPath)) {
                // On this one device model the picture is also drawn into the video view's
                // thumbnail image, made visible first.
                if (Build.MODEL.equalsIgnoreCase("OPPO A33")) {
                    view_video.getImageThumbnail().setVisibility(View.VISIBLE);
                    ImageLoader.displayImage(view_video.getImageThumbnail(), sourceAEPath, new RequestOptions());
                }
            } else {
                // finish() only schedules the close, so execution continues with the lines below
                // even after this branch.
                AppToastUtil.getInstance().toastImageFail(this, getString(R.string.file_not_exist));
                finish();
            }
            view_video.setVideoData(sourceAEPath);

            // The template counter is raised only for origin 1 with a non-empty template id; every
            // other case, including origin 1 without an id, logs the other analytics event.
            if (from == 1 && !TextUtils.isEmpty(tempId)) {
                CommonApiUtils.addAeTempMakeCount(tempId);
                UmengEvent.event(MyApp.getInstance(), "VD_118");
            } else {
                UmengEvent.event(MyApp.getInstance(), "VD_127");
            }

        }

    }


    private AppTitleBarView.TitleBarCallback titleBarCallback = new AppTitleBarView.TitleBarCallback() {

        @Override
        public void onTitleRightImageListener() {
        }

        @Override
        public void onTitleRightButtonListener() {
            if (isClick) {
                return;
            }
            isClick = true;

            // Navigation per origin: 1 posts the finished path on the default EventBus and returns
            // to the main screen, 2 opens the reverse-video page with its own from extra set to 1,
            // 3 posts a plain string event and returns to the main screen; any other value only
            // closes this page.
            if (from == 1) {
                EventBus.getDefault().post(new AeTempEditFinishEvent(sourceAEPath));
                startActivity(new Intent(AEVideoShareActivity.this, AppMainActivity.class));
            } else if (from == 2) {
                Intent intent = new Intent(AEVideoShareActivity.this, AEMyReverseVideoActivity.class);
                intent.putExtra("from", 1);
                startActivity(intent);
            } else if (from == 3) {
                EventBus.getDefault().post("show_gif_tab_view");
                startActivity(new Intent(AEVideoShareActivity.this, AppMainActivity.class));
            }
            // Runs for every origin, so the finish button always closes this page.
            finish();
        }

        @Override
        public void onTitleLeftListener() {
        }

    };


    @Override
    public void onClick(View v) {
        // Both share buttons pass the same file path and video share type and differ only in the
        // fourth argument, 1 or 3; the rating button needs no file.
        switch (v.getId()) {
            case R.id.iv_share_whatsapp:
                ShareUtil.shareToApp(this, sourceAEPath, Globals.SHARE_TYPE_VIDEO, 1, 1);
                UmengEvent.event(MyApp.getInstance(), "VD_119");
                break;
            case R.id.iv_share_more:
                ShareUtil.shareMore(this, sourceAEPath, Globals.SHARE_TYPE_VIDEO, 1);
                UmengEvent.event(MyApp.getInstance(), "VD_120");
                break;
            case R.id.iv_gp_score:
                ShareUtil.goGpScore(this);
                UmengEvent.event(MyApp.getInstance(), "VD_121");
                break;
            case R.id.iv_share_tiktok:
                ShareUtil.shareToApp(this, sourceAEPath, Globals.SHARE_TYPE_VIDEO, 3, 1);
                break;

            default:
                break;
        }


    }


    @Override
    protected void onDestroy() {
        // The video view is torn down before the superclass cleanup runs.
        view_video.onDestroy();
        if (from == 1) {
        }
        super.onDestroy();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the two volume keys act, and they always adjust the music stream with the system
        // volume UI shown.
        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_UP:
                audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
                break;

            case KeyEvent.KEYCODE_VOLUME_DOWN:
                audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
                break;

        }

        // Every key, not only the volume keys, is reported as handled, and the superclass handler
        // is never called.
        return true;
    }

}
