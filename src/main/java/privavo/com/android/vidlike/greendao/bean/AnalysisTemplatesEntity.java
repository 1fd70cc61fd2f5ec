/*
 * Stores one analysis regular, joined to its judge rule only by the regularId string.
 */
package privavo.com.android.vidlike.greendao.bean;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

/**
 * One analysis regular of a judge rule, linked to it through regularId.
 */
@Entity
public class AnalysisTemplatesEntity {
    /**
     * A null id leaves greenDAO to assign the row id when the entity is inserted.
     */
    @Id
    private Long id;

    /**
     * Plain string column with no enforced link; rows whose regularId matches no rule are kept.
     */
    private String regularId;

    private String regular;

    public AnalysisTemplatesEntity(Long id, String regularId, String regular) {
        this.id = id;
        this.regularId = regularId;
        this.regular = regular;
    }

    public AnalysisTemplatesEntity() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getRegularId() {
        return regularId;
    }

    public void setRegularId(String regularId) {
        this.regularId = regularId;
    }

    public String getRegular() {
        return regular;
    }

    public void setRegular(String regular) {
        this.regular = regular;
    }
}
