/*
 * Stand-in for TakePhoto (org.devio.takephoto, takephoto_library 4.1.x), not served by Maven: one taken picture and its file.
 */
package org.devio.takephoto.model;

public class TImage {

    private final String originalPath;

    public TImage(String originalPath) {
        this.originalPath = originalPath;
    }

    public String getOriginalPath() {
        return originalPath;
    }
}
