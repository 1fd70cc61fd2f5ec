/*
 * Lazily loads all configuration rows from the database once and caches them in the singleton;
 * setConfigures replaces that cache.
 */
package privavo.com.android.vidlike.common.singleton;

import privavo.com.android.vidlike.greendao.GreenDaoManager;
import privavo.com.android.vidlike.greendao.bean.ConfiguresEntity;
import privavo.com.android.vidlike.greendao.gen.ConfiguresEntityDao;

import java.util.List;

public class Configures {

    private static Configures instance;
    private List<ConfiguresEntity> configures;

    public static Configures getInstance() {

        if (instance == null) {
            synchronized (Configures.class) {
                if (instance == null) {
                    instance = new Configures();
                }
            }
        }
        return instance;
    }

    public List<ConfiguresEntity> getConfigures() {
        // While the session is null nothing is queried and null is returned, so a later call tries
        // again; once a list is cached the database is not read again until setConfigures stores
        // null.
        if (configures == null && GreenDaoManager.getInstance().getSession() != null) {
            ConfiguresEntityDao configuresEntityDao = GreenDaoManager.getInstance().getSession().getConfiguresEntityDao();
            configures = configuresEntityDao.queryBuilder().list();
        }
        return configures;
    }

    public void setConfigures(List<ConfiguresEntity> configures) {
        this.configures = configures;
    }
}
