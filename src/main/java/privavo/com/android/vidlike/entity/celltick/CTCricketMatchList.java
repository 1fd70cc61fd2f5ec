/*
 * Wraps the list of CTCricketMatchEntity read from a response.
 */
package privavo.com.android.vidlike.entity.celltick;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CTCricketMatchList {


    /**
     * Gson binds this field to the "games" key, so renaming the Java field does not change the
     * JSON it reads.
     */
    @SerializedName("games")
    private List<CTCricketMatchEntity> matchs;

    public List<CTCricketMatchEntity> getMatchs() {
        return matchs;
    }

    public void setMatchs(List<CTCricketMatchEntity> matchs) {
        this.matchs = matchs;
    }
}
