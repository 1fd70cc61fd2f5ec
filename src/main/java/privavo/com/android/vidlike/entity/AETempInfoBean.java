package privavo.com.android.vidlike.entity;

/**
 * One AE template of the template lists: its id, its name and the version of its zip package.
 */
public class AETempInfoBean {
    private String id;
    private String name;
    private String version;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
