/*
 * Finds and classifies URLs in shared text and looks up per-site settings for them. getDomain cuts
 * the host out of a URL, and getConfigByUrl uses that host to pick an enabled entry from the
 * shared Configures list. getTemplateTemp picks a template from the shared Templates list and
 * flags whether one matched. The remaining helpers find a URL in free text, test URL kinds by
 * substring, and split a query string into decoded parameters.
 */
package privavo.com.android.vidlike.utils;

import android.text.TextUtils;

import privavo.com.android.vidlike.common.CommonApiUtils;
import privavo.com.android.vidlike.common.singleton.Configures;
import privavo.com.android.vidlike.common.singleton.Templates;
import privavo.com.android.vidlike.greendao.bean.ConfiguresEntity;
import privavo.com.android.vidlike.greendao.bean.TemplateTempNewsEntity;

import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import oversea.com.android.app.core.log.LogPool;

public class UrlUtils {

    private static String TAG = "OverSeaLog_UrlUtils";

    public static String getDomain(String url) {
        int frontCount = 0;
        int spaceStart = 0;
        int spaceEnd = 0;
        for (int i = 0; i < url.length(); i++) {
            if (url.charAt(i) == '/') {
                frontCount++;
                if (frontCount == 2) {
                    spaceStart = i;
                } else if (frontCount == 3) {
                    spaceEnd = i;
                    break;
                }
            }
        }
        String result = "";
        if (spaceStart + 1 < spaceEnd && url.length() >= spaceEnd) {
            result = url.substring(spaceStart + 1, spaceEnd);
        }
        return TextUtils.isEmpty(result) ? url : result;
    }


    public static String getPatternUrl(String content) {
        Pattern p = Pattern.compile("(http[s]?:\\/\\/([\\w-]+\\.)+[\\w-]+([\\w-./?%&*=]*))");
        Matcher matcher = p.matcher(content);
        if (matcher.find()) {
            return matcher.group();
        } else {
            return content;
        }
    }

    public static String getFbUrl(String shareContent, String facebookVisitUrlRegex) {
        LogPool.e("OverSeaLog_", "===getFbUrl regex:" + facebookVisitUrlRegex);
        // The pattern comes from the caller and is compiled on every call. Unlike getPatternUrl, a
        // failed match yields null rather than the input.
        Pattern p = Pattern.compile(facebookVisitUrlRegex);
        Matcher matcher = p.matcher(shareContent);
        if (matcher.find()) {
            return shareContent.substring(matcher.start(), matcher.end());
        } else {
            return null;
        }
    }

    public static boolean isHttpUrl(String url) {
        return !TextUtils.isEmpty(url) && (url.toLowerCase().contains("https://") || url.toLowerCase().contains("http://"));
    }

    /**
     * Makes two passes over the list: first for the entry whose url equals the host exactly, then
     * for the first entry whose url appears anywhere in the full url. In each pass the first hit
     * ends the loop, and that entry is kept only when its state is 1. An exact hit with another
     * state therefore falls through to the substring pass. A null or empty list starts loading
     * configs and returns null for this call.
     */
    public static ConfiguresEntity getConfigByUrl(String url) {
        String domain = UrlUtils.getDomain(url);
        LogPool.d(TAG, "domain:" + domain);
        List<ConfiguresEntity> configList = Configures.getInstance().getConfigures();
        ConfiguresEntity configEntity = null;
        if (configList != null && configList.size() > 0) {
            for (ConfiguresEntity config : configList) {
                if (domain.equals(config.getUrl())) {
                    if (config.getState() == 1) {
                        configEntity = config;
                    }
                    break;
                }
            }
            if (configEntity == null) {
                for (ConfiguresEntity config : configList) {
                    if (url.contains(config.getUrl())) {
                        if (config.getState() == 1) {
                            configEntity = config;
                        }
                        break;
                    }
                }
            }
        } else {
            CommonApiUtils.getConfiguresInit();
        }
        return configEntity;
    }

    public static boolean isYoutubeUrl(String url) {
        if (TextUtils.isEmpty(url)) return false;
        return url.toLowerCase().contains("youtube.com") || url.toLowerCase().contains("youtu.be");
    }

    public static TemplateTempNewsEntity getTemplateTemp(String url) {
        List<TemplateTempNewsEntity> list = Templates.getInstance().getTemplates();
        TemplateTempNewsEntity configEntity = null;
        if (list != null && list.size() > 0) {
            for (TemplateTempNewsEntity config : list) {
                if (config.getState() == 1) {
                    if (url.contains(config.getUrl())) {
                        LogPool.e("OverSeaLog_", "needLogin regular:" + config.getRegular() + ", url:" + config.getUrl());
                        configEntity = config;
                        break;
                    } else if (url.contains("m.facebook.com") && url.contains("/posts/") && config.getUrl().contains("/posts/")) {
                        LogPool.e("OverSeaLog_", "needLogin1 regular:" + config.getRegular() + ", url:" + config.getUrl());
                        configEntity = config;
                        break;
                    } else if (url.contains("m.facebook.com") && url.contains("/groups/") && url.contains("permalink") && config.getUrl().contains("permalink")) {
                        LogPool.e("OverSeaLog_", "needLogin1 regular:" + config.getRegular() + ", url:" + config.getUrl());
                        configEntity = config;
                        break;
                    } else if (url.contains("m.facebook.com") && url.contains("/groups/") && config.getUrl().contains("/groups/")) {
                        LogPool.e("OverSeaLog_", "needLogin1 regular:" + config.getRegular() + ", url:" + config.getUrl());
                        configEntity = config;
                        break;
                    } else if (url.contains("m.facebook.com") && url.contains("permalink") && config.getUrl().contains("permalink")) {
                        LogPool.e("OverSeaLog_", "needLogin1 regular:" + config.getRegular() + ", url:" + config.getUrl());
                        configEntity = config;
                        break;
                    } else if (url.contains("facebook.com") && url.contains("/posts/") && config.getUrl().contains("/posts/")) {
                        LogPool.e("OverSeaLog_", "needLogin1 regular:" + config.getRegular() + ", url:" + config.getUrl());
                        configEntity = config;
                        break;
                    } else if (url.contains("facebook.com") && url.contains("/videos/") && config.getUrl().contains("/videos/")) {
                        LogPool.e("OverSeaLog_", "needLogin1 regular:" + config.getRegular() + ", url:" + config.getUrl());
                        configEntity = config;
                        break;
                    } else if (url.contains("facebook.com") && url.contains("/groups/") && url.contains("permalink") && config.getUrl().contains("permalink")) {
                        LogPool.e("OverSeaLog_", "needLogin1 regular:" + config.getRegular() + ", url:" + config.getUrl());
                        configEntity = config;
                        break;
                    } else if (url.contains("facebook.com") && url.contains("/groups/") && config.getUrl().contains("/groups/")) {
                        LogPool.e("OverSeaLog_", "needLogin1 regular:" + config.getRegular() + ", url:" + config.getUrl());
                        configEntity = config;
                        break;
                    } else if (url.contains("facebook.com") && url.contains("permalink") && config.getUrl().contains("permalink")) {
                        LogPool.e("OverSeaLog_", "needLogin1 regular:" + config.getRegular() + ", url:" + config.getUrl());
                        configEntity = config;
                        break;
                    }
                }
            }
            // a matching template means login is needed; otherwise fall back to the first one
            boolean needLogin = configEntity != null;
            if(configEntity == null){
                configEntity = list.get(0);
            }
            // Writes the flag onto the shared entity from the Templates list, so the flag stays on
            // that object until a later call overwrites it.
            configEntity.needLogin = needLogin;
        }
        return configEntity;
    }

    public static Map<String,String> getUrlParams(String url){
        // LinkedHashMap keeps parameters in query order, with url first when present. A repeated
        // key keeps its first position but takes the later value.
        Map<String,String> map = new LinkedHashMap<>();
        URL mUrl = null;

        try {
            mUrl = new URL(url);
        } catch (MalformedURLException e) {
            e.printStackTrace();
            return map;
        }

        String query = mUrl.getQuery();
        try {
            if(query == null){
                return map;
            }
            if(query.contains("url=")){
                int countIndex = query.indexOf("url=");
                map.put("url", URLDecoder.decode(query.substring(countIndex+4),"UTF-8"));
                query = query.substring(0,countIndex);
            }

            if (query.length() > 0) {
                String splitArray[] = query.split("&");
                for (String spString : splitArray) {
                    int index = spString.indexOf("=");
                    // Skips pairs with no '=', an empty name or an empty value; decoding also
                    // turns + into a space.
                    if(index > 0 && index < spString.length()-1){
                        map.put(URLDecoder.decode(spString.substring(0,index),"UTF-8"), URLDecoder.decode(spString.substring(index+1),"UTF-8"));
                    }
                }
            }
        } catch (Exception e) {
            // A bad % escape throws during decoding, and the returned map keeps whatever was added
            // before it.
            e.printStackTrace();
        }
        return map;
    }

}
