/*
 * Gives CTWebFragment the horoscope URL from Globals, which it loads when the view is created and
 * reloads on pull-down.
 */
package privavo.com.android.vidlike.fragment.celltick.h5;

import android.os.Bundle;

import privavo.com.android.vidlike.utils.Globals;

/**
 * Horoscope page of the find tab, shown in a WebView (Globals.H5_horoscope_url); pull down reloads it.
 */
public class CTWebHoroscopeFragment extends CTWebFragment {

    /**
     * The arguments bundle is empty; nothing is read from it.
     */
    public static CTWebHoroscopeFragment newInstance() {
        Bundle bundle = new Bundle();
        CTWebHoroscopeFragment fragment = new CTWebHoroscopeFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected String getUrl() {
        return Globals.H5_horoscope_url;
    }
}
