/*
 * A page of CTContentEntity items with a totalItems count. The count is stored apart from the
 * list, so it need not equal content.size().
 */
package privavo.com.android.vidlike.entity.celltick;

import java.util.ArrayList;

public class CTContentList {

    private int totalItems;
    private ArrayList<CTContentEntity> content;

    public int getTotalItems() {
        return totalItems;
    }

    public void setTotalItems(int totalItems) {
        this.totalItems = totalItems;
    }

    public ArrayList<CTContentEntity> getContent() {
        return content;
    }

    public void setContent(ArrayList<CTContentEntity> content) {
        this.content = content;
    }

    @Override
    public String toString() {
        // content is printed through each element's own toString, and shows "null" when unset.
        return "CTContentList{" +
                "totalItems=" + totalItems +
                ", content=" + content +
                '}';
    }
}
