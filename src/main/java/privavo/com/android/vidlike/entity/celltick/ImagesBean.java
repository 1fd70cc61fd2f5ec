/*
 * Groups a content item's images: a main image, its thumbnail and a list of additional images,
 * each in its own bean type. Nothing is checked, so any of the three may be null.
 */
package privavo.com.android.vidlike.entity.celltick;

import java.util.List;

public class ImagesBean {
    private MainImageBean mainImage;
    private MainImageThumbnailBean mainImageThumbnail;
    private List<AdditionalImagesBean> additionalImages;

    public MainImageBean getMainImage() {
        return mainImage;
    }

    public void setMainImage(MainImageBean mainImage) {
        this.mainImage = mainImage;
    }

    public MainImageThumbnailBean getMainImageThumbnail() {
        return mainImageThumbnail;
    }

    public void setMainImageThumbnail(MainImageThumbnailBean mainImageThumbnail) {
        this.mainImageThumbnail = mainImageThumbnail;
    }

    public List<AdditionalImagesBean> getAdditionalImages() {
        return additionalImages;
    }

    public void setAdditionalImages(List<AdditionalImagesBean> additionalImages) {
        this.additionalImages = additionalImages;
    }

    @Override
    public String toString() {
        // Prints each part through its own bean's toString, and shows "null" for an unset part.
        return "ImagesBean{" +
                "mainImage=" + mainImage +
                ", mainImageThumbnail=" + mainImageThumbnail +
                ", additionalImages=" + additionalImages +
                '}';
    }
}
