/*
 * Stand-in for Matisse's MimeType (com.zhihu.android:matisse), not served by Maven: the media types
 * the app's pickers ask for, each with its MIME string.
 */
package com.zhihu.matisse;

import java.util.Collections;
import java.util.EnumSet;
import java.util.Set;

public enum MimeType {
    JPEG("image/jpeg"),
    PNG("image/png"),
    MP4("video/mp4");

    private final String mMimeTypeName;

    MimeType(String mimeTypeName) {
        mMimeTypeName = mimeTypeName;
    }

    /**
     * This stub wraps the set as unmodifiable, while Matisse returns the EnumSet itself.
     */
    public static Set<MimeType> of(MimeType type, MimeType... rest) {
        Set<MimeType> set = EnumSet.of(type, rest);
        return Collections.unmodifiableSet(set);
    }

    @Override
    public String toString() {
        return mMimeTypeName;
    }
}
