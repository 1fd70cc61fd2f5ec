/*
 * Public fields only. analysisUrl, fileSuffix, fileType and fileSize at the top level describe one
 * file, while downloadLists repeats that data once per file as MultiDownloadEntity.
 */
package privavo.com.android.vidlike.result.entity;

import java.util.List;

/**
 * Reply of downloader/download/add: the analysed page (url), its title and site (configureId),
 * its first media file and all media files found on it (downloadLists).
 */
public class ReqDownloadEntity {
    public String url;
    public String configureId;
    public String title;
    public String serialNumber;
    public String analysisUrl;
    public String fileSuffix;
    public int fileType;
    public long fileSize;
    public List<MultiDownloadEntity> downloadLists;
}
