/*
 * Watermark removal screen with two modes: fast mode, where the user drags a rectangle on a
 * GameView, and daub mode, where the user paints over the mark on a SimpleDoodleView. setupView
 * checks the file, clears any EXIF rotation and reads the pixel size. That size goes with each
 * finished rectangle or path to the presenter, together with the view's shown size. The presenter
 * calls back showImage to refresh the picture and getTuMoBitMap to fetch the painted mask. Each
 * mode's guide dialog appears only once, tracked by flags in SPUtil.
 */
package com.evtaro.znqsy.module.image.remove;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.blankj.utilcode.util.ConvertUtils;
import com.syvovan.commonmodel.mvpImp.BaseActivityTemp;
import com.evtaro.znqsy.R;
import com.evtaro.znqsy.component.StatisticsManager;
import com.evtaro.znqsy.module.image.widget.SimpleDoodleView;
import com.evtaro.znqsy.module.main.dialog.RmGuideDialog;
import com.evtaro.znqsy.module.video.widget.GameView;
import com.evtaro.znqsy.utils.BitmapUtils;
import com.evtaro.znqsy.widget.ImageEditPlanView;
import com.seldarel.commonlib.image.ImageUtils;
import com.seldarel.commonlib.utils.sp.SPUtil;
import com.seldarel.commonlib.utils.toast.ToastUtil;

import java.io.File;

import me.kareluo.imaging.view.IMGColorGroupPaint;

public class ImageRMActivity extends BaseActivityTemp<ImageRMPresenter> implements ImageRMView, GameView.OnRectListener, View.OnClickListener, SimpleDoodleView.OnPathListener, RadioGroup.OnCheckedChangeListener {

    /**
     * Intent extra key under which start passes the image path.
     */
    public static final String FILE_PATH = "file_path";
    public String filePath;
    /**
     * Pixel size of the file, read once in setupView; sent with every removal request so view
     * coordinates can be related to image pixels.
     */
    private int imageWidth;
    private int imageHeight;
    private View saveBtn;
    private View redoBtn;
    /**
     * Undo control; a click calls the presenter's upStepImage.
     */
    private View uodoBtn;
    private ImageView imageView;
    private ImageView backBtn;
    private TextView fastRemoveBtn;
    private TextView daubRemoveBtn;
    private GameView fastRemoveWm;
    private SimpleDoodleView daubRemoveWm;
    private IMGColorGroupPaint mColorGroup;
    private ImageEditPlanView imageEditPlanView;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_image_remove;
    }

    @Override
    protected ImageRMPresenter createPresenter() {
        return new ImageRMPresenter(this);
    }

    @Override
    protected void findViews() {
        saveBtn = findViewById(R.id.save_btn);
        redoBtn = findViewById(R.id.redo_btn);
        uodoBtn = findViewById(R.id.uodo_btn);
        imageView = findViewById(R.id.image);
        imageEditPlanView = findViewById(R.id.image_edit_plan);
        backBtn = findViewById(R.id.back_btn);
        fastRemoveBtn = findViewById(R.id.fast_remove_btn);
        daubRemoveBtn = findViewById(R.id.daub_remove_btn);
        fastRemoveWm = findViewById(R.id.fast_remove_wm_view);
        daubRemoveWm = findViewById(R.id.daub_remove_wm_view);
        mColorGroup = findViewById(R.id.cg_colors);
        mColorGroup.setOnCheckedChangeListener(this);
    }

    @Override
    protected void setupView() {
        filePath = getIntent().getStringExtra(FILE_PATH);
        File sourceFle = new File(filePath);
        if (!sourceFle.exists()) {
            ToastUtil.showMessage(getString(R.string.text_file_parsing_error));
            finish();
            return;
        }
        // The orientation is cleared before the size is read, so the width and height below come
        // from the file after that change.
        int degree = BitmapUtils.readPictureDegree(filePath);
        if (degree > 0) {
            BitmapUtils.removeOrientation(filePath);
        }
        int[] wh = BitmapUtils.readPictureWH(filePath);
        imageWidth = wh[0];
        imageHeight = wh[1];
        // Gives the edit plan view the image's width and height.
        imageEditPlanView.setVideoSize(imageWidth, imageHeight);
        // The flag is set right after the dialog is shown, so the fast-mode guide appears on the
        // first visit only.
        if (!(boolean) SPUtil.get(this, "rmguide_img_fast", false)) {
            RmGuideDialog.newInstance(RmGuideDialog.TYPE_FAST).show(getFragmentManager(), ImageRMActivity.class.getSimpleName());
            SPUtil.set(this, "rmguide_img_fast", true);
        }
        // Starting daub stroke of 14 dp in pixels; a choice in the color group later replaces it
        // with that group's size.
        daubRemoveWm.setStrokeWidth(ConvertUtils.dp2px(14));
    }

    @Override
    protected void setListeners() {
        // The presenter is initialised before any click, rectangle or path callback is wired up.
        getPresenter().init();
        saveBtn.setOnClickListener(this);
        uodoBtn.setOnClickListener(this);
        redoBtn.setOnClickListener(this);
        backBtn.setOnClickListener(this);
        fastRemoveBtn.setOnClickListener(this);
        daubRemoveBtn.setOnClickListener(this);
        fastRemoveWm.setOnRectListener(this);
        daubRemoveWm.setOnPathListener(this);
    }

    @Override
    public void endRect(Rect rect, int showWidth, int showHeight) {
        // Math.abs lets a rectangle dragged right-to-left or upward count as well. A drag that is
        // 5 px or less on either side is ignored, so a 4 × 80 px stroke does nothing.
        if (Math.abs(rect.width()) > 5 && Math.abs(rect.height()) > 5) {
            getPresenter().removeWaterMark(rect, showWidth, showHeight, imageWidth, imageHeight);
        }
    }

    @Override
    public void showImage(String path) {
        ImageUtils.display(this, path, imageView);
    }

    @Override
    public Bitmap getTuMoBitMap(float rate, int width, int height) {
        return daubRemoveWm.getBitMap(rate, width, height);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.save_btn) {
            StatisticsManager.Companion.statistics(ImageRMActivity.this, "appvideo_wm_14");
            getPresenter().saveImage();
        } else if (id == R.id.redo_btn) {
            getPresenter().resetImage();
        } else if (id == R.id.uodo_btn) {
            getPresenter().upStepImage();
        } else if (id == R.id.back_btn) {
            onBackPressed();
        } else if (id == R.id.fast_remove_btn) {
            StatisticsManager.Companion.statistics(ImageRMActivity.this, "appvideo_wm_16");
            // Fast mode hides the size picker and the doodle layer, so only the rectangle view
            // takes touches.
            mColorGroup.setVisibility(View.GONE);
            setRmWatermark(true);
            daubRemoveWm.setVisibility(View.GONE);
            fastRemoveWm.setVisibility(View.VISIBLE);
        } else if (id == R.id.daub_remove_btn) {
            // Daub-mode guide, shown once under its own flag, separate from the fast-mode flag.
            if (!(boolean) SPUtil.get(this, "rmguide_img_daub", false)) {
                RmGuideDialog.newInstance(RmGuideDialog.TYPE_DAUB).show(getFragmentManager(), ImageRMActivity.class.getSimpleName());
                SPUtil.set(this, "rmguide_img_daub", true);
            }
            StatisticsManager.Companion.statistics(ImageRMActivity.this, "appvideo_wm_15");
            mColorGroup.setVisibility(View.VISIBLE);
            setRmWatermark(false);
            daubRemoveWm.setVisibility(View.VISIBLE);
            fastRemoveWm.setVisibility(View.GONE);
        }
    }

    /**
     * Switches the highlighted icon and text color between the two mode buttons; one of them
     * always shows as selected and the other as not selected.
     */
    private void setRmWatermark(boolean isFastRmWM) {
        if (isFastRmWM) {
            Drawable icon_fast_remove = getResources().getDrawable(R.drawable.icon_fast_rm_selected);
            fastRemoveBtn.setCompoundDrawablesWithIntrinsicBounds(null, icon_fast_remove, null, null);
            fastRemoveBtn.setTextColor(ContextCompat.getColor(this, R.color.text_color_4c92fd));
            Drawable icon_daub_remove = getResources().getDrawable(R.drawable.icon_daub_rm_not_selected);
            daubRemoveBtn.setCompoundDrawablesWithIntrinsicBounds(null, icon_daub_remove, null, null);
            daubRemoveBtn.setTextColor(ContextCompat.getColor(this, R.color.text_color_28282B));
        } else {
            Drawable icon_fast_remove = getResources().getDrawable(R.drawable.icon_fast_rm_not_selected);
            fastRemoveBtn.setCompoundDrawablesWithIntrinsicBounds(null, icon_fast_remove, null, null);
            fastRemoveBtn.setTextColor(ContextCompat.getColor(this, R.color.text_color_28282B));
            Drawable icon_daub_remove = getResources().getDrawable(R.drawable.icon_daub_rm_selected);
            daubRemoveBtn.setCompoundDrawablesWithIntrinsicBounds(null, icon_daub_remove, null, null);
            daubRemoveBtn.setTextColor(ContextCompat.getColor(this, R.color.text_color_4c92fd));
        }
    }

    @Override
    public void onEndPath(int showWidth, int showHeight) {
        // Runs when a daub stroke ends; the painted path itself is fetched later through
        // getTuMoBitMap.
        getPresenter().removeWaterMarkPath(showWidth, showHeight, imageWidth, imageHeight);
    }

    @Override
    public void onBackPressed() {
        // The toolbar back button also comes here, so the presenter's exit runs for both the
        // system and the on-screen back.
        super.onBackPressed();
        getPresenter().exit();
        finish();
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // The checked id is not used; the stroke width always comes from the group's current size.
        daubRemoveWm.setStrokeWidth(mColorGroup.getSize());
    }

    public static void start(Activity activity, String imagePath) {
        Intent intent = new Intent(activity, ImageRMActivity.class);
        intent.putExtra(FILE_PATH, imagePath);
        activity.startActivity(intent);
    }
}
