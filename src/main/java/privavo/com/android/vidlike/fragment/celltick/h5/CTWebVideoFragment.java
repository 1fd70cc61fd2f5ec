/*
 * Gives CTWebFragment the video URL from Globals, loaded when the view is created and reloaded on
 * pull-down.
 */
package privavo.com.android.vidlike.fragment.celltick.h5;

import android.os.Bundle;

import privavo.com.android.vidlike.utils.Globals;

/**
 * Video page of the find tab, shown in a WebView (Globals.H5_video_url); pull down reloads it.
 */
public class CTWebVideoFragment extends CTWebFragment {

    public static CTWebVideoFragment newInstance() {
        Bundle bundle = new Bundle();
        CTWebVideoFragment fragment = new CTWebVideoFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected String getUrl() {
        // Read once per view creation by the base class.
        return Globals.H5_video_url;
    }
}
