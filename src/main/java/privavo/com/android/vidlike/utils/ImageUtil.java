/*
 * Builds watermarked copies of a bitmap; the source bitmap is never changed.
 */
package privavo.com.android.vidlike.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;

/**
 * Bitmap helpers.
 */
public class ImageUtil {

    /**
     * A copy of src with the watermark drawn in its top right corner, paddingRight and paddingTop
     * (dp) away from the edges. Without a watermark src is returned as it is.
     */
    public static Bitmap createWaterMaskRightTop(Context context, Bitmap src, Bitmap watermark, int paddingRight, int paddingTop) {
        if (src == null || watermark == null) {
            return src;
        }
        // Example: src 1080 px wide, watermark 200 px wide and paddingRight 10 dp at density 3 (30
        // px) put left at 1080 - 200 - 30 = 850. top is paddingTop converted to px.
        return createWaterMaskBitmap(src, watermark,
                src.getWidth() - watermark.getWidth() - DensityUtil.dp2px(context, paddingRight),
                DensityUtil.dp2px(context, paddingTop));
    }

    private static Bitmap createWaterMaskBitmap(Bitmap src, Bitmap watermark, int left, int top) {
        // The result is a new ARGB_8888 bitmap of src's size. It keeps transparency, and any part
        // of the watermark outside src's bounds is cut off.
        Bitmap newBitmap = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(newBitmap);
        canvas.drawBitmap(src, 0, 0, null);
        canvas.drawBitmap(watermark, left, top, null);
        return newBitmap;
    }
}
