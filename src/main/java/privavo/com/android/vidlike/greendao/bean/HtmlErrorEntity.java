/*
 * A greenDAO entity linking an analysis URL string to a configure id string, keyed by a generated
 * Long.
 */
package privavo.com.android.vidlike.greendao.bean;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

/**
 * Maps an analysis url string to the configure id it belongs to.
 */
@Entity
public class HtmlErrorEntity {
    /**
     * A null id on a new object lets the database assign the key at insert.
     */
    @Id
    private Long id;

    /**
     * Neither string is unique or required; only id is the key, so the same URL may appear in
     * several rows.
     */
    private String analysisUrlStr;

    private String configureId;

    public HtmlErrorEntity(Long id, String analysisUrlStr, String configureId) {
        this.id = id;
        this.analysisUrlStr = analysisUrlStr;
        this.configureId = configureId;
    }

    public HtmlErrorEntity() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getAnalysisUrlStr() {
        return analysisUrlStr;
    }

    public void setAnalysisUrlStr(String analysisUrlStr) {
        this.analysisUrlStr = analysisUrlStr;
    }

    public String getConfigureId() {
        return configureId;
    }

    public void setConfigureId(String configureId) {
        this.configureId = configureId;
    }
}
