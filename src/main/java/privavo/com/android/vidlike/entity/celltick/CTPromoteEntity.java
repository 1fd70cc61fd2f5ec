/*
 * Read-only item with no setters. getCategories returns the same list instance, so a caller that
 * changes it changes this object.
 */
package privavo.com.android.vidlike.entity.celltick;

import java.util.List;

/**
 * One promoted item shown under a horoscope: title, image and its category names.
 */
public class CTPromoteEntity {

    private String title;
    private String imageUrl;
    private List<String> categories;

    public String getTitle() {
        return title;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public List<String> getCategories() {
        return categories;
    }
}
