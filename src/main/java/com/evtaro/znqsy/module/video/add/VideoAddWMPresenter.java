/*
 * Saves a copy of the video with a picture laid over every frame at a fixed position. The picture
 * is first written to a temporary PNG file, which is given to the encoder as a second input next
 * to the source video. An overlay filter then composites the two through the inherited save and
 * encode steps. The temporary PNG is deleted once encode returns, whatever its result.
 */
package com.evtaro.znqsy.module.video.add;

import android.graphics.Bitmap;

import com.evtaro.znqsy.module.video.VideoWMPresenter;
import com.evtaro.znqsy.module.video.VideoWMView;
import com.lansosdk.videoeditor.LanSongFileUtil;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Adds a watermark to a video: the watermark picture the user placed on a frame of the video is
 * stamped on every frame (ffmpeg's overlay filter). The result is a new video in the video save
 * folder; the source stays as it is.
 */
public class VideoAddWMPresenter extends VideoWMPresenter {

    public VideoAddWMPresenter(VideoWMView view) {
        super(view);
    }

    /**
     * Stamps the watermark picture (drawn at video scale) with its top left corner at (x, y) in
     * video pixels on every frame, then tells the file lists and closes the screen.
     */
    public void addWaterMark(final Bitmap watermark, final int x, final int y) {
        save(new Writer() {
            @Override
            public boolean write(String outPath) throws IOException {
                // The picture has to be on disk because the encoder takes it as an input file. PNG
                // keeps its transparency, so only the picture's opaque pixels cover the frame.
                String markPath = LanSongFileUtil.createFile(LanSongFileUtil.TMP_DIR, ".png");
                FileOutputStream out = new FileOutputStream(markPath);
                try {
                    watermark.compress(Bitmap.CompressFormat.PNG, 100, out);
                } finally {
                    out.close();
                }
                // Only the overlaid stream labelled [v] and, when present, the source's first
                // audio stream are mapped. The trailing question mark lets a silent video encode
                // without error. For x=20 and y=40 the filter reads overlay=20:40.
                boolean success = encode(outPath, "-i", videoPath, "-i", markPath,
                        "-filter_complex", "[0:v][1:v]overlay=" + x + ":" + y + "[v]",
                        "-map", "[v]", "-map", "0:a:0?");
                LanSongFileUtil.deleteFile(markPath);
                return success;
            }
        });
    }
}
