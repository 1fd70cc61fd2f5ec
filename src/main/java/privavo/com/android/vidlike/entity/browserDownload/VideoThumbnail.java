/*
 * Public-field pair of a thumbnail url and its id, with no behavior.
 */
package privavo.com.android.vidlike.entity.browserDownload;

public class VideoThumbnail {
    public String url;

    public String id;
}
