/*
 * Public-field record of one video format, with its url, codecs, bitrates, file size, frame size
 * and ids; it has no methods, so any code can read or overwrite it directly.
 */
package privavo.com.android.vidlike.entity.browserDownload;

public class VideoFormat {
    public String url;
    public int abr;

    public int preference;

    public int fps;

    public String acodec;

    public String format;

    public String manifest_url;

    public String format_id;

    public int asr;

    public String ext;

    public String format_note;

    public long filesize;

    public int height;

    public String vcodec;

    public int tbr;

    public int width;
}
