/*
 * Gives CTWebFragment the cricket URL, which it loads once the view is created and reloads on
 * pull-down.
 */
package privavo.com.android.vidlike.fragment.celltick.h5;

import android.os.Bundle;

import privavo.com.android.vidlike.utils.Globals;

/**
 * Cricket page of the find tab, shown in a WebView (Globals.H5_cricket_url); pull down reloads it.
 */
public class CTWebCricketFragment extends CTWebFragment {

    public static CTWebCricketFragment newInstance() {
        Bundle bundle = new Bundle();
        CTWebCricketFragment fragment = new CTWebCricketFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected String getUrl() {
        // Read from Globals at view creation, so a value changed later only affects views created
        // afterwards.
        return Globals.H5_cricket_url;
    }
}
