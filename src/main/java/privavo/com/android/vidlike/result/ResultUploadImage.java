/*
 * Typed server reply for an image upload; the nested class carries only the portrait value.
 */
package privavo.com.android.vidlike.result;

public class ResultUploadImage extends ResultEntity {
    public UploadImage result;

    /**
     * The stored portrait of the user after an upload.
     */
    public static class UploadImage {
        public String portrait;
    }
}
