/*
 * Stores one judge rule as a greenDAO row. Only id, url, type and regular are columns; the
 * template list lives in memory only.
 */
package privavo.com.android.vidlike.greendao.bean;

import java.util.List;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;
import org.greenrobot.greendao.annotation.Transient;

/**
 * Judge rule of a site page: type 1 image, type 2 video; its templates are stored as
 * AnalysisTemplatesEntity rows.
 */
@Entity
public class ConfigureAnalysisJudgeEntity {
    /**
     * String key supplied by the caller, never generated, so inserting a duplicate id fails or
     * replaces depending on the insert call used.
     */
    @Id
    private String id;

    private String url;

    /**
     * Compared as the int codes 1 and 2; other values are stored as they are.
     */
    private int type;

    private String regular;

    @Transient
    private List<String> templates;

    /**
     * Covers only the stored columns; templates stays null.
     */
    public ConfigureAnalysisJudgeEntity(String id, String url, int type, String regular) {
        this.id = id;
        this.url = url;
        this.type = type;
        this.regular = regular;
    }

    public ConfigureAnalysisJudgeEntity() {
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

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getRegular() {
        return regular;
    }

    public void setRegular(String regular) {
        this.regular = regular;
    }

    public List<String> getTemplates() {
        return templates;
    }

    public void setTemplates(List<String> templates) {
        this.templates = templates;
    }
}
