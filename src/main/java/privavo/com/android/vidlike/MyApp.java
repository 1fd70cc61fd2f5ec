package privavo.com.android.vidlike;

import com.facebook.FacebookSdk;

import oversea.com.android.app.core.base.CoreApplication;

/**
 * The program's application. CoreApplication starts the libraries and components; here the
 * Facebook SDK is started as well, whose app events (UmengEvent.fbEvent, StatisticsManager) and
 * login the screens use.
 */
public class MyApp extends CoreApplication {

    public static MyApp getInstance() {
        return (MyApp) CoreApplication.getInstance();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        FacebookSdk.sdkInitialize(this);
    }
}
