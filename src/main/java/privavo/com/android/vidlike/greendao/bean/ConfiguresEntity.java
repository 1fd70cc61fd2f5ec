/*
 * Stores one analysable site from the configure list as a greenDAO row, with string id, name and
 * url and int state and type.
 */
package privavo.com.android.vidlike.greendao.bean;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

/**
 * A site the server can analyse (configure list): the link check matches a shared url against url.
 */
@Entity
public class ConfiguresEntity {
    /**
     * String key supplied by the caller, never generated, so each site keeps the id it arrived
     * with.
     */
    @Id
    private String id;

    private String name;

    /**
     * The link check matches against this value as it is stored; nothing here normalises it.
     */
    private String url;

    /**
     * Plain int columns; this class gives state and type no meaning of its own and stores any
     * value unchanged.
     */
    private int state;

    private int type;

    /**
     * Argument order matches the field order; state and type are both ints and can be swapped
     * without a compile error.
     */
    public ConfiguresEntity(String id, String name, String url, int state, int type) {
        this.id = id;
        this.name = name;
        this.url = url;
        this.state = state;
        this.type = type;
    }

    public ConfiguresEntity() {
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

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
