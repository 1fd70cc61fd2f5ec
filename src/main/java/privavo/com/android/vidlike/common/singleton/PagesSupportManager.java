/*
 * Lazily loads and caches the list of supported pages. It prefers the list kept in preferences,
 * falls back to the bundled pagessupport.json asset, and uses an empty list if neither has data.
 */
package privavo.com.android.vidlike.common.singleton;

import android.text.TextUtils;

import privavo.com.android.vidlike.MyApp;
import privavo.com.android.vidlike.entity.browserDownload.PagesSupported;
import privavo.com.android.vidlike.utils.GsonUtil;
import privavo.com.android.vidlike.utils.Logger;
import privavo.com.android.vidlike.utils.PrefUtil;
import privavo.com.android.vidlike.utils.SystemUtils;

import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class PagesSupportManager {

    private static PagesSupportManager instance;
    private List<PagesSupported> pagesSupportedList;

    public static PagesSupportManager getInstance() {

        if (instance == null) {
            synchronized (PagesSupportManager.class) {
                if (instance == null) {
                    instance = new PagesSupportManager();
                }
            }
        }
        return instance;
    }

    public List<PagesSupported> getPagesSupportedList() {
        // Loading happens only while the cache is null, so once any list is stored, even an empty
        // one, it is returned on every later call.
        if (pagesSupportedList == null) {
            initData();
        }
        return pagesSupportedList;
    }


    private void initData() {

        try {
            pagesSupportedList = PrefUtil.getSupportedPage();
            // Preferences win when they hold at least one entry; a null or empty result from them
            // falls through to the asset.
            if (pagesSupportedList == null || pagesSupportedList.isEmpty()) {
                String pagesSupportJson = SystemUtils.getJsonFromAsset(MyApp.getInstance(), "pagessupport.json");
                if (!TextUtils.isEmpty(pagesSupportJson)) {
                    pagesSupportedList = GsonUtil.gson.fromJson(pagesSupportJson, new TypeToken<List<PagesSupported>>() {
                    }.getType());
                } else {
                    pagesSupportedList = new ArrayList<>();
                }
            }

        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        Logger.d("OverSeaLog_", "getPagesSupportedList initData size:" + (pagesSupportedList == null ? "null" : pagesSupportedList.size()));
    }

}
