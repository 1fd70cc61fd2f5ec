package com.evtaro.znqsy.module.image.remove;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.widget.Toast;

import com.evtaro.znqsy.R;
import com.evtaro.znqsy.utils.BitmapUtils;
import com.evtaro.znqsy.utils.FileUtils;
import com.evtaro.znqsy.utils.SaveUtils;
import com.seldarel.commonlib.utils.toast.ToastUtil;
import com.syvovan.commonmodel.mvpImp.AbstractPresenter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

/**
 * Watermark removal on a picture. Each removal (a box or a brush stroke, mapped from the shown
 * size to the picture's pixels) fills the marked pixels in from the pixels around them, layer by
 * layer from the edge inwards, and keeps the result as a new step file: undo goes back one step,
 * reset back to the source, and save writes the last step into the album.
 */
public class ImageRMPresenter extends AbstractPresenter<ImageRMView> {

    /** Source picture first, then one file per removal. */
    private final List<String> steps = new ArrayList<>();
    private File workDir;

    public ImageRMPresenter(ImageRMView view) {
        super(view);
    }

    public void init() {
        String path = view.getBundle().getString(ImageRMActivity.FILE_PATH);
        steps.clear();
        steps.add(path);
        workDir = new File(view.getCurrentActivity().getCacheDir(), "image_rm");
        if (!workDir.exists()) {
            workDir.mkdirs();
        }
        view.showImage(path);
    }

    /**
     * Removes what lies in the box drawn over the shown picture.
     */
    public void removeWaterMark(Rect rect, int showWidth, int showHeight, int imageWidth, int imageHeight) {
        if (showWidth <= 0 || showHeight <= 0 || imageWidth <= 0 || imageHeight <= 0) {
            return;
        }
        float scaleX = imageWidth / (float) showWidth;
        float scaleY = imageHeight / (float) showHeight;
        Rect area = new Rect(
                (int) Math.floor(Math.min(rect.left, rect.right) * scaleX),
                (int) Math.floor(Math.min(rect.top, rect.bottom) * scaleY),
                (int) Math.ceil(Math.max(rect.left, rect.right) * scaleX),
                (int) Math.ceil(Math.max(rect.top, rect.bottom) * scaleY));
        if (!area.intersect(0, 0, imageWidth, imageHeight)) {
            return;
        }
        boolean[] mask = new boolean[imageWidth * imageHeight];
        for (int y = area.top; y < area.bottom; y++) {
            for (int x = area.left; x < area.right; x++) {
                mask[y * imageWidth + x] = true;
            }
        }
        remove(mask, imageWidth, imageHeight);
    }

    /**
     * Removes what the last brush stroke painted over.
     */
    public void removeWaterMarkPath(int showWidth, int showHeight, int imageWidth, int imageHeight) {
        if (showWidth <= 0 || showHeight <= 0 || imageWidth <= 0 || imageHeight <= 0) {
            return;
        }
        // The mask is read now, on the main thread, before the brush layer clears the stroke.
        Bitmap maskBitmap = view.getTuMoBitMap(imageWidth / (float) showWidth, imageWidth, imageHeight);
        if (maskBitmap == null) {
            return;
        }
        int[] pixels = new int[imageWidth * imageHeight];
        maskBitmap.getPixels(pixels, 0, imageWidth, 0, 0, imageWidth, imageHeight);
        maskBitmap.recycle();
        boolean[] mask = new boolean[pixels.length];
        boolean any = false;
        for (int i = 0; i < pixels.length; i++) {
            mask[i] = Color.alpha(pixels[i]) > 0;
            any |= mask[i];
        }
        if (any) {
            remove(mask, imageWidth, imageHeight);
        }
    }

    private void remove(final boolean[] mask, final int maskWidth, final int maskHeight) {
        final String current = steps.get(steps.size() - 1);
        DisposableObserver<String> observer = new DisposableObserver<String>() {
            @Override
            public void onNext(String path) {
                view.hideLoadingDialog();
                steps.add(path);
                view.showImage(path);
            }

            @Override
            public void onError(Throwable e) {
                view.hideLoadingDialog();
                ToastUtil.showMessage(view.getCurrentActivity().getString(R.string.text_picture_parsing_error));
            }

            @Override
            public void onComplete() {
            }
        };
        Observable.create((ObservableOnSubscribe<String>) emitter -> {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inMutable = true;
            Bitmap bitmap = BitmapUtils.decodeFile(current, options);
            if (bitmap == null) {
                emitter.onError(new IllegalArgumentException("cannot decode " + current));
                return;
            }
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            boolean[] pictureMask = mask;
            if (width != maskWidth || height != maskHeight) {
                pictureMask = scaleMask(mask, maskWidth, maskHeight, width, height);
            }
            int[] pixels = new int[width * height];
            bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
            fillMasked(pixels, width, height, pictureMask);
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
            File out = new File(workDir, System.currentTimeMillis() + ".png");
            try (OutputStream os = new FileOutputStream(out)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
            }
            bitmap.recycle();
            emitter.onNext(out.getAbsolutePath());
            emitter.onComplete();
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(observer);
        mCompositeDisposable.add(observer);
        view.showLoadingDialog(view.getCurrentActivity().getString(R.string.text_processing), false);
    }

    private static boolean[] scaleMask(boolean[] mask, int fromWidth, int fromHeight, int toWidth, int toHeight) {
        boolean[] scaled = new boolean[toWidth * toHeight];
        for (int y = 0; y < toHeight; y++) {
            int sy = Math.min(fromHeight - 1, y * fromHeight / toHeight);
            for (int x = 0; x < toWidth; x++) {
                int sx = Math.min(fromWidth - 1, x * fromWidth / toWidth);
                scaled[y * toWidth + x] = mask[sy * fromWidth + sx];
            }
        }
        return scaled;
    }

    /**
     * Fills the masked pixels from their unmasked neighbours: each round gives every masked pixel
     * touching a known one the average of its known neighbours, until none is left; two smoothing
     * rounds then soften the seams.
     */
    static void fillMasked(int[] pixels, int width, int height, boolean[] mask) {
        int minX = width;
        int minY = height;
        int maxX = -1;
        int maxY = -1;
        int remaining = 0;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                if (mask[y * width + x]) {
                    remaining++;
                    minX = Math.min(minX, x);
                    maxX = Math.max(maxX, x);
                    minY = Math.min(minY, y);
                    maxY = Math.max(maxY, y);
                }
            }
        }
        if (remaining == 0 || remaining == pixels.length) {
            return;
        }
        boolean[] known = new boolean[pixels.length];
        for (int i = 0; i < known.length; i++) {
            known[i] = !mask[i];
        }
        int[] roundIndex = new int[remaining];
        int[] roundColor = new int[remaining];
        while (remaining > 0) {
            int count = 0;
            for (int y = minY; y <= maxY; y++) {
                for (int x = minX; x <= maxX; x++) {
                    int i = y * width + x;
                    if (known[i]) {
                        continue;
                    }
                    if (hasKnownNeighbour(known, width, height, x, y)) {
                        roundIndex[count] = i;
                        roundColor[count] = averageOfNeighbours(pixels, known, width, height, x, y);
                        count++;
                    }
                }
            }
            if (count == 0) {
                break;
            }
            for (int k = 0; k < count; k++) {
                pixels[roundIndex[k]] = roundColor[k];
                known[roundIndex[k]] = true;
            }
            remaining -= count;
        }
        for (int pass = 0; pass < 2; pass++) {
            for (int y = minY; y <= maxY; y++) {
                for (int x = minX; x <= maxX; x++) {
                    if (mask[y * width + x]) {
                        pixels[y * width + x] = averageOfNeighbours(pixels, null, width, height, x, y);
                    }
                }
            }
        }
    }

    private static boolean hasKnownNeighbour(boolean[] known, int width, int height, int x, int y) {
        for (int dy = -1; dy <= 1; dy++) {
            for (int dx = -1; dx <= 1; dx++) {
                int nx = x + dx;
                int ny = y + dy;
                if ((dx != 0 || dy != 0) && nx >= 0 && ny >= 0 && nx < width && ny < height && known[ny * width + nx]) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Average colour of the 8 neighbours (only the known ones when known is given); 0 when none
     * counts.
     */
    private static int averageOfNeighbours(int[] pixels, boolean[] known, int width, int height, int x, int y) {
        int a = 0;
        int r = 0;
        int g = 0;
        int b = 0;
        int n = 0;
        for (int dy = -1; dy <= 1; dy++) {
            for (int dx = -1; dx <= 1; dx++) {
                int nx = x + dx;
                int ny = y + dy;
                if ((dx == 0 && dy == 0) || nx < 0 || ny < 0 || nx >= width || ny >= height) {
                    continue;
                }
                int i = ny * width + nx;
                if (known != null && !known[i]) {
                    continue;
                }
                int c = pixels[i];
                a += Color.alpha(c);
                r += Color.red(c);
                g += Color.green(c);
                b += Color.blue(c);
                n++;
            }
        }
        if (n == 0) {
            return 0;
        }
        return Color.argb(a / n, r / n, g / n, b / n);
    }

    /**
     * Back to the picture before the last removal.
     */
    public void upStepImage() {
        if (steps.size() > 1) {
            new File(steps.remove(steps.size() - 1)).delete();
            view.showImage(steps.get(steps.size() - 1));
        }
    }

    /**
     * Back to the source picture.
     */
    public void resetImage() {
        while (steps.size() > 1) {
            new File(steps.remove(steps.size() - 1)).delete();
        }
        if (!steps.isEmpty()) {
            view.showImage(steps.get(0));
        }
    }

    /**
     * Saves the last step into the album and reports it to the files list.
     */
    public void saveImage() {
        if (steps.size() <= 1) {
            Toast.makeText(view.getCurrentActivity(), view.getCurrentActivity().getString(R.string.text_no_operation), Toast.LENGTH_SHORT).show();
            return;
        }
        final String last = steps.get(steps.size() - 1);
        DisposableObserver<String> observer = new DisposableObserver<String>() {
            @Override
            public void onNext(String path) {
                view.hideLoadingDialog();
                ToastUtil.showLongMessage(String.format(view.getCurrentActivity().getString(R.string.save_title_toast), path));
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                    Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    scanIntent.setData(Uri.fromFile(new File(path)));
                    getCurrentActivity().sendBroadcast(scanIntent);
                }
                FileUtils.eventBusNotiRefreshFile(path, 1);
                exit();
                view.finish();
            }

            @Override
            public void onError(Throwable e) {
                view.hideLoadingDialog();
            }

            @Override
            public void onComplete() {
            }
        };
        Observable.create((ObservableOnSubscribe<String>) emitter -> {
            Bitmap bitmap = BitmapUtils.decodeFile(last, null);
            if (bitmap == null) {
                emitter.onError(new IllegalArgumentException("cannot decode " + last));
                return;
            }
            String filePath;
            // As the other tools do: from Android 11 on the album helper writes a PNG, older
            // versions get a JPEG in the pictures folder.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                String name = System.currentTimeMillis() + ".png";
                if (!SaveUtils.saveBitmapToAlbum(getCurrentActivity().getApplicationContext(), bitmap, name)) {
                    emitter.onError(new IOException("cannot save " + name));
                    return;
                }
                filePath = SaveUtils.getFilePath() + name;
            } else {
                filePath = com.seldarel.commonlib.utils.file.FileUtils.getImageSaveFilePath() + File.separator
                        + System.currentTimeMillis() + ".jpg";
                BitmapUtils.saveBitmapJPEG(bitmap, filePath);
            }
            bitmap.recycle();
            emitter.onNext(filePath);
            emitter.onComplete();
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(observer);
        mCompositeDisposable.add(observer);
        view.showLoadingDialog(view.getCurrentActivity().getString(R.string.text_processing), false);
    }

    /**
     * Deletes the step files when the screen is left.
     */
    public void exit() {
        for (int i = steps.size() - 1; i > 0; i--) {
            new File(steps.remove(i)).delete();
        }
    }
}
