/*
 * Stand-in for Matisse's ImageEngine (com.zhihu.android:matisse), not served by Maven: how the
 * picker loads a picture into its grid and preview. The app's Glide4Engine implements it.
 */
package com.zhihu.matisse.engine;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

/**
 * Unlike Matisse's interface, this stub declares no gif loading methods and no supportAnimatedGif.
 */
public interface ImageEngine {

    void loadThumbnail(Context context, int resize, Drawable placeholder, ImageView imageView, Uri uri);

    void loadImage(Context context, int resizeX, int resizeY, ImageView imageView, Uri uri);
}
