/*
 * View state that carries the chosen item index and the item list across a save and restore. The
 * view fills it with setChooseItem and setData. writeToParcel writes the parent state, then the
 * index, then the list, and the parcel constructor reads them back in that same order.
 */
package com.seldarel.commonlib.widget.menuBar;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Saved state of a MenuBar: the chosen item and the items.
 */
public class SavedState extends View.BaseSavedState {

    private int chooseItem;
    /**
     * Starts as an empty list so that readTypedList has a list to fill when the state is restored.
     */
    private List<MenuBarBean> data = new ArrayList<>();

    public SavedState(Parcelable superState) {
        super(superState);
    }

    private SavedState(Parcel in) {
        // The parent state has to be read first because BaseSavedState wrote it first.
        super(in);
        chooseItem = in.readInt();
        in.readTypedList(data, MenuBarBean.CREATOR);
    }

    public int getChooseItem() {
        return chooseItem;
    }

    public void setChooseItem(int chooseItem) {
        this.chooseItem = chooseItem;
    }

    public void setData(List<MenuBarBean> data) {
        this.data = data;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        super.writeToParcel(out, flags);
        out.writeInt(chooseItem);
        out.writeTypedList(data);
    }

    public static final Parcelable.Creator<SavedState> CREATOR = new Parcelable.Creator<SavedState>() {
        @Override
        public SavedState createFromParcel(Parcel in) {
            return new SavedState(in);
        }

        @Override
        public SavedState[] newArray(int size) {
            return new SavedState[size];
        }
    };
}
