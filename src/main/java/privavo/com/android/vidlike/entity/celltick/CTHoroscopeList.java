/*
 * A page of horoscope entries with a totalItems count and one backImageURL for the whole page
 * rather than for each entry.
 */
package privavo.com.android.vidlike.entity.celltick;

import java.util.ArrayList;

public class CTHoroscopeList {
    /**
     * Stored apart from content, so the count may differ from the list size, for example when only
     * part of the total is returned.
     */
    private int totalItems;
    private ArrayList<CTHoroscopeEntity> content;
    private String backImageURL;

    public int getTotalItems() {
        return totalItems;
    }

    public void setTotalItems(int totalItems) {
        this.totalItems = totalItems;
    }

    public ArrayList<CTHoroscopeEntity> getContent() {
        return content;
    }

    public void setContent(ArrayList<CTHoroscopeEntity> content) {
        this.content = content;
    }

    public String getBackImageURL() {
        return backImageURL;
    }

    public void setBackImageURL(String backImageURL) {
        this.backImageURL = backImageURL;
    }

    @Override
    public String toString() {
        // The entries are printed through CTHoroscopeEntity.toString.
        return "CTHoroscopeList{" +
                "totalItems=" + totalItems +
                ", content=" + content +
                ", backImageURL='" + backImageURL + '\'' +
                '}';
    }
}
