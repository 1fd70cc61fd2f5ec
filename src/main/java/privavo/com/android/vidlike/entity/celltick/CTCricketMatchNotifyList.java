/*
 * Pairs two CTCricketMatchEntity lists, one for today's matches and one for matches starting
 * within an hour, both supplied together to the constructor.
 */
package privavo.com.android.vidlike.entity.celltick;

import java.util.ArrayList;

public class CTCricketMatchNotifyList {
    /**
     * Stores both list references as given, without copying them or checking for null; the setters
     * can replace either list later.
     */
    public CTCricketMatchNotifyList(ArrayList<CTCricketMatchEntity> tody, ArrayList<CTCricketMatchEntity> hour) {
        this.tody = tody;
        this.hour = hour;
    }

    /**
     * today's matches
     */
    private ArrayList<CTCricketMatchEntity> tody;
    /**
     * the matches starting within an hour
     */
    private ArrayList<CTCricketMatchEntity> hour;


    public ArrayList<CTCricketMatchEntity> getTody() {
        return tody;
    }

    public void setTody(ArrayList<CTCricketMatchEntity> tody) {
        this.tody = tody;
    }

    public ArrayList<CTCricketMatchEntity> getHour() {
        return hour;
    }

    public void setHour(ArrayList<CTCricketMatchEntity> hour) {
        this.hour = hour;
    }
}
