/*
 * Stores one folder configuration as a greenDAO row; all seven fields are string columns.
 */
package privavo.com.android.vidlike.greendao.bean;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

/**
 * Folder of another app whose saved media the files tab lists (type "1" photos, "2" videos).
 */
@Entity
public class ConfigureFilePathManageEntity {
    /**
     * String key supplied by the caller, never generated.
     */
    @Id
    private String id;

    private String name;

    /**
     * Kept exactly as received; nothing here checks that the folder exists.
     */
    private String filePath;

    /**
     * Stored as it is; nothing in this class applies it to file names.
     */
    private String namePrefix;

    /**
     * Package name kept as a string alongside the folder; nothing here checks whether that package
     * is installed.
     */
    private String pkgName;

    private String iconUrl;

    /**
     * A string, not an int, so callers must compare against "1" and "2"; comparing with == instead
     * of equals can fail for strings read from the database.
     */
    private String type;

    /**
     * Argument order matches the field order. Swapping two string arguments compiles without error
     * and silently stores the wrong columns.
     */
    public ConfigureFilePathManageEntity(String id, String name, String filePath, String namePrefix, String pkgName, String iconUrl, String type) {
        this.id = id;
        this.name = name;
        this.filePath = filePath;
        this.namePrefix = namePrefix;
        this.pkgName = pkgName;
        this.iconUrl = iconUrl;
        this.type = type;
    }

    public ConfigureFilePathManageEntity() {
    }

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

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getNamePrefix() {
        return namePrefix;
    }

    public void setNamePrefix(String namePrefix) {
        this.namePrefix = namePrefix;
    }

    public String getPkgName() {
        return pkgName;
    }

    public void setPkgName(String pkgName) {
        this.pkgName = pkgName;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
