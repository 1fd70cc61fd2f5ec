/*
 * One horoscope entry: a content id, a publish date held as a long, the sign and its translated
 * form, the description text and a sign image URL. Implementing Serializable lets an entry be put
 * into a Bundle or Intent extra as a whole object. toString prints every field for logging.
 */
package privavo.com.android.vidlike.entity.celltick;

import java.io.Serializable;

public class CTHoroscopeEntity implements Serializable {
    private String contentId;
    /**
     * Primitive long, so it reads 0 when the source has no date; nothing here sets its unit.
     */
    private long pubDate;
    private String sign;
    private String translatedSign;
    private String description;
    private String signImageURL;

    public String getContentId() {
        return contentId;
    }

    public void setContentId(String contentId) {
        this.contentId = contentId;
    }

    public long getPubDate() {
        return pubDate;
    }

    public void setPubDate(long pubDate) {
        this.pubDate = pubDate;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getTranslatedSign() {
        return translatedSign;
    }

    public void setTranslatedSign(String translatedSign) {
        this.translatedSign = translatedSign;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getSignImageURL() {
        return signImageURL;
    }

    public void setSignImageURL(String signImageURL) {
        this.signImageURL = signImageURL;
    }

    @Override
    public String toString() {
        // String fields are printed in single quotes and pubDate is printed bare; a long
        // description makes the line long.
        return "CTHoroscopeEntity{" +
                "contentId='" + contentId + '\'' +
                ", pubDate=" + pubDate +
                ", sign='" + sign + '\'' +
                ", translatedSign='" + translatedSign + '\'' +
                ", description='" + description + '\'' +
                ", signImageURL='" + signImageURL + '\'' +
                '}';
    }
}
