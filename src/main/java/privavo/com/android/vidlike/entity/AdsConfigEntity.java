/*
 * A plain data holder with getters only. A key absent from the JSON leaves the Java default: null
 * for strings, false for flags and 0 for update_version. With 0, a missing update_version sits
 * below any positive version code.
 */
package privavo.com.android.vidlike.entity;

/**
 * Ads and update settings from the remote config key PrefUtil.KEY_APP_ADS_CONFIG, read with Gson.
 * The field names are the JSON keys. update_version is compared with the app's version code.
 */
public class AdsConfigEntity {

    private String fb_native_id;
    private String fb_interstitial_id;
    private boolean show_game;
    private String game_url;
    private String search_url;
    private String startapp_game_icon;
    private boolean update_show;
    /**
     * Kept as an int so it compares directly with the app's version code; update_show is a
     * separate flag read on its own.
     */
    private int update_version;
    private String update_title;
    private String update_content;
    private String update_url;

    public String getFb_native_id() {
        return fb_native_id;
    }

    public String getFb_interstitial_id() {
        return fb_interstitial_id;
    }

    public boolean isShow_game() {
        return show_game;
    }

    public String getGame_url() {
        return game_url;
    }

    public String getSearch_url() {
        return search_url;
    }

    public String getStartapp_game_icon() {
        return startapp_game_icon;
    }

    public boolean isUpdate_show() {
        return update_show;
    }

    public int getUpdate_version() {
        return update_version;
    }

    public String getUpdate_title() {
        return update_title;
    }

    public String getUpdate_content() {
        return update_content;
    }

    public String getUpdate_url() {
        return update_url;
    }

    /**
     * Prints every field, for logging the parsed config. Strings are wrapped in quotes, so a
     * missing id prints as fb_native_id='null'.
     */
    @Override
    public String toString() {
        return "AdsConfigEntity{" +
                "fb_native_id='" + fb_native_id + '\'' +
                ", fb_interstitial_id='" + fb_interstitial_id + '\'' +
                ", show_game=" + show_game +
                ", game_url='" + game_url + '\'' +
                ", search_url='" + search_url + '\'' +
                ", startapp_game_icon='" + startapp_game_icon + '\'' +
                ", update_show=" + update_show +
                ", update_version=" + update_version +
                ", update_title='" + update_title + '\'' +
                ", update_content='" + update_content + '\'' +
                ", update_url='" + update_url + '\'' +
                '}';
    }
}
