package com.lansosdk.box;

/**
 * 对输入的视频的像素,设置Alpha值的pixel滤镜;<br>
 */
public class LanSongAlphaPixelFilter extends PixelFilterBase {
}
