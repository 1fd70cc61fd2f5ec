/*
 * Editing screen for a single image, driving the editor view mImgView from the base activity:
 * toolbar callbacks switch it between doodle, mosaic and clip modes, add text or picked-image
 * stickers, undo strokes and apply or cancel clips. Saving renders the edited bitmap into a
 * timestamped file in the app's image folder, then, depending on the Android version, also stores
 * it in the album or asks the media scanner to index it, notifies listeners of the new file and
 * closes the screen.
 */
package com.evtaro.znqsy.module.image.add;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.evtaro.znqsy.R;
import com.evtaro.znqsy.component.StatisticsManager;
import com.evtaro.znqsy.utils.Glide4Engine;
import com.evtaro.znqsy.utils.SaveUtils;
import com.seldarel.commonlib.utils.file.FileUtils;
import com.seldarel.commonlib.utils.toast.ToastUtil;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import me.kareluo.imaging.IMGTextEditDialog;
import me.kareluo.imaging.core.IMGMode;
import me.kareluo.imaging.core.IMGText;
import me.kareluo.imaging.view.IMGStickerView;

public class IMGEditActivity extends IMGEditBaseActivity {

    /**
     * Key under which start puts the image URI string into the launching intent.
     */
    public static final String EXTRA_IMAGE_URI = "IMAGE_URI";

    private IMGTextEditDialog mTextDialog;

    public static void start(Activity activity, String uri) {
        Intent intent = new Intent(activity, IMGEditActivity.class);
        intent.putExtra(EXTRA_IMAGE_URI, uri);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onText(IMGText text) {
        mImgView.addStickerText(text);
    }

    @Override
    public void onImage(Bitmap bitmap) {
        mImgView.addStickerImage(bitmap);
    }

    @Override
    public void onModeClick(IMGMode mode) {
        // Tapping the active mode again turns it off: choosing DOODLE while already in DOODLE sets
        // NONE.
        if (mImgView.getMode() == mode) {
            mode = IMGMode.NONE;
        }

        mImgView.setMode(mode);
        updateModeUI();

        // Entering clip mode switches the operation panel to display 1, the same value the clip
        // callbacks below use while the view is still clipping.
        if (mode == IMGMode.CLIP) {
            setOpDisplay(1);
        }
    }

    @Override
    public void onUndoClick() {
        IMGMode mode = mImgView.getMode();
        // Undo applies only to doodle and mosaic strokes; in any other mode, including NONE and
        // CLIP, it does nothing.
        if (mode == IMGMode.DOODLE) {
            mImgView.undoDoodle();
        } else if (mode == IMGMode.MOSAIC) {
            mImgView.undoMosaic();
        }
    }

    @Override
    public void resetImageClick() {
        int childCount = mImgView.getChildCount();
        if (childCount == 0){
            return;
        }
        // Every child is cast to IMGStickerView, so the view must hold only stickers; they are all
        // gathered before any onRemove call so removals cannot disturb the indices being read.
        List<IMGStickerView> views = new ArrayList<>();
        for (int i=0;i<childCount;i++){
            views.add((IMGStickerView)mImgView.getChildAt(i));
        }
        for (IMGStickerView view:views){
            view.onRemove();
        }
    }

    @Override
    public void onCancelClick() {
        finish();
    }

    @Override
    public void onDoneClick() {
        StatisticsManager.Companion.statistics(this,"appvideo_wm_18");
        // The name is the current time in milliseconds plus an extension, for example 12345.png,
        // so successive saves get distinct files.
        String title = System.currentTimeMillis()+".png";
        String imgPath = FileUtils.getImageSaveFilePath()+ File.separator+title;
        if (!TextUtils.isEmpty(imgPath)){
            Bitmap bitmap = mImgView.saveBitmap();
            int count = mImgView.getChildCount();
            // Saving requires at least one sticker child, doodle or mosaic; with none, a
            // no-operation toast is shown and the screen stays open.
            if (bitmap!=null&&(count>0||!mImgView.isDoodleEmpty()||!mImgView.isMosaicEmpty())){
                FileOutputStream out = null;
                try {
                    out = new FileOutputStream(imgPath);
                    // Written as JPEG at quality 80; if the file cannot be opened the method
                    // returns with no toast and the screen stays open.
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    return;
                } finally {
                    if (out != null) {
                        try {
                            out.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
                // On API 30 (R) and later the bitmap is also saved to the album through SaveUtils
                // and the toast shows that location; older versions keep the app file and
                // broadcast a media scan so it appears in galleries.
                if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.R){
                    boolean saved = SaveUtils.saveBitmapToAlbum(getApplicationContext(),bitmap,title);
                    imgPath = SaveUtils.getFilePath()+title;
                    Log.d("yyy", "onDoneClick saveBitmapToAlbum result="+saved+", path="+imgPath);
                    ToastUtil.showLongMessage(String.format(getString(R.string.save_title_toast),imgPath));
                }else{
                    ToastUtil.showLongMessage(String.format(getString(R.string.save_title_toast),imgPath));
                    Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    intent.setData(Uri.fromFile(new File(imgPath)));
                    sendBroadcast(intent);
                }
                // Listeners get the same path the toast showed, after which the screen closes.
                com.evtaro.znqsy.utils.FileUtils.eventBusNotiRefreshFile(imgPath,1);
                finish();
            }else{
                Toast.makeText(this,getString(R.string.text_no_operation),Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onTextModeClick() {
        // Built once and reused; this activity serves as its text callback and as its show and
        // dismiss listener.
        if (mTextDialog == null) {
            mTextDialog = new IMGTextEditDialog(this, this);
            mTextDialog.setOnShowListener(this);
            mTextDialog.setOnDismissListener(this);
        }
        mTextDialog.show();
        StatisticsManager.Companion.statistics(this,"appvideo_wm_19");
    }

    @Override
    public void onImgModeClick() {
        // Opens the picker for a single PNG or JPEG, without camera capture and in portrait only;
        // the selection is returned with request code 1001.
        Matisse.from(this)
                .choose(MimeType.of(MimeType.PNG,MimeType.JPEG))
                .showSingleMediaType(true)
                .countable(true)
                .maxSelectable(1)
                .capture(false)
                .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                .thumbnailScale(0.85f)
                .imageEngine(new Glide4Engine())
                .theme(R.style.Matisse_Dracula)
                .forResult(1001);
        StatisticsManager.Companion.statistics(this,"appvideo_wm_20");
    }

    @Override
    public void onCancelClipClick() {
        mImgView.cancelClip();
        // After cancelling or applying a clip the panel follows the mode the view is now in: 1 if
        // it is still clipping, 0 otherwise.
        setOpDisplay(mImgView.getMode() == IMGMode.CLIP ? 1 : 0);
    }

    @Override
    public void onDoneClipClick() {
        mImgView.doClip();
        setOpDisplay(mImgView.getMode() == IMGMode.CLIP ? 1 : 0);
    }

    @Override
    public void onResetClipClick() {
        mImgView.resetClip();
    }

    @Override
    public void onRotateClipClick() {
        mImgView.doRotate();
    }

    @Override
    public void onColorChanged(int colorCode) {
        mImgView.setPenColor(colorCode);
    }

    /**
     * Nothing extra is done when the base class reports creation.
     */
    @Override
    public void onCreated() {

    }
}
