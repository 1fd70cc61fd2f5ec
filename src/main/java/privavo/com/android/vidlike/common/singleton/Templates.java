/*
 * Lazily loads all template rows from the database once and caches them in the singleton;
 * setConfigures replaces that cache.
 */
package privavo.com.android.vidlike.common.singleton;

import privavo.com.android.vidlike.greendao.GreenDaoManager;
import privavo.com.android.vidlike.greendao.bean.TemplateTempNewsEntity;
import privavo.com.android.vidlike.greendao.gen.TemplateTempNewsEntityDao;

import java.util.List;

public class Templates {
    private static Templates instance;
    private List<TemplateTempNewsEntity> templates;

    public static Templates getInstance() {

        if (instance == null) {
            synchronized (Templates.class) {
                if (instance == null) {
                    instance = new Templates();
                }
            }
        }
        return instance;
    }

    public List<TemplateTempNewsEntity> getTemplates() {
        if(templates == null){
            // Only the query is inside the try, so an exception from getting the session or DAO
            // reaches the caller.
            TemplateTempNewsEntityDao templateTempNewsEntityDao = GreenDaoManager.getInstance().getSession().getTemplateTempNewsEntityDao();
            try {
                // If the query throws, the cache stays null and the next call queries again;
                // storing null through setConfigures also forces a reload.
                templates = templateTempNewsEntityDao.queryBuilder().list();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        return templates;
    }

    public void setConfigures(List<TemplateTempNewsEntity> configures) {
        this.templates = configures;
    }




}
