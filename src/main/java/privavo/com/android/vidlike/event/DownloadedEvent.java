/*
 * Wraps one FileInfoEntity. DownloadFragment builds it and posts it when a tracked download
 * finishes, filling in the file's name, size, path, suffix, source and type.
 */
package privavo.com.android.vidlike.event;

import privavo.com.android.vidlike.entity.FileInfoEntity;

public class DownloadedEvent {
    private FileInfoEntity info;

    public DownloadedEvent(FileInfoEntity info) {
        this.info = info;
    }

    public FileInfoEntity getInfo() {
        return info;
    }

    public void setInfo(FileInfoEntity info) {
        this.info = info;
    }
}
