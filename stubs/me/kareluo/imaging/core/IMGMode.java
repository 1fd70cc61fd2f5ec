/*
 * Stand-in for the "imaging" picture editor's IMGMode (me.kareluo.imaging, never published to
 * Maven): what a touch on the picture does - nothing, paint a doodle, paint a mosaic, or move the
 * clip frame.
 */
package me.kareluo.imaging.core;

public enum IMGMode {
    NONE,
    DOODLE,
    MOSAIC,
    CLIP
}
