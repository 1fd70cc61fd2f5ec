/*
 * Package-private holder for two preview strings, a gif and a preview; only code in this package,
 * such as CTVideoEntity, can name this type.
 */
package privavo.com.android.vidlike.entity.celltick;

class VideoPreview {
    private String videoGif;
    private String videoPreview;

    public String getVideoGif() {
        return videoGif;
    }

    public void setVideoGif(String videoGif) {
        this.videoGif = videoGif;
    }

    public String getVideoPreview() {
        return videoPreview;
    }

    public void setVideoPreview(String videoPreview) {
        this.videoPreview = videoPreview;
    }

    @Override
    public String toString() {
        // Both values are printed in single quotes, and an unset one shows as 'null'.
        return "VideoPreview{" +
                "videoGif='" + videoGif + '\'' +
                ", videoPreview='" + videoPreview + '\'' +
                '}';
    }
}
