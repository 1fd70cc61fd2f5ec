/*
 * Read-only holder with getters and no setters, so all values come from parsing. A key missing
 * from the config leaves its field null, false or 0.
 */
package privavo.com.android.vidlike.push.entity;

/**
 * Remote-config JSON of the app recommendation ("app_recommend") and of the update notice
 * ("app_update"), read with Gson. showCount is how many times the update notice may appear and
 * showInterval the hours between two showings.
 */
public class FirebaseConfigEntity {

    private String title;
    private String content;
    private String iconUrl;
    private String actionUrl;
    private boolean showUpdate;
    private int showCount;
    private int showInterval;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getActionUrl() {
        return actionUrl;
    }

    public boolean isShowUpdate() {
        return showUpdate;
    }

    public int getShowCount() {
        return showCount;
    }

    public int getShowInterval() {
        return showInterval;
    }

    /**
     * Lists every field, so a parsed config can be checked in a log line.
     */
    @Override
    public String toString() {
        return "FirebaseConfigEntity{" +
                "title='" + title + '\'' +
                ", content='" + content + '\'' +
                ", iconUrl='" + iconUrl + '\'' +
                ", actionUrl='" + actionUrl + '\'' +
                ", showUpdate=" + showUpdate +
                ", showCount=" + showCount +
                ", showInterval=" + showInterval +
                '}';
    }
}
