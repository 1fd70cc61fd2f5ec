/*
 * Converts the corner radius to pixels once, when the object is built. transform crops and then
 * rounds using Glide's pooled bitmaps. equals, hashCode and the disk cache key depend only on the
 * pixel radius and the class ID, so Glide treats instances with the same radius as one
 * transformation and reuses their cached results.
 */
package privavo.com.android.vidlike.utils.transformations;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * Glide transformation that centre-crops the picture to the target size and rounds its corners
 * with the given radius (dp).
 */
public class GlideRoundImage extends BitmapTransformation {
    private static final String ID = "privavo.com.android.vidlike.utils.transformations.GlideRoundImage";

    private final int radius;

    public GlideRoundImage(Context context, int radiusDp) {
        // Rounded to the nearest pixel, e.g. density 2.75 and 8 dp gives 22.0 + 0.5 → 22, and
        // density 3.0 and 5 dp gives 15.
        this.radius = (int) (context.getResources().getDisplayMetrics().density * radiusDp + 0.5f);
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        // Cropping comes first so the corners are rounded on the bitmap at its final size.
        Bitmap cropped = TransformationUtils.centerCrop(pool, toTransform, outWidth, outHeight);
        return TransformationUtils.roundedCorners(pool, cropped, radius);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof GlideRoundImage && ((GlideRoundImage) o).radius == radius;
    }

    @Override
    public int hashCode() {
        return ID.hashCode() + radius;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        // The key contains the radius, so different radii are cached apart; it must stay
        // consistent with equals and hashCode.
        messageDigest.update((ID + radius).getBytes(Charset.forName("UTF-8")));
    }
}
