/*
 * Holds one result page: a list of AETempInfoBean items and the total page count, each readable
 * and replaceable through a getter and setter.
 */
package privavo.com.android.vidlike.event;

import privavo.com.android.vidlike.entity.AETempInfoBean;

import java.util.List;

public class AeTempHotEvent {
    private List<AETempInfoBean> itemLists;
    private int totalPage;

    /**
     * The list reference is stored as passed, so later changes to that list show through
     * getItemLists.
     */
    public AeTempHotEvent(List<AETempInfoBean> itemLists, int totalPage) {
        this.itemLists = itemLists;
        this.totalPage = totalPage;
    }

    public List<AETempInfoBean> getItemLists() {
        return itemLists;
    }

    public void setItemLists(List<AETempInfoBean> itemLists) {
        this.itemLists = itemLists;
    }

    public int getTotalPage() {
        return totalPage;
    }

    public void setTotalPage(int totalPage) {
        this.totalPage = totalPage;
    }
}
