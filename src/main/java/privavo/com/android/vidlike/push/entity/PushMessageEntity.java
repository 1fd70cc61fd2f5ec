/*
 * Immutable value object for a push message, except for the read flag. The Parcel constructor
 * reads the fields in exactly the order writeToParcel writes them, so the two must change
 * together.
 */
package privavo.com.android.vidlike.push.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One push message as kept in the message list: id, title, body, sent time in epoch milliseconds
 * and a read flag. Stored with Gson in prefs and passed to the detail screen as a Parcelable.
 */
public class PushMessageEntity implements Parcelable {

    private String messageId;
    private String title;
    private String content;
    private long time;
    /**
     * Read flag, the only field with a setter, so a message can be marked read after it was
     * stored.
     */
    private boolean check;

    public PushMessageEntity(String messageId, String title, String content, long time, boolean check) {
        this.messageId = messageId;
        this.title = title;
        this.content = content;
        this.time = time;
        this.check = check;
    }

    /**
     * Reads three strings, a long, then one byte for the boolean. Any other order would shift
     * every later field.
     */
    protected PushMessageEntity(Parcel in) {
        messageId = in.readString();
        title = in.readString();
        content = in.readString();
        time = in.readLong();
        check = in.readByte() != 0;
    }

    /**
     * Parcelable requires this static CREATOR to rebuild objects; newArray serves typed arrays of
     * messages.
     */
    public static final Creator<PushMessageEntity> CREATOR = new Creator<PushMessageEntity>() {
        @Override
        public PushMessageEntity createFromParcel(Parcel in) {
            return new PushMessageEntity(in);
        }

        @Override
        public PushMessageEntity[] newArray(int size) {
            return new PushMessageEntity[size];
        }
    };

    public String getMessageId() {
        return messageId;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public long getTime() {
        return time;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }

    @Override
    public int describeContents() {
        // 0 because the contents hold no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(messageId);
        dest.writeString(title);
        dest.writeString(content);
        dest.writeLong(time);
        // The boolean travels as one byte: 1 for true, 0 for false, and any non-zero byte reads
        // back as true.
        dest.writeByte((byte) (check ? 1 : 0));
    }
}
