package org;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * ITS times are seconds since 01/01/1980 in the exchange's wall clock, so they are shifted to the
 * Unix epoch and formatted in GMT to keep that wall-clock value.
 */
public class DateUtil {
    public static final long EPOCH_1980_SECS = 315532800L;

    public static String getDateWithFormat(int secs, String pattern) {
        SimpleDateFormat f = new SimpleDateFormat(pattern);
        f.setTimeZone(TimeZone.getTimeZone("GMT"));
        return f.format(new Date((secs + EPOCH_1980_SECS) * 1000));
    }

    public static String getDateWithFormatForPass(int secs, String pattern) {
        return getDateWithFormat(secs, pattern);
    }

    public static String dateFormatter(int secs, String pattern) {
        return getDateWithFormat(secs, pattern);
    }

    public static String getCurrentDate(String pattern) {
        return new SimpleDateFormat(pattern).format(new Date());
    }

    /** The login screens give the DOB as dd/MM/yyyy; it is sent as that 10-char text. */
    public static String getFormattedDate(String dob) {
        try {
            SimpleDateFormat f = new SimpleDateFormat("dd/MM/yyyy");
            f.setLenient(false);
            return f.format(f.parse(dob.trim()));
        } catch (Exception e) {
            return dob;
        }
    }

    /** Seconds elapsed today, cut to a short: a request id that changes from one second to the next. */
    public static short getTimeDiffInSeconds() {
        return (short) ((System.currentTimeMillis() / 1000) % 86400);
    }
}
