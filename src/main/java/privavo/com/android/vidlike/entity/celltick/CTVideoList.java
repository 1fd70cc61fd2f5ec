/*
 * A page of CTVideoEntity items with a totalItems count that is stored apart from the list and
 * need not equal its size.
 */
package privavo.com.android.vidlike.entity.celltick;

import java.util.ArrayList;

public class CTVideoList {

    private int totalItems;
    private ArrayList<CTVideoEntity> content;

    public int getTotalItems() {
        return totalItems;
    }

    public void setTotalItems(int totalItems) {
        this.totalItems = totalItems;
    }

    public ArrayList<CTVideoEntity> getContent() {
        return content;
    }

    public void setContent(ArrayList<CTVideoEntity> content) {
        this.content = content;
    }

    @Override
    public String toString() {
        // Each video is printed through CTVideoEntity.toString, which leaves out its download
        // state.
        return "CTVideoList{" +
                "totalItems=" + totalItems +
                ", content=" + content +
                '}';
    }
}
