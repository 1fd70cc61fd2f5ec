/*
 * Read-only pair of strings with no setters, so both values come only from the data it is parsed
 * from.
 */
package privavo.com.android.vidlike.entity.browserDownload;

/**
 * A page kind the browser offers to download: a link containing name is supported when it
 * matches or contains pattern.
 */
public class PagesSupported {
    private String name;
    private String pattern;

    public String getName() {
        return name;
    }

    public String getPattern() {
        return pattern;
    }
}
