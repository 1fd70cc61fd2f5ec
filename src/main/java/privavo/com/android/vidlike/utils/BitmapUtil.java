/*
 * Resizes, crops and measures bitmaps, and picks a watermark image path for a given size. The
 * scaling methods build a Matrix or a sample size and hand it to Bitmap or BitmapFactory. The
 * watermark lookups snap width*height to the nearest of four preset pixel areas with
 * binarysearchKey. That area is the key into one of two path caches held by BGMLogic, with the
 * 480*320 entry as the fallback.
 */
package privavo.com.android.vidlike.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.text.TextUtils;

import privavo.com.android.vidlike.logic.BGMLogic;

import java.util.Arrays;
import java.util.HashMap;

public class BitmapUtil {

    /**
     * 给定宽高缩放bitmap
     */
    public static Bitmap scaleWithWH(Bitmap bitmap, double w, double h) {
        // A zero target side or a null bitmap returns the input unchanged, so the caller gets the
        // very same instance back.
        if (w == 0 || h == 0 || bitmap == null) {
            return bitmap;
        } else {
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            Matrix matrix = new Matrix();
            // The two factors are independent, so the aspect ratio is not kept; e.g. 200x100 to
            // w=100, h=100 gives 0.5 and 1.0.
            float scaleWidth = (float) (w / width);
            float scaleHeight = (float) (h / height);
            matrix.postScale(scaleWidth, scaleHeight);
            return Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
        }
    }

    public static Bitmap resizeBitmap(String path, int maxwidth, int maxheight) {
        Bitmap bitmap = null;
        // Non-positive bounds skip sampling and decode the file at full size.
        if (maxwidth > 0 && maxheight > 0) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The first decode only fills outWidth/outHeight; the sample size is the larger
            // integer ratio, e.g. 4000x3000 into 1000x1000 gives max(4,3)=4, and the second decode
            // returns the reduced bitmap.
            options.inJustDecodeBounds = true;
            // 取得图片大小
            BitmapFactory.decodeFile(path, options);
            // 计算压缩比例
            options.inSampleSize = Math.max(options.outWidth / maxwidth, options.outHeight / maxheight);
            // 压缩图片
            options.inJustDecodeBounds = false;
            bitmap = BitmapFactory.decodeFile(path, options);
        } else {
            bitmap = BitmapFactory.decodeFile(path);
        }


        return bitmap;
    }

    /**
     * 等比缩放
     *
     * @param bitmap 原图
     * @param param  长边长度
     */
    public static Bitmap getResizeBitmap(Bitmap bitmap, int param) {
        // A null bitmap passes straight through.
        if (bitmap == null)
            return bitmap;
        Bitmap resizeBmp = null;
        Matrix m = new Matrix();
        float width = bitmap.getWidth();
        float height = bitmap.getHeight();
        // The longer side is scaled to param with one factor on both axes, e.g. 800x1200 with
        // param 600 gives 0.5 and 400x600; a square image takes the width branch with the same
        // result.
        if (height > width) {
            m.postScale(param / height, param / height);   // 将图片大小压缩  // 压缩后图片的宽和高以及kB大小均会变化
            resizeBmp = Bitmap.createBitmap(bitmap, 0, 0, (int) width, (int) height, m, true);
        } else {
            m.postScale(param / width, param / width);   // 将图片大小压缩  // 压缩后图片的宽和高以及kB大小均会变化
            resizeBmp = Bitmap.createBitmap(bitmap, 0, 0, (int) width, (int) height, m, true);
        }
        Logger.d(String.format("缩放后图片大小(%s x %s)", resizeBmp.getWidth(), resizeBmp.getHeight()));
        return resizeBmp;

    }

    /**
     * 裁剪bitmap ,缩放\填充 按 dstWidth , dstHeight
     */
    public static Bitmap fillCropBitmap(Bitmap bitmap, final int dstWidth, final int dstHeight) {
        Bitmap dstBitmap = null;
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // The factor starts at the smaller source/target side ratio and is then tuned in steps of
        // 0.01 so the scaled image covers dstWidth x dstHeight, before the centred region is cut
        // out.
        float fixScale = Math.min(height / (float) dstHeight, width / (float) dstWidth);
        boolean isbigger = false;
        if (width > dstWidth && height > dstHeight) {
            isbigger = true;
        }
        int tmpWidth;
        int tmpHeight;
        while (true) {
            tmpWidth = (int) (width * fixScale);
            tmpHeight = (int) (height * fixScale);
            // If the source exceeds the target on both sides, the factor drops until one scaled
            // side falls below its target, then steps back once; otherwise it rises until both
            // sides exceed it. E.g. 2000x1000 into 500x500 starts at 2 and ends near 0.5, about
            // 1000x500.
            if (isbigger) {
                if (tmpHeight >= dstHeight && tmpWidth >= dstWidth) {
                    fixScale -= 0.01f;
                } else {
                    fixScale += 0.01f;
                    tmpWidth = (int) (width * fixScale);
                    tmpHeight = (int) (height * fixScale);
                    break;
                }
            } else {
                if (tmpHeight <= dstHeight || tmpWidth <= dstWidth) {
                    fixScale += 0.01f;
                } else {
                    break;
                }
            }
        }
        // Factors strictly between 0.9 and 1 leave the bitmap unscaled.
        if (fixScale > 0.9 && fixScale < 1) {
        } else {
            long startTime = System.currentTimeMillis();

            bitmap = Bitmap.createScaledBitmap(bitmap, tmpWidth, tmpHeight, true);
        }

        int x, y;

        // The offsets centre the crop, e.g. 1000x500 cut to 500x500 gives x=250, y=0.
        y = (tmpHeight - dstHeight) / 2;
        x = (tmpWidth - dstWidth) / 2;

        dstBitmap = Bitmap.createBitmap(bitmap, x, y, dstWidth, dstHeight);

        return dstBitmap;


    }

    /**
     * 获取图片底图（png）资源
     */
    public static Bitmap getWatermarkIcon(int width, int height) {
        // Decodes the PNG watermark whose path getWatermarkPath picks for this size.
        return BitmapFactory.decodeFile(getWatermarkPath(width, height));
    }


    /**
     * 获取图片底图（gif）资源
     */
    public static Bitmap getGifWatermarkIcon(int width, int height) {
        return BitmapFactory.decodeFile(getGifWatermarkPath(width, height));
    }

    /**
     * 获取图片底图（gif）资源
     */
    public static String getGifWatermarkPath(int width, int height) {
        return getWatermarkPath(true, width, height);
    }


    /**
     * 获取图片底图（png）资源
     */
    public static String getWatermarkPath(int width, int height) {
        return getWatermarkPath(false, width, height);
    }

    private static String getWatermarkPath(boolean isGif, int width, int height) {
        String watermarkPath = "";
        // Preset screen areas in pixels; width*height snaps to the closest one, e.g. 1080x1920
        // matches 1920*1080 exactly.
        long[] top = new long[]{480 * 320, 800 * 480, 1280 * 720, 1920 * 1080};
        //求最接近的值
        long l = binarysearchKey(top, width * height);
        // isGif chooses which BGMLogic cache is read; its keys are the preset areas.
        HashMap<Long, String> longStringHashMap;
        if (isGif) {
            longStringHashMap = BGMLogic.getInstance().getGifWaterMarkCache();
        } else {
            longStringHashMap = BGMLogic.getInstance().getWaterMarkCache();
        }

        watermarkPath = longStringHashMap.get(l);
        // A missing or empty entry for the snapped area falls back to the 480*320 entry, and
        // HashMap.get gives null if that is absent too.
        if (TextUtils.isEmpty(watermarkPath)) {
            watermarkPath = longStringHashMap.get(480 * 320l);
        }


        return watermarkPath;
    }

    /**
     * Sorts scrKeys in place, then halves the low/high range toward key, stopping on an exact hit
     * or once the span is at most 2, and returns the nearer end (a tie goes to low). E.g. key
     * 1000000 over the four areas: low moves to 1, then to 2, which stops the loop; the midpoint
     * of 921600 and 2073600 is 1497600, so 921600 comes back. A one-element array returns its only
     * value.
     */
    public static long binarysearchKey(long scrKeys[], long key) {
        // 得到结果集的长度
        int length = scrKeys.length;

        // 进行排序
        Arrays.sort(scrKeys);

        // 设置高低值指针
        int low = 0, high = length - 1, count = (high + low) / 2;

        // 循环得到最终值
        while (low != high) {
            count = (high + low) / 2;
            int middleNumber = high - low;
            if (key == scrKeys[count]) {
                // 到这里就直接可以跳出了
                return scrKeys[count];
            } else if (key > scrKeys[count]) {
                low = count;
            } else if (key < scrKeys[count]) {
                high = count;
            }
            if (middleNumber <= 2) {
                break;
            }
        }
        Logger.d("-=-=-=和要查找的数：" + key + "最接近的数：" + scrKeys[0]);
        // 取离key更近的一端
        if (key > (scrKeys[high] + scrKeys[low]) / 2) {
            return scrKeys[high];
        }
        return scrKeys[low];
    }

    /**
     * Reads only the image header, so no pixels are allocated; BitmapFactory leaves both values at
     * -1 when the file can't be decoded.
     */
    public static int[] getImageWidthHeight(String imagePath) {

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imagePath, options);
        return new int[]{options.outWidth, options.outHeight,};
    }


}
