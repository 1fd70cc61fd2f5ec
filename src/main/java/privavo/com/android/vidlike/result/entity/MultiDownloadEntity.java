/*
 * Public fields only; ReqDownloadEntity carries the same four file fields for its first file.
 */
package privavo.com.android.vidlike.result.entity;

/**
 * One media file found on an analysed page.
 */
public class MultiDownloadEntity {
    public String analysisId;
    public String analysisUrl;
    public String fileSuffix;
    public int fileType;
    public long fileSize;
}
