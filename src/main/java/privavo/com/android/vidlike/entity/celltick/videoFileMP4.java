/*
 * Holds one video file reference per resolution, from 240 up to 1080. Each field is independent
 * and may be null, so a caller choosing a quality has to check it and fall back to another
 * resolution itself.
 */
package privavo.com.android.vidlike.entity.celltick;

public class videoFileMP4 {

    /**
     * Declared with 1080 first, while the getters and toString go from 240 upward; the order
     * matters only to readers, not to field-name binding.
     */
    private String videoFile1080;
    private String videoFile240;
    private String videoFile360;
    private String videoFile480;
    private String videoFile540;
    private String videoFile720;

    public String getVideoFile240() {
        return videoFile240;
    }

    public void setVideoFile240(String videoFile240) {
        this.videoFile240 = videoFile240;
    }

    public String getVideoFile360() {
        return videoFile360;
    }

    public void setVideoFile360(String videoFile360) {
        this.videoFile360 = videoFile360;
    }

    public String getVideoFile480() {
        return videoFile480;
    }

    public void setVideoFile480(String videoFile480) {
        this.videoFile480 = videoFile480;
    }

    public String getVideoFile540() {
        return videoFile540;
    }

    public void setVideoFile540(String videoFile540) {
        this.videoFile540 = videoFile540;
    }

    public String getVideoFile720() {
        return videoFile720;
    }

    public void setVideoFile720(String videoFile720) {
        this.videoFile720 = videoFile720;
    }

    public String getVideoFile1080() {
        return videoFile1080;
    }

    public void setVideoFile1080(String videoFile1080) {
        this.videoFile1080 = videoFile1080;
    }

    @Override
    public String toString() {
        // Lists the resolutions in ascending order, from videoFile240 to videoFile1080.
        return "videoFileMP4{" +
                "videoFile240='" + videoFile240 + '\'' +
                ", videoFile360='" + videoFile360 + '\'' +
                ", videoFile480='" + videoFile480 + '\'' +
                ", videoFile540='" + videoFile540 + '\'' +
                ", videoFile720='" + videoFile720 + '\'' +
                ", videoFile1080='" + videoFile1080 + '\'' +
                '}';
    }
}
