/*
 * Process-wide application object that finishes start-up after the core base class and gives typed
 * access to itself.
 */
package privavo.com.android.vidlike;

import com.facebook.FacebookSdk;

import oversea.com.android.app.core.base.CoreApplication;
import privavo.com.android.vidlike.logic.BGMLogic;

/**
 * The program's application. CoreApplication starts the libraries and components; here the
 * Facebook SDK is started as well, whose app events (UmengEvent.fbEvent, StatisticsManager) and
 * login the screens use. The watermark logos are copied once at the start, so the first reverse
 * or GIF finds them.
 */
public class MyApp extends CoreApplication {

    /**
     * The cast holds only when the running application object is a MyApp; otherwise it throws
     * ClassCastException.
     */
    public static MyApp getInstance() {
        return (MyApp) CoreApplication.getInstance();
    }

    @Override
    public void onCreate() {
        // Runs first, so the core setup is done before the SDK starts and the logos are copied.
        super.onCreate();
        FacebookSdk.sdkInitialize(this);
        // Runs during application start, before any activity of the process is created.
        BGMLogic.getInstance().initWaterMarkIcon();
    }
}
