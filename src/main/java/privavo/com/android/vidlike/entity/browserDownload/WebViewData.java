/*
 * Mutable record with one getter and one setter per field, so a stored entry can be changed in
 * place.
 */
package privavo.com.android.vidlike.entity.browserDownload;

/**
 * A visited or bookmarked page of the browser: its title, its link and how often it was visited.
 * Stored as JSON in the preferences (history, bookmarks, most visited).
 */
public class WebViewData {
    private String title;
    private String url;
    /**
     * Starts at 0 and changes only through setVisits. Nothing in this class increments it.
     */
    private int visits;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getVisits() {
        return visits;
    }

    public void setVisits(int visits) {
        this.visits = visits;
    }
}
