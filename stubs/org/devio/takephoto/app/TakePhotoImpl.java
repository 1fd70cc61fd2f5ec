/*
 * Stand-in for TakePhoto (org.devio.takephoto, takephoto_library 4.1.x), not served by Maven: the
 * TakePhoto of an activity. A gallery pick with crop starts the system picker, hands the picked
 * picture to the system cropper (or, when none answers or TakePhoto's own cropper is asked for,
 * cuts it to the aspect ratio itself) into the given output file, compresses it when asked and
 * reports the file to the listener.
 */
package org.devio.takephoto.app;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import org.devio.takephoto.compress.CompressConfig;
import org.devio.takephoto.model.CropOptions;
import org.devio.takephoto.model.TImage;
import org.devio.takephoto.model.TResult;
import org.devio.takephoto.model.TakePhotoOptions;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Runs a gallery pick with crop for one activity: the picker's result comes back through
 * onActivityResult, the picture goes to the system cropper or is cut to the aspect ratio here, is
 * compressed when a config was given, and the output path reaches the listener.
 * onSaveInstanceState and onCreate carry the output uri and options across activity recreation.
 */
public class TakePhotoImpl implements TakePhoto {

    private static final int REQUEST_CODE_PICK = 1006;
    private static final int REQUEST_CODE_CROP = 1008;

    private final Activity activity;
    private final TakeResultListener listener;
    private Uri outPutUri;
    private CropOptions cropOptions;
    private CompressConfig compressConfig;

    public TakePhotoImpl(Activity activity, TakeResultListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            outPutUri = savedInstanceState.getParcelable("outPutUri");
            cropOptions = (CropOptions) savedInstanceState.getSerializable("cropOptions");
            compressConfig = (CompressConfig) savedInstanceState.getSerializable("compressConfig");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putParcelable("outPutUri", outPutUri);
        outState.putSerializable("cropOptions", cropOptions);
        outState.putSerializable("compressConfig", compressConfig);
    }

    /**
     * Unlike the library, where these options choose its own gallery and image rotation
     * correction, this stub ignores them.
     */
    @Override
    public void setTakePhotoOptions(TakePhotoOptions options) {
        // The stand-in always picks with the system picker, so there is nothing to choose.
    }

    /**
     * The showCompressDialog flag is ignored here, while the library shows a progress dialog
     * during compression when it is set.
     */
    @Override
    public void onEnableCompress(CompressConfig config, boolean showCompressDialog) {
        this.compressConfig = config;
    }

    @Override
    public void onPickFromGalleryWithCrop(Uri outPutUri, CropOptions options) {
        this.outPutUri = outPutUri;
        this.cropOptions = options;
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("image/*");
        try {
            activity.startActivityForResult(intent, REQUEST_CODE_PICK);
        } catch (ActivityNotFoundException e) {
            try {
                activity.startActivityForResult(new Intent(Intent.ACTION_PICK,
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI), REQUEST_CODE_PICK);
            } catch (ActivityNotFoundException e2) {
                listener.takeFail(TResult.of(null), "no picker");
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE_PICK) {
            if (resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
                crop(data.getData());
            } else {
                listener.takeCancel();
            }
        } else if (requestCode == REQUEST_CODE_CROP) {
            if (resultCode == Activity.RESULT_OK && outPutUri != null && new File(outPutUri.getPath()).length() > 0) {
                deliver();
            } else {
                listener.takeCancel();
            }
        }
    }

    private void crop(Uri source) {
        if (cropOptions != null && !cropOptions.isWithOwnCrop()) {
            Intent intent = new Intent("com.android.camera.action.CROP");
            intent.setDataAndType(source, "image/*");
            intent.putExtra("crop", "true");
            if (cropOptions.getAspectX() > 0 && cropOptions.getAspectY() > 0) {
                intent.putExtra("aspectX", cropOptions.getAspectX());
                intent.putExtra("aspectY", cropOptions.getAspectY());
            }
            intent.putExtra("scale", true);
            intent.putExtra("return-data", false);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, outPutUri);
            intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            if (intent.resolveActivity(activity.getPackageManager()) != null) {
                try {
                    activity.startActivityForResult(intent, REQUEST_CODE_CROP);
                    return;
                } catch (ActivityNotFoundException ignored) {
                    // Cut here below.
                }
            }
        }
        // Unlike the library, which opens its own crop screen for the user, this stub cuts the
        // centred area itself with no screen shown.
        if (cropInPlace(source)) {
            deliver();
        } else {
            listener.takeFail(TResult.of(new TImage(source.toString())), "crop failed");
        }
    }

    /**
     * Cuts the largest centred area of the crop's aspect ratio out of the picture and writes it as a
     * JPEG to the output file.
     */
    private boolean cropInPlace(Uri source) {
        Bitmap bitmap;
        try (InputStream in = activity.getContentResolver().openInputStream(source)) {
            bitmap = BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        if (bitmap == null || outPutUri == null) {
            return false;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        if (cropOptions != null && cropOptions.getAspectX() > 0 && cropOptions.getAspectY() > 0) {
            float ratio = cropOptions.getAspectX() / (float) cropOptions.getAspectY();
            if (width / (float) height > ratio) {
                width = Math.round(height * ratio);
            } else {
                height = Math.round(width / ratio);
            }
        }
        Bitmap cropped = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - width) / 2,
                (bitmap.getHeight() - height) / 2, width, height);
        return writeJpeg(cropped, new File(outPutUri.getPath()), 90);
    }

    private void deliver() {
        String path = outPutUri.getPath();
        if (compressConfig != null) {
            compress(path);
        }
        listener.takeSuccess(TResult.of(new TImage(path)));
    }

    /**
     * Scales the picture to the largest side allowed and lowers the JPEG quality until the file
     * fits the size limit; returns the compressed file (the original itself unless it is kept).
     */
    private String compress(String path) {
        Bitmap bitmap;
        try (InputStream in = new FileInputStream(path)) {
            bitmap = BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            return path;
        }
        if (bitmap == null) {
            return path;
        }
        int maxPixel = compressConfig.getMaxPixel();
        int longest = Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (maxPixel > 0 && longest > maxPixel) {
            float scale = maxPixel / (float) longest;
            bitmap = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                    Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
        }
        int quality = 90;
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, bytes);
        while (compressConfig.getMaxSize() > 0 && bytes.size() > compressConfig.getMaxSize() && quality > 10) {
            quality -= 10;
            bytes.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, bytes);
        }
        File out = new File(path);
        if (compressConfig.isEnableReserveRaw()) {
            String name = out.getName();
            int dot = name.lastIndexOf('.');
            out = new File(out.getParentFile(), (dot > 0 ? name.substring(0, dot) : name) + "_compress.jpg");
        }
        try (OutputStream os = new FileOutputStream(out)) {
            bytes.writeTo(os);
            return out.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
            return path;
        }
    }

    private static boolean writeJpeg(Bitmap bitmap, File file, int quality) {
        File dir = file.getParentFile();
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        try (OutputStream os = new FileOutputStream(file)) {
            return bitmap.compress(Bitmap.CompressFormat.JPEG, quality, os);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
