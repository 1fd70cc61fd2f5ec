/*
 * Carries a cover image path and a source video address, and parcels them as two strings in that
 * order.
 */
package privavo.com.android.vidlike.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class ReverseBean implements Parcelable {
    /**
     * 封面路径
     */
    private String cover;
    /**
     * 原片视频地址
     */
    private String video;
    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getVideo() {
        return video;
    }

    public void setVideo(String video) {
        this.video = video;
    }

    /**
     * This protected Parcel constructor is the only constructor, so outside code obtains instances
     * through CREATOR. It must read cover before video, matching writeToParcel.
     */
    protected ReverseBean(Parcel in) {
        cover = in.readString();
        video = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(cover);
        dest.writeString(video);
    }

    public static final Creator<ReverseBean> CREATOR = new Creator<ReverseBean>() {
        @Override
        public ReverseBean createFromParcel(Parcel in) {
            return new ReverseBean(in);
        }

        @Override
        public ReverseBean[] newArray(int size) {
            return new ReverseBean[size];
        }
    };
}
