/*
 * Part of the stand-in for the "imaging" picture editor (me.kareluo.imaging, never published to
 * Maven): the picture sticker, whose content is the bitmap at its own pixel size.
 */
package me.kareluo.imaging.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

public class IMGStickerImageView extends IMGStickerView {

    public IMGStickerImageView(Context context, final Bitmap bitmap) {
        super(context);
        final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        setContentView(new View(context) {
            @Override
            protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                setMeasuredDimension(bitmap.getWidth(), bitmap.getHeight());
            }

            @Override
            protected void onDraw(Canvas canvas) {
                canvas.drawBitmap(bitmap, 0, 0, paint);
            }
        });
    }
}
