/*
 * A greenDAO entity storing a site's URL and pattern strings (general, image and video), a
 * judgeChar string and an int state, keyed by a caller-supplied String id. The needLogin flag
 * rides along on the object but is never stored, so a row read from the database always starts
 * with it false.
 */
package privavo.com.android.vidlike.greendao.bean;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;
import org.greenrobot.greendao.annotation.Transient;

/**
 * Analysis template of a site whose pages must be read through the logged-in web view.
 */
@Entity
public class TemplateTempNewsEntity {
    /**
     * A String key, so the caller sets it before insert; no generated value is used.
     */
    @Id
    private String id;

    private String url;

    private String regular;

    private String imageRegular;

    private String videoRegular;

    private String judgeChar;

    /**
     * An int with no range check; objects built by the no-argument constructor start at 0.
     */
    private int state;

    /**
     * Not in the constructor and not persisted, so it is false on every loaded object and must be
     * set again after each load.
     */
    @Transient
    public boolean needLogin;

    /**
     * The four pattern-like String parameters sit next to each other, so passing them in the wrong
     * order compiles but stores each in the wrong column.
     */
    public TemplateTempNewsEntity(String id, String url, String regular, String imageRegular, String videoRegular, String judgeChar, int state) {
        this.id = id;
        this.url = url;
        this.regular = regular;
        this.imageRegular = imageRegular;
        this.videoRegular = videoRegular;
        this.judgeChar = judgeChar;
        this.state = state;
    }

    public TemplateTempNewsEntity() {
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

    public String getImageRegular() {
        return imageRegular;
    }

    public void setImageRegular(String imageRegular) {
        this.imageRegular = imageRegular;
    }

    public String getVideoRegular() {
        return videoRegular;
    }

    public void setVideoRegular(String videoRegular) {
        this.videoRegular = videoRegular;
    }

    public String getJudgeChar() {
        return judgeChar;
    }

    public void setJudgeChar(String judgeChar) {
        this.judgeChar = judgeChar;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }
}
