package com.evtaro.znqsy.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.net.Uri;
import android.util.DisplayMetrics;

import androidx.exifinterface.media.ExifInterface;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

/**
 * Picture helpers of the image tools: reading sizes and orientation, decoding within a size,
 * checking for long pictures, stacking pictures and saving JPEGs.
 */
public class BitmapUtils {

    /** A side longer than this many times the other makes a "long" picture. */
    private static final float LONG_PICTURE_RATIO = 3f;
    /** The largest side a decoded picture may have (the usual GPU texture limit). */
    private static final int MAX_TEXTURE_SIZE = 4096;

    /**
     * Largest side worth decoding on this screen: its diagonal, at most the texture limit.
     */
    public static int calculateMaxBitmapSize(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        int width = metrics.widthPixels;
        int height = metrics.heightPixels;
        int diagonal = (int) Math.sqrt(Math.pow(width, 2) + Math.pow(height, 2));
        return Math.min(diagonal, MAX_TEXTURE_SIZE);
    }

    /**
     * Decodes the picture so that it fits maxWidth x maxHeight (sampled, then scaled), keeping its
     * aspect ratio; null when the file cannot be decoded.
     */
    public static Bitmap getImageCompress(String path, int maxWidth, int maxHeight) {
        return getImageCompress(null, path, maxWidth, maxHeight);
    }

    /**
     * As getImageCompress(path, ...); with a context, path is a uri that its resolver opens.
     */
    public static Bitmap getImageCompress(Context context, String path, int maxWidth, int maxHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        decode(context, path, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        int sample = 1;
        while (options.outWidth / (sample * 2) >= maxWidth || options.outHeight / (sample * 2) >= maxHeight) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap bitmap = decode(context, path, options);
        if (bitmap == null) {
            return null;
        }
        float scale = Math.min(maxWidth / (float) bitmap.getWidth(), maxHeight / (float) bitmap.getHeight());
        if (scale < 1f) {
            Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                    Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
            if (scaled != bitmap) {
                bitmap.recycle();
            }
            return scaled;
        }
        return bitmap;
    }

    /**
     * The picture decoded and scaled to the given width (height in proportion); null when it
     * cannot be decoded.
     */
    public static Bitmap getMergeImageBitmap(String path, int width) {
        int[] wh = readPictureWH(path);
        if (wh[0] <= 0 || wh[1] <= 0 || width <= 0) {
            return null;
        }
        int height = Math.max(1, Math.round(wh[1] * (width / (float) wh[0])));
        Bitmap bitmap = getImageCompress(path, Math.max(width, 1), Math.max(height, 1));
        if (bitmap == null) {
            return null;
        }
        if (bitmap.getWidth() == width && bitmap.getHeight() == height) {
            return bitmap;
        }
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, width, height, true);
        if (scaled != bitmap) {
            bitmap.recycle();
        }
        return scaled;
    }

    /**
     * Whether one side of the picture is more than three times the other. Throws when the file
     * is not a readable picture.
     */
    public static boolean isLongPicture(String path) {
        int[] wh = readPictureWH(path);
        if (wh[0] <= 0 || wh[1] <= 0) {
            throw new IllegalArgumentException("not a picture: " + path);
        }
        int longSide = Math.max(wh[0], wh[1]);
        int shortSide = Math.min(wh[0], wh[1]);
        return longSide > shortSide * LONG_PICTURE_RATIO;
    }

    /** Thrown by uprightCopy for a long picture. */
    public static class LongPictureException extends Exception {
    }

    /**
     * A JPEG copy of the picture in the app's cache folder, decoded to fit this screen, with its
     * EXIF rotation drawn into the pixels; its path. A long picture is refused.
     */
    public static String uprightCopy(Context context, String path) throws LongPictureException {
        if (isLongPicture(path)) {
            throw new LongPictureException();
        }
        File cacheDir = context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir();
        int maxSize = calculateMaxBitmapSize(context);
        Bitmap bitmap = getImageCompress(path, maxSize, maxSize);
        Matrix matrix = new Matrix();
        matrix.postRotate(readPictureDegree(path));
        Bitmap upright = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        String resultPath = cacheDir.getAbsolutePath() + File.separator + System.currentTimeMillis() + ".jpg";
        saveBitmapJPEG(upright, resultPath);
        return resultPath;
    }

    /**
     * The pictures stacked top to bottom on a white background, as wide as the widest.
     */
    public static Bitmap puzzleBitmap(List<Bitmap> bitmaps) {
        int width = 0;
        int height = 0;
        for (Bitmap bitmap : bitmaps) {
            width = Math.max(width, bitmap.getWidth());
            height += bitmap.getHeight();
        }
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawColor(Color.WHITE);
        int top = 0;
        for (Bitmap bitmap : bitmaps) {
            canvas.drawBitmap(bitmap, (width - bitmap.getWidth()) / 2f, top, null);
            top += bitmap.getHeight();
        }
        return result;
    }

    /**
     * The clockwise rotation (0, 90, 180 or 270) the picture's EXIF data asks for.
     */
    public static int readPictureDegree(String path) {
        try {
            ExifInterface exif = new ExifInterface(path);
            switch (exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            return 0;
        }
    }

    /**
     * Width and height of the picture's pixels as stored ({0, 0} when unreadable).
     */
    public static int[] readPictureWH(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        decodeFile(path, options);
        return new int[]{Math.max(options.outWidth, 0), Math.max(options.outHeight, 0)};
    }

    /**
     * Clears the picture's EXIF orientation, so it is shown as its pixels are stored.
     */
    public static void removeOrientation(String path) {
        try {
            ExifInterface exif = new ExifInterface(path);
            exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_NORMAL));
            exif.saveAttributes();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Decodes the picture file (options may be null); null when it cannot be read.
     */
    public static Bitmap decodeFile(String path, BitmapFactory.Options options) {
        try (InputStream in = new FileInputStream(path)) {
            return BitmapFactory.decodeStream(in, null, options);
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Decodes the file at path, or with a context the uri path through its resolver; null when it
     * cannot be read.
     */
    private static Bitmap decode(Context context, String path, BitmapFactory.Options options) {
        if (context == null) {
            return decodeFile(path, options);
        }
        try (InputStream in = context.getContentResolver().openInputStream(Uri.parse(path))) {
            return BitmapFactory.decodeStream(in, null, options);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Writes the bitmap as a JPEG (quality 90) to the path, making its folder when missing.
     */
    public static boolean saveBitmapJPEG(Bitmap bitmap, String path) {
        File file = new File(path);
        File dir = file.getParentFile();
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        try (OutputStream out = new FileOutputStream(file)) {
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }
}
