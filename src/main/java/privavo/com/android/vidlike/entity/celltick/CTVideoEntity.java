/*
 * Extends CTContentEntity with video metadata: language, thumbnail, preview, length, view count,
 * crawler id, a single video file and per-resolution MP4 links. It also keeps a local download
 * state that starts at STATE_DOWNLOAD and that callers move through setStateDownload. The three
 * is-methods compare that state by equality only.
 */
package privavo.com.android.vidlike.entity.celltick;

public class CTVideoEntity extends CTContentEntity {
    /**
     * Download states: -0x01 (that is, -1) means not started, 0x01 means in progress and 0x02
     * means finished. Any other int passed to setStateDownload makes all three is-checks return
     * false.
     */
    public static final int STATE_DOWNLOAD_ED = 0x02;
    public static final int STATE_DOWNLOAD_ING = 0x01;
    public static final int STATE_DOWNLOAD = -0x01;
    private String language;
    private String thumbnail;
    private VideoPreview videoPreview;

    /**
     * Boxed Longs, so an absent value stays null rather than 0; unboxing them without a null check
     * throws.
     */
    private Long length;
    private Long totalViews;
    private String crawlerId;

    private String videoFile;
    private videoFileMP4 videoFileMP4;

    /**
     * Each new instance begins in the not-started state, so isDownloadInit() is true until a
     * caller changes it.
     */
    private int stateDownload = STATE_DOWNLOAD;

    public int getStateDownload() {
        return stateDownload;
    }

    public boolean isDownloadInit(){
        return stateDownload == STATE_DOWNLOAD;
    }
    public boolean isDownloading(){
        return stateDownload == STATE_DOWNLOAD_ING;
    }
    public boolean isDownloaded(){
        return stateDownload == STATE_DOWNLOAD_ED;
    }

    public void setStateDownload(int stateDownload) {
        this.stateDownload = stateDownload;
    }



    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public VideoPreview getVideoPreview() {
        return videoPreview;
    }

    public void setVideoPreview(VideoPreview videoPreview) {
        this.videoPreview = videoPreview;
    }

    public Long getLength() {
        return length;
    }

    public void setLength(Long length) {
        this.length = length;
    }

    public Long getTotalViews() {
        return totalViews;
    }

    public void setTotalViews(Long totalViews) {
        this.totalViews = totalViews;
    }

    public String getCrawlerId() {
        return crawlerId;
    }

    public void setCrawlerId(String crawlerId) {
        this.crawlerId = crawlerId;
    }

    public String getVideoFile() {
        return videoFile;
    }

    public void setVideoFile(String videoFile) {
        this.videoFile = videoFile;
    }

    public videoFileMP4 getVideoFileMP4() {
        return videoFileMP4;
    }

    public void setVideoFileMP4(videoFileMP4 videoFileMP4) {
        this.videoFileMP4 = videoFileMP4;
    }



    @Override
    public String toString() {
        // Prints only this class's content fields; stateDownload and the fields inherited from
        // CTContentEntity are left out.
        return "CTVideoEntity{" +
                "language='" + language + '\'' +
                ", thumbnail='" + thumbnail + '\'' +
                ", videoPreview=" + videoPreview +
                ", length=" + length +
                ", totalViews=" + totalViews +
                ", crawlerId='" + crawlerId + '\'' +
                ", videoFile='" + videoFile + '\'' +
                ", videoFileMP4=" + videoFileMP4 +
                '}';
    }
}
