/*
 * Lazy singleton around the greenDAO session. getSession compares the current application context
 * with the one that opened the database and reopens the database when it differs, so each
 * application instance gets its own session.
 */
package privavo.com.android.vidlike.greendao;

import android.content.Context;

import privavo.com.android.vidlike.greendao.gen.DaoMaster;
import privavo.com.android.vidlike.greendao.gen.DaoSession;

import oversea.com.android.app.core.base.CoreApplication;

/**
 * Holds the greenDAO session of the application. The database is opened on the first
 * getSession() call that has an application context; until then getSession() returns null,
 * which is why callers check it. A new application instance opens its own database.
 */
public class GreenDaoManager {
    private static final String DB_NAME = "vidlike.db";

    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully built instance
     * to other threads.
     */
    private static volatile GreenDaoManager mInstance;
    private DaoSession mDaoSession;
    private Context mContext;

    private GreenDaoManager() {
    }

    public static GreenDaoManager getInstance() {
        if (mInstance == null) {
            synchronized (GreenDaoManager.class) {
                if (mInstance == null) {
                    mInstance = new GreenDaoManager();
                }
            }
        }
        return mInstance;
    }

    /**
     * Synchronized so two threads cannot open the database at the same time or see a session and
     * context that do not match.
     */
    public synchronized DaoSession getSession() {
        Context context = CoreApplication.getInstance();
        // Reference comparison: a different application object, even of the same class, opens the
        // database again.
        if (context != null && (mDaoSession == null || context != mContext)) {
            // DevOpenHelper comes from greenDAO's generated DaoMaster; the session is built on a
            // writable database.
            DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(context, DB_NAME);
            mDaoSession = new DaoMaster(helper.getWritableDb()).newSession();
            mContext = context;
        }
        return mDaoSession;
    }
}
