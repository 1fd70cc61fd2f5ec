/*
 * Plain mutable model with one getter and one setter per field, so a tile can be built in code as
 * well as parsed.
 */
package privavo.com.android.vidlike.entity.browserDownload;

/**
 * A popular site tile of the browser tab. status picks how it opens: 1 in the app's browser,
 * 2 as another app, otherwise in a custom tab.
 */
public class SupportWeb {
    private String name;
    private String url;
    private String icon;
    /**
     * Defaults to 0, which is neither 1 nor 2. A tile whose status was never set therefore opens
     * through the custom-tab path.
     */
    private int status;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
