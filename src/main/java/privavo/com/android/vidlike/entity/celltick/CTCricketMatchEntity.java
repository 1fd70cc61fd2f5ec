/*
 * Read-only match record whose identity is the pair of gamePageURL and startTime. equals and
 * hashCode use only those two fields and handle null, so series, teams and status can change
 * between fetches without the entry counting as a different match.
 */
package privavo.com.android.vidlike.entity.celltick;

import java.util.List;

/**
 * One cricket match of the sport API: its series, the two teams, the start time as text (for
 * example "Jan 05, 2024 7:30:00 PM", UTC), a status such as "Live" or "Ended" and the match page.
 * Two entries are the same match when page and start time agree, so a match read back from the
 * prefs cache is recognised again.
 */
public class CTCricketMatchEntity {

    private SeriesBean series;
    private List<TeamsBean> teams;
    /**
     * Kept as text and compared exactly in equals, so the same time written in another format
     * counts as a different match.
     */
    private String startTime;
    private String status;
    private String gamePageURL;

    public SeriesBean getSeries() {
        return series;
    }

    public List<TeamsBean> getTeams() {
        return teams;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getStatus() {
        return status;
    }

    public String getGamePageURL() {
        return gamePageURL;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof CTCricketMatchEntity)) return false;
        CTCricketMatchEntity that = (CTCricketMatchEntity) o;
        // Both fields must match. Two entries whose page and start time are both null count as
        // equal.
        return equal(gamePageURL, that.gamePageURL) && equal(startTime, that.startTime);
    }

    @Override
    public int hashCode() {
        // Computed as 31 times the page's hash plus the start time's hash, with null counting as
        // 0; if both are null the result is 0. It uses the same fields as equals, so equal entries
        // always get equal hashes.
        int result = gamePageURL == null ? 0 : gamePageURL.hashCode();
        return 31 * result + (startTime == null ? 0 : startTime.hashCode());
    }

    /**
     * Compares two strings so that null equals only null and is never dereferenced.
     */
    private static boolean equal(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    public static class SeriesBean {
        private String name;

        public String getName() {
            return name;
        }
    }

    public static class TeamsBean {
        private String name;
        private String logoURL;

        public String getName() {
            return name;
        }

        public String getLogoURL() {
            return logoURL;
        }
    }
}
