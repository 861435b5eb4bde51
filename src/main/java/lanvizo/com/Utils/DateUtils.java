/*
 * Converts date strings and epoch seconds between formats with SimpleDateFormat, and computes
 * month boundaries with Calendar. The string parsers try a fixed list of patterns in order. When
 * nothing parses they return the input unchanged, or 0 for getSeconds. Several formatters log a
 * failure and fall back to a default string instead of throwing. Every method builds its own
 * formatter instances, so no formatter is shared between calls or threads.
 */
package lanvizo.com.Utils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.Logit;

public class DateUtils {

    /**
     * Parses only yyyy-MM-dd HH:mm:ss. Any failure, including null input or an invalid
     * outPutFormat pattern, is logged, and input is returned exactly as given.
     */
    public static String convertGMTtoLocalDate(String input, String outPutFormat) {
        try {
            // The input is read in GMT and the output is formatted in the default zone.
            SimpleDateFormat gmtFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
            gmtFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
            Date gmtdate = gmtFormat.parse(input);
            SimpleDateFormat outputFormat = new SimpleDateFormat(outPutFormat, Locale.US);
            return outputFormat.format(gmtdate);
        } catch (Exception e) {
            Logit.e("GMT date", e);
        }
        return input;
    }

    /**
     * Tries six patterns in order and formats with the first that parses. Only the two 'Z'
     * patterns read the text as GMT; the rest use the default zone. So text ending in Z is read as
     * GMT, but the same text without the Z fails those patterns, matches the third, and is read as
     * local time. Null, empty or unparseable input is returned unchanged. An invalid outFormat
     * throws IllegalArgumentException out of the method, because only ParseException is caught.
     */
    public static String convertToLocalDate(String inputDate, String outFormat) {
        if (inputDate != null && !inputDate.isEmpty()) {
            List<SimpleDateFormat> predefinedDateFormat = new ArrayList<>();
            predefinedDateFormat.add(new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'"));
            predefinedDateFormat.add(new SimpleDateFormat("yyyy-MM-dd'T'HH:mm.ss'Z'"));
            predefinedDateFormat.add(new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss"));
            predefinedDateFormat.add(new SimpleDateFormat("yyyy-MM-dd' 'HH:mm:ss"));
            predefinedDateFormat.add(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"));
            predefinedDateFormat.add(new SimpleDateFormat("EEE, dd MMM yyyy hh:mm:ss"));
            predefinedDateFormat.get(0).setTimeZone(TimeZone.getTimeZone("GMT"));
            predefinedDateFormat.get(1).setTimeZone(TimeZone.getTimeZone("GMT"));
            for (SimpleDateFormat simpleDateFormat : predefinedDateFormat) {
                try {
                    Date utcDate = new Date(simpleDateFormat.parse(inputDate).getTime());
                    SimpleDateFormat f = new SimpleDateFormat(outFormat);
                    return f.format(utcDate);
                } catch (ParseException e) {

                }
            }
        }
        return inputDate;
    }

    /**
     * Uses the same ordered six-pattern search as convertToLocalDate but returns epoch seconds.
     * Integer division drops milliseconds, so 1500 ms gives 1. Null, empty or unparseable input
     * gives 0.
     */
    public static long getSeconds(String inputDate) {
        if (inputDate != null && !inputDate.isEmpty()) {
            List<SimpleDateFormat> predefinedDateFormat = new ArrayList<>();
            predefinedDateFormat.add(new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'"));
            predefinedDateFormat.add(new SimpleDateFormat("yyyy-MM-dd'T'HH:mm.ss'Z'"));
            predefinedDateFormat.add(new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss"));
            predefinedDateFormat.add(new SimpleDateFormat("yyyy-MM-dd' 'HH:mm:ss"));
            predefinedDateFormat.add(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"));
            predefinedDateFormat.add(new SimpleDateFormat("EEE, dd MMM yyyy hh:mm:ss"));
            predefinedDateFormat.get(0).setTimeZone(TimeZone.getTimeZone("GMT"));
            predefinedDateFormat.get(1).setTimeZone(TimeZone.getTimeZone("GMT"));
            for (SimpleDateFormat simpleDateFormat : predefinedDateFormat) {
                try {
                    Date utcDate = new Date(simpleDateFormat.parse(inputDate).getTime());
                    return utcDate.getTime() / 1000;
                } catch (ParseException e) {

                }
            }
        }
        return 0;
    }


    /**
     * Formats the current moment in the default zone. An invalid pattern is logged, and
     * Date.toString() of now is returned instead.
     */
    public static String getCurrentTime(String format) {
        try {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat(format);
            return simpleDateFormat.format(new Date());
        } catch (Exception e) {
            Logit.e("current date", e);
        }
        return new Date().toString();
    }


    /**
     * Moves to the first day of the current month at 00:00:00. The result is in epoch seconds.
     */
    public static Long getMonthStartTime() {
        Calendar start = Calendar.getInstance();
        start.set(Calendar.DAY_OF_MONTH, start.getActualMinimum(Calendar.DAY_OF_MONTH));
        start.set(Calendar.HOUR_OF_DAY, 0);
        start.set(Calendar.MINUTE, 0);
        start.set(Calendar.SECOND, 0);
        start.setTimeZone(TimeZone.getTimeZone("GMT"));
        return start.getTimeInMillis() / 1000;
    }

    public static Long getCurrentTimeInSeconds() {
        return new Date().getTime() / 1000;
    }

    /**
     * getActualMaximum follows the current month's length, 31 for January and 28 or 29 for
     * February. The result is that day at 23:59:59, converted to epoch seconds by dividing the
     * milliseconds by 1000.
     */
    public static Long getMonthEndTime() {
        Calendar cal = Calendar.getInstance();

        cal.set(Calendar.DAY_OF_MONTH, cal.getActualMaximum(Calendar.DAY_OF_MONTH));
        cal.set(Calendar.HOUR_OF_DAY, 23);
        cal.set(Calendar.MINUTE, 59);
        cal.set(Calendar.SECOND, 59);
        cal.setTimeZone(TimeZone.getTimeZone("GMT"));
        return cal.getTimeInMillis() / 1000;
    }


    /**
     * add(MONTH, 1) rolls the year forward, so December moves to January of the next year. The day
     * is set after the add, so the last day is taken from the new month's length.
     */
    public static Long getNextMonthEndTime() {
        Calendar cal = Calendar.getInstance();
        cal.get(Calendar.MONTH);
        cal.add(Calendar.MONTH, 1);
        cal.set(Calendar.DAY_OF_MONTH, cal.getActualMaximum(Calendar.DAY_OF_MONTH));
        cal.set(Calendar.HOUR_OF_DAY, 23);
        cal.set(Calendar.MINUTE, 59);
        cal.set(Calendar.SECOND, 59);
        cal.set(Calendar.YEAR, cal.get(Calendar.YEAR));
        return cal.getTimeInMillis() / 1000;
    }


    /**
     * Formats in GMT, so secs 3600 with HH:mm gives 01:00 regardless of the device zone. An
     * invalid pattern is logged, and the seconds are returned as text.
     */
    public static String convertSecondsToTime(long secs, String format) {
        try {
            SimpleDateFormat f = new SimpleDateFormat(format);
            f.setTimeZone(TimeZone.getTimeZone("GMT"));
            return f.format(new Date(secs * 1000));
        } catch (Exception e) {
            Logit.e("seconds", e);
        }
        return secs + "";
    }

    /**
     * Returns date_seconds unchanged. The body only logs the given value, the current time in
     * seconds, and both as HH:mm.
     */
    public static long convertToGMTseconds(long date_seconds) {
        TimeZone timeZone = TimeZone.getTimeZone("GMT+05:30");
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(new Date().getTime());
        calendar.setTimeZone(timeZone);
        Logit.e("givenSectime", date_seconds + "");
        new Date();
        Logit.e("currenSectime", calendar.getTimeInMillis() / 1000 + "");
        SimpleDateFormat f = new SimpleDateFormat();
        f.setTimeZone(timeZone);
        Logit.e("given time", convertSecondsToTime(date_seconds, "HH:mm"));
        Logit.e("now time", convertSecToTime("HH:mm"));
        return date_seconds;
    }

    /**
     * Formats the current moment in the default zone. Nothing is caught, so an invalid pattern
     * throws to the caller.
     */
    public static String convertSecToTime(String format) {
        SimpleDateFormat f = new SimpleDateFormat(format);
        return f.format(new Date());
    }

    /**
     * Subtracts the fixed reference instant parsed below in GMT from secs, then formats the
     * difference as a GMT date. When secs equals that instant's epoch seconds, the difference is 0
     * and HH:mm gives 00:00. A parse failure formats the current time instead. An invalid
     * targetFormat throws before the try.
     */
    public static String convertSecToTimeByStartDate(long secs, String targetFormat) {
        SimpleDateFormat f = new SimpleDateFormat(targetFormat);
        f.setTimeZone(TimeZone.getTimeZone("GMT"));
        try {
            DateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
            sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
            Date sdate = sdf.parse("01/01/1980");
            long differ = new Date(secs * 1000).getTime() - sdate.getTime();
            return f.format(new Date(Long.parseLong(differ + "")));
        } catch (Exception e) {
            Logit.e("seconds", e);
        }
        return f.format(new Date()) + "";
    }

}
