/*
 * Stand-in for TakePhoto (org.devio.takephoto, takephoto_library 4.1.x), not served by Maven: how pictures are picked (with the
 * library's own gallery or not; the stand-in always uses the system picker).
 */
package org.devio.takephoto.model;

import java.io.Serializable;

public class TakePhotoOptions implements Serializable {

    private boolean withOwnGallery;

    private TakePhotoOptions() {
    }

    public static class Builder {
        private final TakePhotoOptions options = new TakePhotoOptions();

        public Builder setWithOwnGallery(boolean withOwnGallery) {
            options.withOwnGallery = withOwnGallery;
            return this;
        }

        public TakePhotoOptions create() {
            return options;
        }
    }
}
