/*
 * Wraps Glide for loading images into ImageViews, and resolves a uri to a file path for code that
 * needs a File. Glide ties each request to the context passed in.
 */
package com.seldarel.commonlib.image;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

/**
 * Image loading (Glide) and image file helpers.
 */
public class ImageUtils {

    public static void display(Context context, String path, ImageView imageView) {
        Glide.with(context).load(path).into(imageView);
    }

    /**
     * Loads the image cut to a circle; placeholder shows while it loads and when it fails.
     */
    public static void loadRoundImage(Context context, Object model, ImageView imageView, int placeholder) {
        // The same resource serves as placeholder and error image, so a failed load looks like one
        // still in progress.
        Glide.with(context).load(model)
                .apply(RequestOptions.circleCropTransform().placeholder(placeholder).error(placeholder))
                .into(imageView);
    }

    /**
     * The file path of a file:// or content:// uri, null when it has none.
     */
    public static String getRealFilePath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        String scheme = uri.getScheme();
        // A uri with no scheme is taken as a bare path, so a parsed plain path such as
        // /sdcard/a.png comes back unchanged.
        if (scheme == null || ContentResolver.SCHEME_FILE.equals(scheme)) {
            return uri.getPath();
        }
        if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
            // Only the DATA column is asked for. A missing row, or a provider that returns no such
            // column, gives null.
            String[] projection = {MediaStore.Images.ImageColumns.DATA};
            // Try-with-resources closes the cursor. A null cursor from query is skipped by the
            // close and by the check below.
            try (Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null)) {
                if (cursor != null && cursor.moveToFirst()) {
                    int index = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                    if (index > -1) {
                        return cursor.getString(index);
                    }
                }
            }
        }
        return null;
    }
}
