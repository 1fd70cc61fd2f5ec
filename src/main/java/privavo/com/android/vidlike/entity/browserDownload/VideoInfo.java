/*
 * Read-only reply, apart from formats, which is a public field that callers read and write
 * directly.
 */
package privavo.com.android.vidlike.entity.browserDownload;

import java.util.List;

/**
 * Server analysis of a browser page: its title, thumbnail, duration in seconds and the formats
 * its video is offered in.
 */
public class VideoInfo {
    private String title;
    private String thumbnail;
    /**
     * This value is in seconds while Video.duration is in milliseconds, so moving it across means
     * multiplying by 1000: 90 s becomes 90000 ms.
     */
    private long duration;
    public List<VideoFormat> formats;

    public String getTitle() {
        return title;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public long getDuration() {
        return duration;
    }
}
