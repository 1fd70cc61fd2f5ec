/*
 * Shows one local image and lets the user mirror it horizontally, vertically or both, then hands
 * the result to the presenter to save. The image path comes in through the "IMAGE_URI" extra set
 * by start(), and the view is closed early if that file does not exist. Each flip is applied live
 * by setting the image view's scaleX or scaleY to -1, and those same scale values later tell the
 * save handler whether anything changed. A second image can be picked through Matisse, and its
 * path goes to the presenter in onActivityResult.
 */
package com.evtaro.znqsy.module.image.flip;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.syvovan.commonmodel.mvpImp.BaseActivityTemp;
import com.evtaro.znqsy.R;
import com.evtaro.znqsy.module.image.widget.ScaleImageView;
import com.evtaro.znqsy.utils.Glide4Engine;
import com.seldarel.commonlib.image.ImageUtils;
import com.seldarel.commonlib.utils.toast.ToastUtil;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;

import java.io.File;
import java.util.List;

public class FlipActivity extends BaseActivityTemp<FlipPresenter> implements FlipView, View.OnClickListener {

    /**
     * Request code for the Matisse picker launched from the add button; onActivityResult handles
     * only results carrying this code.
     */
    public static final int REQUEST_CODE_FLIP_ADD = 10001;

    private ScaleImageView imgFlip;
    private CheckBox checkBoxHorizontal;
    private CheckBox checkVertical;
    /**
     * The value stored under "IMAGE_URI" is read back in setupView and opened as a plain file
     * path, so callers must pass a filesystem path rather than a content URI.
     */
    public static void start(Activity activity, String localUri) {

        Intent intent = new Intent(activity, FlipActivity.class);
        intent.putExtra("IMAGE_URI", localUri);

        activity.startActivity(intent);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_flip;
    }

    @Override
    protected FlipPresenter createPresenter() {
        return new FlipPresenter(this);
    }

    @Override
    protected void findViews() {

        imgFlip = findViewById(R.id.img_flip);

        TextView backBtn = findViewById(R.id.back_btn);
        ImageView addBtn = findViewById(R.id.img_flip_add);
        TextView saveBtn = findViewById(R.id.save_txt);
        checkBoxHorizontal = findViewById(R.id.horizontal_flip);
        checkVertical = findViewById(R.id.vertical_flip);

        backBtn.setOnClickListener(this);
        addBtn.setOnClickListener(this);
        saveBtn.setOnClickListener(this);
        checkBoxHorizontal.setOnClickListener(this);
        checkVertical.setOnClickListener(this);

    }

    @Override
    protected void setListeners() {

    }

    @Override
    protected void setupView() {
        String localUrl = getIntent().getStringExtra("IMAGE_URI");

        File f = new File(localUrl);
        // A missing file shows an error toast and closes the screen; the return keeps display from
        // running on a path that cannot be loaded.
        if (!f.exists()) {
            ToastUtil.showMessage(getString(R.string.text_file_parsing_error));
            finish();
            return;
        }

        ImageUtils.display(this,localUrl,imgFlip);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK){
            // Runs only for RESULT_OK, so a cancelled picker changes nothing; the picker allows
            // one item (maxSelectable(1)), so get(0) takes the single chosen path.
            List<String> mSelected = Matisse.obtainPathResult(data);
            if (requestCode == REQUEST_CODE_FLIP_ADD){
                getPresenter().checkWatermarkImage(mSelected.get(0));
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.back_btn) {
            finish();
        } else if (id == R.id.save_txt) {
            // The flip handlers only ever set scale to 1 or -1, so 1 on both axes means no flip is
            // active. For example, ticking horizontal sets scaleX to -1 and the save goes ahead.
            if (imgFlip.getScaleX()==1 && imgFlip.getScaleY()==1){
                Toast.makeText(this, getString(R.string.text_no_operation),Toast.LENGTH_SHORT).show();
            }else {
                getPresenter().saveFlip(this,imgFlip);
            }
        } else if (id == R.id.img_flip_add) {
            // Opens a single-choice gallery picker limited to PNG and JPEG, with camera capture
            // turned off and a portrait-locked screen; its result returns through onActivityResult
            // with REQUEST_CODE_FLIP_ADD.
            Matisse.from(this)
                    .choose(MimeType.of(MimeType.PNG, MimeType.JPEG))
                    .showSingleMediaType(true)
                    .countable(true)
                    .maxSelectable(1)
                    .capture(false)
                    .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                    .thumbnailScale(0.85f)
                    .imageEngine(new Glide4Engine())
                    .theme(R.style.Matisse_Dracula)
                    .forResult(REQUEST_CODE_FLIP_ADD);
        } else if (id == R.id.horizontal_flip) {
            // A checkbox has already toggled when its click listener runs, so isChecked gives the
            // new state; checked mirrors the image left-to-right with scaleX -1, and unchecked
            // restores it with 1.
            if (checkBoxHorizontal.isChecked()){
                imgFlip.setScaleX(-1f);
            }else {
                imgFlip.setScaleX(1f);
            }
            imgFlip.reload();
        } else if (id == R.id.vertical_flip) {
            // Same handling for the vertical axis: checked sets scaleY to -1, which turns the
            // image upside down, and unchecked resets it to 1.
            if (checkVertical.isChecked()){
                imgFlip.setScaleY(-1f);
            }else {
                imgFlip.setScaleY(1f);
            }
            imgFlip.reload();
        }
    }
}
