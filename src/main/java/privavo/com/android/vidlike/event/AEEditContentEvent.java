/*
 * Holds an edit selection made of two ids, aeId and itemId, plus the path of a chosen image, each
 * of which can be replaced through its setter.
 */
package privavo.com.android.vidlike.event;

public class AEEditContentEvent {
    private String selectImagePath;
    private String aeId;
    private String itemId;

    /**
     * The arguments come in the order aeId, itemId, image path, which differs from the field
     * order, so callers must pass them in exactly this order.
     */
    public AEEditContentEvent(String aeId, String itemId, String selectImagePath) {
        this.selectImagePath = selectImagePath;
        this.aeId = aeId;
        this.itemId = itemId;
    }

    public String getSelectImagePath() {
        return selectImagePath;
    }

    public void setSelectImagePath(String selectImagePath) {
        this.selectImagePath = selectImagePath;
    }

    public String getAeId() {
        return aeId;
    }

    public void setAeId(String aeId) {
        this.aeId = aeId;
    }

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }
}
