/*
 * Describes one media file: name, source, path, suffix, thumbnail, size, duration, dimensions and
 * date added, plus selection, guide and playback flags. Implementing Parcelable lets it be passed
 * between Android components. writeToParcel and the Parcel constructor must list the same fields
 * in the same order, and CREATOR rebuilds instances from that stream.
 */
package privavo.com.android.vidlike.entity;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * Description: 各类文件的实体封装类
 */
public class FileInfoEntity implements Parcelable {

    /**
     * 文件名，可以包含后缀名
     */
    private String fileName;
    /**
     * Neither value constructor sets this; it comes only from setOldFileName or from a parcel.
     */
    private String oldFileName;
    private String fileSource;

    private String filePath;

    private String suffix;

    private Bitmap thumbnail;

    private String thumbnailPath;

    private long fileSize;

    /**
     * A separately supplied display form of fileSize; this class does not keep the two in step.
     */
    private String fileSizeStr;

    private long duration;

    private int width;

    private int height;

    private long dateAdded;

    /**
     * playState, playProgress and isProgressShow are parcelled, but resId is not, so a copy read
     * back from a parcel has resId 0.
     */
    public int playState;

    public int playProgress;

    public boolean isProgressShow;

    public int resId;

    private boolean checkStatus; //选择状态

    private int guideStatus; //引导页显示状态
    /**
     * Stays 2 for objects from either value constructor unless setFileType changes it; a parcel
     * copy takes the written value.
     */
    private int fileType = 2; // 文件类型



    public FileInfoEntity(){

    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. Adding or moving a field on
     * only one side shifts every later read. Booleans travel as one byte, where non-zero means
     * true.
     */
    protected FileInfoEntity(Parcel in) {
        fileName = in.readString();
        oldFileName = in.readString();
        fileSource = in.readString();
        filePath = in.readString();
        suffix = in.readString();
        thumbnail = in.readParcelable(Bitmap.class.getClassLoader());
        thumbnailPath = in.readString();
        fileSize = in.readLong();
        fileSizeStr = in.readString();
        duration = in.readLong();
        width = in.readInt();
        height = in.readInt();
        dateAdded = in.readLong();
        checkStatus = in.readByte() != 0;
        guideStatus = in.readInt();
        isProgressShow = in.readByte() != 0;
        playState = in.readInt();
        playProgress = in.readInt();
        fileType = in.readInt();
    }

    /**
     * Leaves oldFileName, the selection, guide and playback fields, and fileType at their
     * defaults.
     */
    public FileInfoEntity(String fileName, String fileSource, String filePath, String suffix,
                           long fileSize, String fileSizeStr, long duration, int width,
                          int height, long dateAdded, Bitmap thumbnail, String thumbnailPath) {
        this.fileName = fileName;
        this.fileSource = fileSource;
        this.filePath = filePath;
        this.suffix = suffix;
        this.fileSize = fileSize;
        this.fileSizeStr = fileSizeStr;
        this.duration = duration;
        this.width = width;
        this.height = height;
        this.dateAdded = dateAdded;
        this.thumbnail = thumbnail;
        this.thumbnailPath = thumbnailPath;
    }


    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getSuffix() {
        return suffix;
    }

    public void setSuffix(String suffix) {
        this.suffix = suffix;
    }

    public Bitmap getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(Bitmap thumbnail) {
        this.thumbnail = thumbnail;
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

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public String getThumbnailPath() {
        return thumbnailPath;
    }

    public void setThumbnailPath(String thumbnailPath) {
        this.thumbnailPath = thumbnailPath;
    }

    public long getDateAdded() {
        return dateAdded;
    }

    public void setDateAdded(long dateAdded) {
        this.dateAdded = dateAdded;
    }

    public String getFileSource() {
        return fileSource;
    }

    public void setFileSource(String fileSource) {
        this.fileSource = fileSource;
    }

    public boolean isCheckStatus() {
        return checkStatus;
    }

    public void setCheckStatus(boolean checkStatus) {
        this.checkStatus = checkStatus;
    }

    public String getOldFileName() {
        return oldFileName;
    }

    public void setOldFileName(String oldFileName) {
        this.oldFileName = oldFileName;
    }

    public int getFileType() {
        return fileType;
    }

    public void setFileType(int fileType) {
        this.fileType = fileType;
    }

    public int getGuideStatus() {
        return guideStatus;
    }

    public void setGuideStatus(int guideStatus) {
        this.guideStatus = guideStatus;
    }

    @Override
    public int describeContents() {
        // Returns 0 because the parcel carries no file descriptors.
        return 0;
    }

    /**
     * This order is the format the Parcel constructor reads. The thumbnail Bitmap is written as a
     * nested parcelable using the caller's flags.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(fileName);
        dest.writeString(oldFileName);
        dest.writeString(fileSource);
        dest.writeString(filePath);
        dest.writeString(suffix);
        dest.writeParcelable(thumbnail, flags);
        dest.writeString(thumbnailPath);
        dest.writeLong(fileSize);
        dest.writeString(fileSizeStr);
        dest.writeLong(duration);
        dest.writeInt(width);
        dest.writeInt(height);
        dest.writeLong(dateAdded);
        dest.writeByte((byte) (checkStatus ? 1 : 0));
        dest.writeInt(guideStatus);
        dest.writeByte((byte) (isProgressShow ? 1 : 0));
        dest.writeInt(playState);
        dest.writeInt(playProgress);
        dest.writeInt(fileType);
    }

    /**
     * Rebuilds instances from a parcel; newArray only allocates an array of nulls.
     */
    public static final Creator<FileInfoEntity> CREATOR = new Creator<FileInfoEntity>() {
        @Override
        public FileInfoEntity createFromParcel(Parcel in) {
            return new FileInfoEntity(in);
        }

        @Override
        public FileInfoEntity[] newArray(int size) {
            return new FileInfoEntity[size];
        }
    };
}
