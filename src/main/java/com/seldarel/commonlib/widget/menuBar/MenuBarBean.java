/*
 * Immutable menu item that can be written to a Parcel and read back, so a MenuBar can save its
 * items with its state. The parcel constructor and writeToParcel must keep the same field order
 * (name, pic, tag, type); otherwise a restored item gets shuffled values or the read fails.
 */
package com.seldarel.commonlib.widget.menuBar;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One item of a MenuBar: type 1 shows icon and name, any other type the picture only; pic is a
 * drawable id (-1 for none); tag names the item's fragment.
 */
public class MenuBarBean implements Parcelable {

    private final String name;
    private final int pic;
    private final String tag;
    private final int type;

    public MenuBarBean(String name, int pic, String tag, int type) {
        this.name = name;
        this.pic = pic;
        this.tag = tag;
        this.type = type;
    }

    /**
     * Reads in exactly the order writeToParcel writes, so a new field has to go in the same place
     * in both.
     */
    protected MenuBarBean(Parcel in) {
        name = in.readString();
        pic = in.readInt();
        tag = in.readString();
        type = in.readInt();
    }

    public String getName() {
        return name;
    }

    public int getPic() {
        return pic;
    }

    public String getTag() {
        return tag;
    }

    public int getType() {
        return type;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeInt(pic);
        dest.writeString(tag);
        dest.writeInt(type);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are set.
        return 0;
    }

    /**
     * Parcel.readTypedList in SavedState uses this creator to rebuild each item.
     */
    public static final Creator<MenuBarBean> CREATOR = new Creator<MenuBarBean>() {
        @Override
        public MenuBarBean createFromParcel(Parcel in) {
            return new MenuBarBean(in);
        }

        @Override
        public MenuBarBean[] newArray(int size) {
            return new MenuBarBean[size];
        }
    };
}
