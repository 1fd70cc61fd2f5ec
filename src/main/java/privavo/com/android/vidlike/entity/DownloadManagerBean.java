/*
 * Mutable row model for the download list. A caller fills it through the setters, and the list
 * reads back the sizes, progress, create time and check state.
 */
package privavo.com.android.vidlike.entity;

import privavo.com.android.vidlike.greendao.bean.FileDownloadData;

/**
 * One row of the download list: the task's row plus the sizes, progress and status shown for it,
 * and whether it is checked for deletion.
 */
public class DownloadManagerBean {
    /**
     * Holds the given FileDownloadData by reference, so changes made to that object show here too.
     */
    private FileDownloadData downloadData;
    private int type;
    private long fileSize;
    private long downloadSize;
    /**
     * Stored on its own. Nothing here works it out from downloadSize and fileSize, so whoever
     * calls the setters must keep the three consistent.
     */
    private int progress;
    private int downloadStatus;
    /**
     * Kept as a long. Its unit is whatever the caller stores.
     */
    private long createTime;
    private String filePath;
    /**
     * Defaults to false, so a new row starts unchecked until a caller sets it.
     */
    private boolean checkStatus;

    public FileDownloadData getDownloadData() {
        return downloadData;
    }

    public void setDownloadData(FileDownloadData downloadData) {
        this.downloadData = downloadData;
    }

    public void setType(int type) {
        this.type = type;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public long getDownloadSize() {
        return downloadSize;
    }

    public void setDownloadSize(long downloadSize) {
        this.downloadSize = downloadSize;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public void setDownloadStatus(int downloadStatus) {
        this.downloadStatus = downloadStatus;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public boolean isCheckStatus() {
        return checkStatus;
    }

    public void setCheckStatus(boolean checkStatus) {
        this.checkStatus = checkStatus;
    }
}
