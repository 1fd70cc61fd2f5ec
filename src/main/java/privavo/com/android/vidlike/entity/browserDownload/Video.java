/*
 * Fixed once it is built: the two constructors set the fields and there are no setters.
 */
package privavo.com.android.vidlike.entity.browserDownload;

/**
 * A video found in the browser and offered for download; duration is in milliseconds.
 */
public class Video {
    private String fileName;
    private String url;
    private String thumbnail;
    private long duration;
    private long filesize;

    /**
     * Short form for when only the name and the link are known. thumbnail stays null, and duration
     * and filesize stay 0.
     */
    public Video(String fileName, String url) {
        this.fileName = fileName;
        this.url = url;
    }

    /**
     * Full form for when the page also gives a thumbnail, length and size. The arguments are
     * stored as given, with no checks.
     */
    public Video(String fileName, String url, String thumbnail, long duration, long filesize) {
        this.fileName = fileName;
        this.url = url;
        this.thumbnail = thumbnail;
        this.duration = duration;
        this.filesize = filesize;
    }

    public String getFileName() {
        return fileName;
    }

    public String getUrl() {
        return url;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public long getDuration() {
        return duration;
    }

    public long getFilesize() {
        return filesize;
    }
}
