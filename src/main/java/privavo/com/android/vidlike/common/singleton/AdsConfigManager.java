/*
 * Singleton that, when created and on each updateData call, reads the ads config JSON string from
 * preferences and parses it as a list of ad beans. It also keeps a list of banner views that
 * callers add to, shared by every holder of the instance.
 */
package privavo.com.android.vidlike.common.singleton;

import android.text.TextUtils;
import android.view.View;

import privavo.com.android.vidlike.MyApp;
import privavo.com.android.vidlike.entity.ads.AdsResultBean;
import privavo.com.android.vidlike.utils.GsonUtil;
import privavo.com.android.vidlike.utils.PrefUtil;

import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class AdsConfigManager {

    private static String TAG = "OverSeaLog_AdsConfigManager";
    private static AdsConfigManager instance;

    /**
     * Filled only by addBgmAdBannersView; getBgmAdBannersViewList returns this same list object,
     * so every holder sees the same views.
     */
    private List<View> bgmAdBannersViewList = new ArrayList<>();

    public static AdsConfigManager getInstance() {

        if (instance == null) {
            synchronized (Configures.class) {
                if (instance == null) {
                    instance = new AdsConfigManager();
                }
            }
        }
        return instance;
    }

    public AdsConfigManager() {
        updateData();
    }

    public void updateData() {
        String adsConfigData = PrefUtil.getString(MyApp.getInstance(), PrefUtil.KEY_ADS_CONFIG_DATA);
        // A missing or empty preference skips parsing, and malformed JSON is caught and printed
        // instead of thrown.
        if (!TextUtils.isEmpty(adsConfigData)) {
            try {
                List<AdsResultBean.ResultBean.AdssBean> configuresList = GsonUtil.gson.fromJson(adsConfigData, new TypeToken<List<AdsResultBean.ResultBean.AdssBean>>() {
                }.getType());
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }
        }
    }

    public void adInterstitialAdLoad() {

    }


    public void addBgmAdBannersView(View view) {
        bgmAdBannersViewList.add(view);
    }

    public List<View> getBgmAdBannersViewList() {

        return bgmAdBannersViewList;
    }
}
