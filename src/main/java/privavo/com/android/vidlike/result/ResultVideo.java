/*
 * Typed server reply whose result is the VideoInfo of a video.
 */
package privavo.com.android.vidlike.result;

import privavo.com.android.vidlike.entity.browserDownload.VideoInfo;

public class ResultVideo extends ResultEntity {
    public VideoInfo result;
}
