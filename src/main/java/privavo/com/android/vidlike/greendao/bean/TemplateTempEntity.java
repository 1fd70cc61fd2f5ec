/*
 * A greenDAO entity with the same three string fields as TemplateEntity but its own class, so its
 * rows live in a separate table.
 */
package privavo.com.android.vidlike.greendao.bean;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

/**
 * Temporary site template row of the schema.
 */
@Entity
public class TemplateTempEntity {
    /**
     * The String key must be supplied by the caller; it is not generated on insert.
     */
    @Id
    private String id;

    private String url;

    private String regular;

    public TemplateTempEntity(String id, String url, String regular) {
        this.id = id;
        this.url = url;
        this.regular = regular;
    }

    public TemplateTempEntity() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getRegular() {
        return regular;
    }

    public void setRegular(String regular) {
        this.regular = regular;
    }
}
