/*
 * A greenDAO entity holding one download's stored fields: where the file goes, its URL, byte
 * counts, progress and state, segment counters, and the retry fields named in the class comment.
 * greenDAO maps each annotated field to the column given in nameInDb and rebuilds rows through the
 * all-arguments constructor. That constructor's parameters follow the field order. The no-argument
 * constructor lets code build a row field by field with setters. The retry fields are public, so
 * they are read and written both directly and through accessors. alrmCount is excluded from
 * persistence and starts at zero on every new or loaded object.
 */
package privavo.com.android.vidlike.greendao.bean;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;
import org.greenrobot.greendao.annotation.NotNull;
import org.greenrobot.greendao.annotation.Property;
import org.greenrobot.greendao.annotation.Transient;

/**
 * One download task row (table FILE_DOWNLOAD_DATA). waitSt, pullTime, reCount, updateTime and
 * downloadURLNew carry the agent (server side) download retry state and are read and written
 * directly by the download code; alrmCount counts the retry alarms of this run only.
 */
@Entity
public class FileDownloadData {
    /**
     * A String primary key that must not be null: the caller has to set it before the row is
     * saved, because nothing in this class generates one.
     */
    @Id
    @NotNull
    private String id;

    @Property(nameInDb = "fileSize")
    private long fileSize;

    @Property(nameInDb = "fileSizeStr")
    private String fileSizeStr;

    @Property(nameInDb = "downloadURL")
    private String downloadURL;

    @Property(nameInDb = "downloadFileDir")
    private String downloadFileDir;

    @Property(nameInDb = "downloadFileName")
    private String downloadFileName;

    @Property(nameInDb = "oldFileName")
    private String oldFileName;

    /**
     * Progress and state are plain ints with no range check here, so any value a caller sets is
     * stored as given.
     */
    @Property(nameInDb = "progress")
    private int progress;

    @Property(nameInDb = "state")
    private int state;

    @Property(nameInDb = "createtime")
    private long createtime;

    @Property(nameInDb = "downloadSize")
    private long downloadSize;

    /**
     * The boolean's accessors are getIsNotSupportRange and setIsNotSupportRange, not the usual isX
     * form, so property lookups must use those names.
     */
    @Property(nameInDb = "isNotSupportRange")
    private boolean isNotSupportRange;

    @Property(nameInDb = "fileType")
    private int fileType;

    @Property(nameInDb = "fileSuffix")
    private String fileSuffix;

    @Property(nameInDb = "fileSource")
    private String fileSource;

    @Property(nameInDb = "backupOne")
    private String backupOne;

    @Property(nameInDb = "backupTwo")
    private String backupTwo;

    @Property(nameInDb = "backupThree")
    private String backupThree;

    /**
     * These five fields are public and also have setters. A direct write and a setter call change
     * the same value, so a save stores whichever write came last.
     */
    @Property(nameInDb = "downloadURLNew")
    public String downloadURLNew;

    @Property(nameInDb = "updateTime")
    public long updateTime;

    @Property(nameInDb = "waitSt")
    public int waitSt;

    @Property(nameInDb = "pullTime")
    public int pullTime;

    @Property(nameInDb = "reCount")
    public int reCount;

    /**
     * The Java field is m3u8 but its column is isM3u8. It is an int, not a boolean, and isM3u8()
     * turns it into a flag.
     */
    @Property(nameInDb = "isM3u8")
    private int m3u8;

    /**
     * Only these two columns use upper-case names, so raw SQL must spell them TOTAL_TS and CUR_TS
     * while the other columns keep their camelCase names.
     */
    @Property(nameInDb = "TOTAL_TS")
    private int totalTs;

    @Property(nameInDb = "CUR_TS")
    private int curTs;

    /**
     * Excluded from the table and absent from both constructors, so its count lives only as long
     * as this object and reads 0 after any reload.
     */
    @Transient
    public int alrmCount;

    /**
     * Parameter order must match the field order. Many neighbouring parameters share a type, such
     * as waitSt, pullTime and reCount, all int, so swapping two of them compiles but silently
     * stores values in the wrong columns.
     */
    public FileDownloadData(String id, long fileSize, String fileSizeStr, String downloadURL, String downloadFileDir, String downloadFileName, String oldFileName, int progress, int state, long createtime, long downloadSize, boolean isNotSupportRange, int fileType, String fileSuffix, String fileSource, String backupOne, String backupTwo, String backupThree, String downloadURLNew, long updateTime, int waitSt, int pullTime, int reCount, int m3u8, int totalTs, int curTs) {
        this.id = id;
        this.fileSize = fileSize;
        this.fileSizeStr = fileSizeStr;
        this.downloadURL = downloadURL;
        this.downloadFileDir = downloadFileDir;
        this.downloadFileName = downloadFileName;
        this.oldFileName = oldFileName;
        this.progress = progress;
        this.state = state;
        this.createtime = createtime;
        this.downloadSize = downloadSize;
        this.isNotSupportRange = isNotSupportRange;
        this.fileType = fileType;
        this.fileSuffix = fileSuffix;
        this.fileSource = fileSource;
        this.backupOne = backupOne;
        this.backupTwo = backupTwo;
        this.backupThree = backupThree;
        this.downloadURLNew = downloadURLNew;
        this.updateTime = updateTime;
        this.waitSt = waitSt;
        this.pullTime = pullTime;
        this.reCount = reCount;
        this.m3u8 = m3u8;
        this.totalTs = totalTs;
        this.curTs = curTs;
    }

    /**
     * Leaves numbers at 0, the boolean false and every String null, including the required id,
     * which must be set before saving.
     */
    public FileDownloadData() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public String getFileSizeStr() {
        return fileSizeStr;
    }

    public void setFileSizeStr(String fileSizeStr) {
        this.fileSizeStr = fileSizeStr;
    }

    public String getDownloadURL() {
        return downloadURL;
    }

    public void setDownloadURL(String downloadURL) {
        this.downloadURL = downloadURL;
    }

    public String getDownloadFileDir() {
        return downloadFileDir;
    }

    public void setDownloadFileDir(String downloadFileDir) {
        this.downloadFileDir = downloadFileDir;
    }

    public String getDownloadFileName() {
        return downloadFileName;
    }

    public void setDownloadFileName(String downloadFileName) {
        this.downloadFileName = downloadFileName;
    }

    public String getOldFileName() {
        return oldFileName;
    }

    public void setOldFileName(String oldFileName) {
        this.oldFileName = oldFileName;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public long getCreatetime() {
        return createtime;
    }

    public void setCreatetime(long createtime) {
        this.createtime = createtime;
    }

    public long getDownloadSize() {
        return downloadSize;
    }

    public void setDownloadSize(long downloadSize) {
        this.downloadSize = downloadSize;
    }

    public boolean getIsNotSupportRange() {
        return isNotSupportRange;
    }

    public void setIsNotSupportRange(boolean isNotSupportRange) {
        this.isNotSupportRange = isNotSupportRange;
    }

    public int getFileType() {
        return fileType;
    }

    public void setFileType(int fileType) {
        this.fileType = fileType;
    }

    public String getFileSuffix() {
        return fileSuffix;
    }

    public void setFileSuffix(String fileSuffix) {
        this.fileSuffix = fileSuffix;
    }

    public String getFileSource() {
        return fileSource;
    }

    public void setFileSource(String fileSource) {
        this.fileSource = fileSource;
    }

    public String getBackupOne() {
        return backupOne;
    }

    public void setBackupOne(String backupOne) {
        this.backupOne = backupOne;
    }

    public String getBackupTwo() {
        return backupTwo;
    }

    public void setBackupTwo(String backupTwo) {
        this.backupTwo = backupTwo;
    }

    public String getBackupThree() {
        return backupThree;
    }

    public void setBackupThree(String backupThree) {
        this.backupThree = backupThree;
    }

    public String getDownloadURLNew() {
        return downloadURLNew;
    }

    public void setDownloadURLNew(String downloadURLNew) {
        this.downloadURLNew = downloadURLNew;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public int getWaitSt() {
        return waitSt;
    }

    public void setWaitSt(int waitSt) {
        this.waitSt = waitSt;
    }

    public int getPullTime() {
        return pullTime;
    }

    public void setPullTime(int pullTime) {
        this.pullTime = pullTime;
    }

    public int getReCount() {
        return reCount;
    }

    public void setReCount(int reCount) {
        this.reCount = reCount;
    }

    public int getM3u8() {
        return m3u8;
    }

    public void setM3u8(int m3u8) {
        this.m3u8 = m3u8;
    }

    public int getTotalTs() {
        return totalTs;
    }

    public void setTotalTs(int totalTs) {
        this.totalTs = totalTs;
    }

    public int getCurTs() {
        return curTs;
    }

    public void setCurTs(int curTs) {
        this.curTs = curTs;
    }

    /**
     * A non-zero m3u8 flag marks a playlist download handled by M3u8DownloadManager.
     */
    public boolean isM3u8() {
        // Traced: m3u8 = 1 returns true and m3u8 = 0 returns false; the test is strictly greater
        // than zero.
        return m3u8 > 0;
    }
}
