/*
 * Converts feed timestamps written in UTC into the device's default time zone, formatted with a
 * pattern the caller chooses.
 */
package privavo.com.android.vidlike.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Time conversions for the match lists.
 */
public class TimeConverterUtil {

    /**
     * The UTC time of the feed ("MMM dd, yyyy h:mm:ss a", e.g. "Mar 05, 2020 9:30:00 AM") in the
     * phone's time zone, written with the given pattern. A value that is no such time (e.g.
     * "Ended") comes back unchanged.
     */
    public static String utc2Local(String utcTime, String localPattern) {
        // Null gives an empty string, while an unparseable value is returned as it is.
        if (utcTime == null) {
            return "";
        }
        // Locale.ENGLISH keeps month names and AM/PM parseable in any phone language, and the UTC
        // zone makes "Mar 05, 2020 9:30:00 AM" mean 09:30 UTC, which in a UTC+8 zone formats as
        // 17:30.
        SimpleDateFormat utcFormat = new SimpleDateFormat("MMM dd, yyyy h:mm:ss a", Locale.ENGLISH);
        utcFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        Date date;
        try {
            date = utcFormat.parse(utcTime);
        } catch (ParseException e) {
            return utcTime;
        }
        // SimpleDateFormat is not thread-safe, so fresh instances are built on every call and the
        // method can be used from any thread.
        SimpleDateFormat localFormat = new SimpleDateFormat(localPattern, Locale.ENGLISH);
        localFormat.setTimeZone(TimeZone.getDefault());
        return localFormat.format(date);
    }
}
