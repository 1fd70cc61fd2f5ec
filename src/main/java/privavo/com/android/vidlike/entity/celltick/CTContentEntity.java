/*
 * Read-only item mapped from the content reply. toString prints the title, link, source name and
 * time, but not the summary or the logo.
 */
package privavo.com.android.vidlike.entity.celltick;

/**
 * One content item of the Celltick content API: title, summary, the page it links to, its source
 * and the publish time in epoch seconds.
 */
public class CTContentEntity {

    private String title;
    private String summary;
    private String contentURL;
    private String contentSourceDisplay;
    private String contentSourceLogo;
    /**
     * An int count of seconds. Multiply it by 1000L rather than 1000 when making milliseconds:
     * 1,700,000,000 * 1000 done in int arithmetic overflows Integer.MAX_VALUE.
     */
    private int publishedAt;

    public String getTitle() {
        return title;
    }

    public String getSummary() {
        return summary;
    }

    public String getContentURL() {
        return contentURL;
    }

    public String getContentSourceDisplay() {
        return contentSourceDisplay;
    }

    public String getContentSourceLogo() {
        return contentSourceLogo;
    }

    public int getPublishedAt() {
        return publishedAt;
    }

    @Override
    public String toString() {
        return "CTContentEntity{" +
                "title='" + title + '\'' +
                ", contentURL='" + contentURL + '\'' +
                ", contentSourceDisplay='" + contentSourceDisplay + '\'' +
                ", publishedAt=" + publishedAt +
                '}';
    }
}
