/*
 * Three string fields with getters only. With no constructor or setter in the class, each field
 * stays null unless filled by reflection.
 */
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

    public String getName() {
        return name;
    }

    public String getVersion() {
        return version;
    }
}
