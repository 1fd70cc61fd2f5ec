/*
 * Read-only item with no setters, so its four strings come only from the parsed list. linkUrl is
 * the page that gets opened.
 */
package privavo.com.android.vidlike.entity.celltick;

/**
 * One game of the server's game list (downloader/game/list): name, type label, icon and the page
 * that plays it.
 */
public class CTGameEntity {

    private String name;
    private String type;
    private String iconUrl;
    private String linkUrl;

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getLinkUrl() {
        return linkUrl;
    }
}
