package com.lansosdk.box;

/**
 * alpha白边滤镜.<br>
 */
public class LanSongAlphaWhiteFilter extends WhiteFilterBase {
}
