package com.evtaro.znqsy.module.ucrop;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.yalantis.ucrop.UCrop;

/**
 * uCrop-style builder of the app's crop screen: of(source, destination), the uCrop options (a
 * square frame when asked), then start for a result; getOutput reads the cropped file's uri from
 * that result. The intent uses uCrop's own extra names, so uCrop's Options work unchanged.
 */
public class CustUCrop {

    private final Intent cropIntent = new Intent();
    private final Bundle cropOptionsBundle = new Bundle();

    private CustUCrop(Uri source, Uri destination) {
        cropOptionsBundle.putParcelable(UCrop.EXTRA_INPUT_URI, source);
        cropOptionsBundle.putParcelable(UCrop.EXTRA_OUTPUT_URI, destination);
    }

    public static CustUCrop of(Uri source, Uri destination) {
        return new CustUCrop(source, destination);
    }

    /**
     * Takes uCrop's options; square fixes the frame to 1:1 (for the nine-grid), otherwise the
     * options decide whether the frame is free.
     */
    public CustUCrop withOptions(UCrop.Options options, boolean square) {
        cropOptionsBundle.putAll(options.getOptionBundle());
        if (square) {
            cropOptionsBundle.putFloat(UCrop.EXTRA_ASPECT_RATIO_X, 1f);
            cropOptionsBundle.putFloat(UCrop.EXTRA_ASPECT_RATIO_Y, 1f);
            cropOptionsBundle.putBoolean(UCrop.Options.EXTRA_FREE_STYLE_CROP, false);
        }
        return this;
    }

    public void start(Activity activity, int requestCode) {
        cropIntent.setClass(activity, CustUCropActivity.class);
        cropIntent.putExtras(cropOptionsBundle);
        activity.startActivityForResult(cropIntent, requestCode);
    }

    /**
     * Uri of the cropped picture in a crop result, null when there is none.
     */
    public static Uri getOutput(Intent intent) {
        return intent == null ? null : intent.<Uri>getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
    }
}
