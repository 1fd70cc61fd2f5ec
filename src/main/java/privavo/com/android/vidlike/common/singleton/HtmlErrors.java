/*
 * Builds and caches a map from each error entity's analysis URL string to its configure id. The
 * map is loaded lazily from the database on the first getHtmlErrorMaps call, and setConfigures
 * merges further entities into it.
 */
package privavo.com.android.vidlike.common.singleton;

import privavo.com.android.vidlike.greendao.GreenDaoManager;
import privavo.com.android.vidlike.greendao.bean.HtmlErrorEntity;
import privavo.com.android.vidlike.greendao.gen.HtmlErrorEntityDao;
import privavo.com.android.vidlike.utils.LogUtil;

import java.util.HashMap;
import java.util.List;

public class HtmlErrors {
private static HtmlErrors instance;
private HashMap<String,String> htmlMaps;

public static HtmlErrors getInstance() {

    if (instance == null) {
        synchronized (HtmlErrors.class) {
            if (instance == null) {
                instance = new HtmlErrors();
            }
        }
    }
    return instance;
}

    private void initMaps(){
        try {
            // The map is created before the query, so if the query throws, the empty map remains
            // and getHtmlErrorMaps does not try loading again.
            htmlMaps = new HashMap<>();
            HtmlErrorEntityDao htmlErrorEntityDao = GreenDaoManager.getInstance().getSession().getHtmlErrorEntityDao();
            List<HtmlErrorEntity> htmlErrors = htmlErrorEntityDao.queryBuilder().list();
            LogUtil.e("OverSeaLog_","initMaps htmlErrors:" + htmlErrors);
            setConfigures(htmlErrors);
        }catch (Exception e){
            e.printStackTrace();
            LogUtil.e("OverSeaLog_","initMaps error:" + e.getMessage());
        }
    }


    public HashMap<String, String> getHtmlErrorMaps() {
        // Only a null map triggers loading; an empty map is returned as it is.
        if(htmlMaps == null){
            initMaps();
        }
        LogUtil.e("OverSeaLog_","htmlMaps:" +htmlMaps);
        return htmlMaps;
    }

    public void setConfigures(List<HtmlErrorEntity> configures) {
        // A null or empty list leaves the map untouched; entities sharing a URL string overwrite
        // earlier ones, so the last one in the list wins.
        if(configures != null && configures.size() >0){
            if(htmlMaps == null){
                htmlMaps = new HashMap<>();
            }
            for (HtmlErrorEntity htmlErrorEntity:configures) {
                htmlMaps.put(htmlErrorEntity.getAnalysisUrlStr(),htmlErrorEntity.getConfigureId());
                LogUtil.e("OverSeaLog_","initMaps" +
                        " key:" + htmlErrorEntity.getAnalysisUrlStr() +
                        ", value:" + htmlErrorEntity.getConfigureId());
            }
        }

    }
}
