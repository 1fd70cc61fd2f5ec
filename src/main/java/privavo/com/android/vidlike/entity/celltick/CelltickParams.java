/*
 * Builds request parameter maps. Each static factory creates a CelltickParams, whose constructor
 * fixes the publisher id and key and derives the language and country, then sets the fields its
 * request needs. It then turns the object into a HashMap<String, String> by writing it to JSON
 * with Gson and reading it back. Gson skips null fields by default, so any field left as or set to
 * null is absent from the map; the cricket factories rely on this to drop language and
 * countryCode. The constructor needs MyApp.getInstance() to be ready, because it reads resources
 * and preferences.
 */
package privavo.com.android.vidlike.entity.celltick;

import android.content.res.Configuration;
import android.text.TextUtils;

import privavo.com.android.vidlike.MyApp;
import privavo.com.android.vidlike.utils.PrefUtil;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;

public class CelltickParams {
    private String language;
    private String countryCode;
    private String publisherId;

    private String key;

    private String userId;

    private String topic;

    /**
     * limit and offset are Strings, so they reach the map exactly as passed, for example "20"
     * stays "20".
     */
    private String limit;

    private String offset;
    private String category;
    private String competitions;

    private String startDate;
    private String endDate;
    /**
     * used by the horoscope request
     */
    private String publishDate;

    /**
     * Set only by the cricket news and cricket video factories, each to its own fixed tag value.
     */
    private String tag;

    /**
     * With the "default" preference the language comes from the system locale. Each listed region
     * tag maps to its short code, for example "pt-PT" becomes "pt". Any other saved value is used
     * unchanged, for example "es" stays "es".
     */
    public CelltickParams() {
        Configuration config = MyApp.getInstance().getResources().getConfiguration();
        publisherId = "YOUR_PUBLISHER_ID";
        key = "YOUR_API_KEY";

        // Uses "default" when no language has been saved, which sends the code to the locale
        // branch.
        String languageSetting = PrefUtil.getString(MyApp.getInstance(), PrefUtil.KEY_LANGUAGE_SETTING, "default");
        if (!"default".equals(languageSetting)) {
            if ("hi-IN".equals(languageSetting)) {
                this.language = "hi";
            } else if ("bn-IN".equals(languageSetting)) {
                this.language = "bn";
            } else if ("fr-FR".equals(languageSetting)) {
                this.language = "fr";
            } else if ("gu-IN".equals(languageSetting)) {
                this.language = "gu";
            } else if ("pt-PT".equals(languageSetting)) {
                this.language = "pt";
            } else if ("ru-RU".equals(languageSetting)) {
                this.language = "ru";
            } else if ("in-ID".equals(languageSetting)) {
                // "in-ID" maps to "in" as written, not to "id".
                this.language = "in";
            } else if ("zh-CN".equals(languageSetting)) {
                this.language = "zh";
            } else {
                this.language = languageSetting;
            }
        } else {
            this.language = config.locale.getLanguage();
        }
        // The country always comes from the locale, whatever the preference. For example, the
        // preference "fr-FR" on a device set to en_US gives language "fr" and country "US".
        this.countryCode = config.locale.getCountry();
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getTopic() {
        return topic;
    }

    public void setTopic(String topic) {
        this.topic = topic;
    }

    public String getLimit() {
        return limit;
    }

    public void setLimit(String limit) {
        this.limit = limit;
    }

    public String getOffset() {
        return offset;
    }

    public void setOffset(String offset) {
        this.offset = offset;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getCompetitions() {
        return competitions;
    }

    public void setCompetitions(String competitions) {
        this.competitions = competitions;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public String getPublishDate() {
        return publishDate;
    }

    public void setPublishDate(String publishDate) {
        this.publishDate = publishDate;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    /**
     * A null or empty language keeps the one set by the constructor. Any other null argument
     * leaves its field null, so that key is left out of the map.
     */
    public static HashMap<String, String> createCelltickVideoParams(String userId, String category, String language,
                                                                    String offset, String limit) {
        CelltickParams celltickParams = new CelltickParams();
        celltickParams.setUserId(userId);
        celltickParams.setCategory(category);
        celltickParams.setOffset(offset);
        celltickParams.setLimit(limit);
        if (!TextUtils.isEmpty(language))
            celltickParams.setLanguage(language);

        // round-trip through JSON to get a map of string values
        Gson mGson = new Gson();
        // Every non-null field becomes a string entry, publisherId and key included.
        String celltickPamretsJson = mGson.toJson(celltickParams);
        HashMap<String, String> params = mGson.fromJson(celltickPamretsJson, new TypeToken<HashMap<String, String>>() {
        }.getType());
        return params;
    }

    /**
     * Builds horoscope parameters and reduces the language to a short list of accepted codes.
     */
    public static HashMap<String, String> createCelltickHoroscopeParams(String userId, String language, String publishDate) {
        CelltickParams celltickParams = new CelltickParams();
        celltickParams.setUserId(userId);
        celltickParams.setPublishDate(publishDate);
        if (!TextUtils.isEmpty(language))
            celltickParams.setLanguage(language);
        // only fr, pt, es, ru, hi and en are kept; any other language falls back to en
        String language2 = celltickParams.getLanguage();
        // Example: the preference "gu-IN" becomes "gu", which is not in the list, so "en" is sent.
        // A null language also fails every check and becomes "en".
        if (!"fr".equals(language2) && !"pt".equals(language2) && !"es".equals(language2) && !"ru".equals(language2) && !"hi".equals(language2) && !"en".equals(language2)) {
            celltickParams.setLanguage("en");
        }

        // round-trip through JSON to get a map of string values
        Gson mGson = new Gson();
        String celltickPamretsJson = mGson.toJson(celltickParams);
        HashMap<String, String> params = mGson.fromJson(celltickPamretsJson, new TypeToken<HashMap<String, String>>() {
        }.getType());
        return params;
    }

    /**
     * Clears language and country so neither is sent. Each optional argument is set only when
     * non-empty, so passing "" or null leaves that field null and its key out of the map.
     */
    public static HashMap<String, String> createCellticCricketMatchParams(String userId, String competitions,
                                                                          String startDate, String endDate,
                                                                          String offset, String limit) {
        CelltickParams celltickParams = new CelltickParams();
        // Nulled after the constructor has filled them, so the preference and locale are still
        // read, but their values never reach the map.
        celltickParams.setLanguage(null);
        celltickParams.setCountryCode(null);
        celltickParams.setUserId(userId);
        if (!TextUtils.isEmpty(competitions))
            celltickParams.setCompetitions(competitions);
        if (!TextUtils.isEmpty(startDate))
            celltickParams.setStartDate(startDate);
        if (!TextUtils.isEmpty(endDate))
            celltickParams.setEndDate(endDate);
        if (!TextUtils.isEmpty(offset))
            celltickParams.setOffset(offset);
        if (!TextUtils.isEmpty(limit))
            celltickParams.setLimit(limit);

        // round-trip through JSON to get a map of string values
        Gson mGson = new Gson();
        String celltickPamretsJson = mGson.toJson(celltickParams);
        HashMap<String, String> params = mGson.fromJson(celltickPamretsJson, new TypeToken<HashMap<String, String>>() {
        }.getType());
        return params;
    }

    /**
     * All optional arguments are empty, so the map holds only publisherId, key and userId (when
     * userId is non-null).
     */
    public static HashMap<String, String> createCellticCricketDefalutMatchParams(String userId) {
        return createCellticCricketMatchParams(userId, "", "", "", "", "");

    }

    /**
     * Builds the cricket news request with the fixed tag "epcwc" and no language or country.
     * offset and limit are set without an empty check, so "" is sent as an empty value, while null
     * is left out.
     */
    public static HashMap<String, String> createCricketNewsParams(String userId,
                                                                  String offset, String limit) {
        CelltickParams celltickParams = new CelltickParams();
        celltickParams.setLanguage(null);
        celltickParams.setCountryCode(null);
        celltickParams.setUserId(userId);
        celltickParams.setOffset(offset);
        celltickParams.setLimit(limit);
        celltickParams.setTag("epcwc");
        // round-trip through JSON to get a map of string values
        Gson mGson = new Gson();
        String celltickPamretsJson = mGson.toJson(celltickParams);
        HashMap<String, String> params = mGson.fromJson(celltickPamretsJson, new TypeToken<HashMap<String, String>>() {
        }.getType());
        return params;
    }

    /**
     * Same as createCricketNewsParams except that the tag is "cricket".
     */
    public static HashMap<String, String> createCricketVideoParams(String userId,
                                                                   String offset, String limit) {
        CelltickParams celltickParams = new CelltickParams();
        celltickParams.setLanguage(null);
        celltickParams.setCountryCode(null);
        celltickParams.setUserId(userId);
        celltickParams.setOffset(offset);
        celltickParams.setLimit(limit);
        celltickParams.setTag("cricket");
        // round-trip through JSON to get a map of string values
        Gson mGson = new Gson();
        String celltickPamretsJson = mGson.toJson(celltickParams);
        HashMap<String, String> params = mGson.fromJson(celltickPamretsJson, new TypeToken<HashMap<String, String>>() {
        }.getType());
        return params;
    }

    /**
     * Like createCelltickVideoParams but without a category. An empty language keeps the
     * constructor's value, and the country code from the locale is also sent.
     */
    public static HashMap<String, String> createPromoteParams(String userId, String language, String offset,
                                                              String limit) {
        CelltickParams celltickParams = new CelltickParams();
        if (!TextUtils.isEmpty(language))
        celltickParams.setLanguage(language);
        celltickParams.setUserId(userId);
        celltickParams.setOffset(offset);
        celltickParams.setLimit(limit);

        // round-trip through JSON to get a map of string values
        Gson mGson = new Gson();
        String celltickPamretsJson = mGson.toJson(celltickParams);
        HashMap<String, String> params = mGson.fromJson(celltickPamretsJson, new TypeToken<HashMap<String, String>>() {
        }.getType());
        return params;
    }

}
