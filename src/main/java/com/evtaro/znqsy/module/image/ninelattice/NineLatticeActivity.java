/*
 * Shows an image in a nine-grid view and lets the user swap in another picture before saving.
 * setupView checks that the incoming path exists and hands it to the presenter. The add button
 * opens a one-image picker, and the chosen path goes back to the presenter for a watermark check
 * under the add-crop request code. Both crop request codes end in onActivityResult, which stores
 * the output Uri in resultUri and draws it into the grid view with Glide. Save hands the presenter
 * the latest crop's real path, or the original path if no crop has come back yet.
 */
package com.evtaro.znqsy.module.image.ninelattice;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.ObjectUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.syvovan.commonmodel.mvpImp.BaseActivityTemp;
import com.evtaro.znqsy.R;
import com.evtaro.znqsy.module.image.widget.NineGirdImageView;
import com.evtaro.znqsy.module.ucrop.CustUCrop;
import com.evtaro.znqsy.utils.Glide4Engine;
import com.seldarel.commonlib.image.ImageUtils;
import com.seldarel.commonlib.utils.toast.ToastUtil;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;

import java.io.File;
import java.util.List;

public class NineLatticeActivity extends BaseActivityTemp<NineLatticePresenter> implements NineLatticeView, View.OnClickListener {

    /**
     * Request code for the picker launched by the add button.
     */
    public static final int REQUEST_CODE_NINELATTICE = 10001;
    /**
     * Crop of the starting image; cancelling this one closes the screen.
     */
    public static final int REQUEST_CODE_CUSTUCROP = 10002;
    /**
     * Crop of an image added through the picker; its result is shown the same way as the starting
     * crop.
     */
    public static final int REQUEST_CODE_CUSTUCROP_ADD = 10003;

    private NineGirdImageView nineGirdImageView;
    /**
     * Latest crop output, null until a crop returns; each new crop replaces it, so save always
     * uses the most recent one.
     */
    Uri resultUri;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_nine_lattice;
    }

    @Override
    protected NineLatticePresenter createPresenter() {
        return new NineLatticePresenter(this);
    }

    @Override
    protected void findViews() {
        nineGirdImageView = findViewById(R.id.NineGirdImageView);
        ImageView back = findViewById(R.id.back_btn);
        ImageView addBtn = findViewById(R.id.img_nine_lattice_add);
        TextView saveTxt = findViewById(R.id.save_txt);
        back.setOnClickListener(this);
        addBtn.setOnClickListener(this);
        saveTxt.setOnClickListener(this);
    }

    @Override
    protected void setupView() {
        // The extra holds a file system path, as put by start, and is read as a File path here.
        String imgUri = getIntent().getStringExtra("IMAGE_URI");
        File file = new File(imgUri);
        if (!file.exists()) {
            ToastUtil.showMessage(getString(R.string.text_file_parsing_error));
            finish();
            return;
        }
        // Only reached when the file exists; a missing file shows a toast and ends the screen
        // instead.
        getPresenter().setCropImage(imgUri);
    }

    @Override
    protected void setListeners() {

    }

    public static void start(Activity activity, String imagePath) {
        Intent intent = new Intent(activity, NineLatticeActivity.class);
        intent.putExtra("IMAGE_URI", imagePath);
        activity.startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            List<String> Paths = Matisse.obtainPathResult(data);
            switch (requestCode) {
                case REQUEST_CODE_NINELATTICE:
                    // The picker allows one selection, so index 0 is the only path; passing the
                    // add-crop code routes its eventual result to the shared crop branch below.
                    getPresenter().checkWatermarkImage(Paths.get(0), REQUEST_CODE_CUSTUCROP_ADD);
                    break;
                case REQUEST_CODE_CUSTUCROP:
                case REQUEST_CODE_CUSTUCROP_ADD:
                    resultUri = CustUCrop.getOutput(data);
                    if (ObjectUtils.isNotEmpty(resultUri)) {
                        // fitCenter scales the whole crop to fit inside the grid view without
                        // cutting any of it off.
                        RequestOptions options = new RequestOptions().fitCenter();
                        Glide.with(this).load(resultUri.toString()).apply(options).into(nineGirdImageView);
                    }
                    break;
            }
        } else if (requestCode == REQUEST_CODE_CUSTUCROP) {
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back_btn) {
            finish();
        } else if (v.getId() == R.id.save_txt) {
            // The crop output is a Uri, so it is turned into a file path before saving; without a
            // crop the untouched starting path is saved.
            if (ObjectUtils.isNotEmpty(resultUri)) {
                String realPath = ImageUtils.getRealFilePath(this, resultUri);
                getPresenter().saveNineUCropImage(realPath);
            } else {
                getPresenter().saveNineUCropImage(getIntent().getStringExtra("IMAGE_URI"));
            }
        } else if (v.getId() == R.id.img_nine_lattice_add) {
            // Picker limited to PNG and JPEG, one image, no camera capture, portrait only; the
            // result returns with REQUEST_CODE_NINELATTICE.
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
                    .forResult(REQUEST_CODE_NINELATTICE);
        }
    }
}
