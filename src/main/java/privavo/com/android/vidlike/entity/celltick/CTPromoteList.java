/*
 * A page of CTPromoteEntity items with a totalItems count. Unlike the sibling list classes it
 * types content as a List rather than an ArrayList.
 */
package privavo.com.android.vidlike.entity.celltick;

import java.util.List;

public class CTPromoteList {
    /**
     * Kept apart from the list and not derived from it.
     */
    private int totalItems;
    private List<CTPromoteEntity> content;

    public int getTotalItems() {
        return totalItems;
    }

    public void setTotalItems(int totalItems) {
        this.totalItems = totalItems;
    }

    public List<CTPromoteEntity> getContent() {
        return content;
    }

    public void setContent(List<CTPromoteEntity> content) {
        this.content = content;
    }

    @Override
    public String toString() {
        return "CTPromoteList{" +
                "totalItems=" + totalItems +
                ", content=" + content +
                '}';
    }
}
