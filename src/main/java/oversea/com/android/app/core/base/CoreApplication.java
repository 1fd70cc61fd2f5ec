/*
 * The program's Application, which records itself in a static field as it starts so any code can
 * reach it through getInstance. On request it builds a UserProfile from the device locale and the
 * installed version name.
 */
package oversea.com.android.app.core.base;

import android.content.pm.PackageManager;

import com.evtaro.googleplay.app.App;

import java.util.Locale;

import oversea.com.android.app.core.http.entry.UserProfile;

/**
 * The application of the core library. It starts what App starts (the libraries and the
 * components registered through the Router) and keeps itself as the instance every part of the
 * program reaches.
 */
public class CoreApplication extends App {

    private static CoreApplication instance;

    public static CoreApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        // Set before super.onCreate so that anything App.onCreate starts can already call
        // getInstance; until this line, getInstance returns null.
        instance = this;
        super.onCreate();
    }

    /**
     * Country, language and version name of this device and app, as they are now.
     */
    public UserProfile getUserProfile() {
        Locale locale = getResources().getConfiguration().locale;
        // Stays empty when the package info cannot be read.
        String version = "";
        try {
            version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // no package info: no version
        }
        return new UserProfile(locale.getCountry(), locale.getLanguage(), version);
    }
}
