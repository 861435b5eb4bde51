package com.obriria.tradejini.Utills;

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

/**
 * Every method builds its own SimpleDateFormat instances, so no formatter state is shared between
 * calls or threads.
 */
public class DateUtils{


    /**
     * Globally converting the date into local date
     * @param givenDate date
     * @param timeFormat format needed to convert
     * @return  converted or return given date
     */
    public static String convertGMTtoLocalDate(String givenDate,String timeFormat) {
        try {

            // Input must start with yyyy-MM-dd HH:mm:ss and is read in GMT; the output is
            // formatted in the device's default time zone. Locale.US keeps digits and month names
            // independent of the device language.
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
            dateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
            Date date = dateFormat.parse(givenDate);
            dateFormat = new SimpleDateFormat(timeFormat, Locale.US);
            givenDate = dateFormat.format(date);
        } catch (Exception ex) {
            // Any failure, including a null date or a bad timeFormat, is logged and the input
            // string is returned unchanged.
            Logit.e("GMT date",ex);
        }
        return givenDate;
    }

    /*
    * Globally converting the date into local date
    * @param originalDate date
    * @param format format needed to convert
    * @return  converted or return given date
    */
    public static String convertToLocalDate(String originalDate,String format) {

        // Null and empty inputs are returned as given, without trying any pattern.
        if ( originalDate == null || originalDate.isEmpty()) {
            return originalDate;
        }
        String convertedDate = originalDate;

        // Patterns are tried in list order and the first successful parse wins. parse reads from
        // the start and may ignore trailing text. The two patterns ending in 'Z' are read in GMT.
        List<SimpleDateFormat> formatList = new ArrayList<>();
        formatList.add(new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'"));
        formatList.add(new SimpleDateFormat("yyyy-MM-dd'T'HH:mm.ss'Z'"));
        formatList.add(new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss"));
        formatList.add(new SimpleDateFormat("yyyy-MM-dd' 'HH:mm:ss"));
        formatList.add(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"));
        formatList.add(new SimpleDateFormat("EEE, dd MMM yyyy hh:mm:ss"));
        formatList.get(0).setTimeZone(TimeZone.getTimeZone("GMT"));
        formatList.get(1).setTimeZone(TimeZone.getTimeZone("GMT"));

        for (int i=0;i<formatList.size();i++){
            try {
                SimpleDateFormat df = formatList.get(i);
                Date payloadDate = df.parse(originalDate);
                Date getDate = new Date(payloadDate.getTime());
                // Only ParseException is caught, so an invalid output pattern throws
                // IllegalArgumentException out of this method.
                SimpleDateFormat dateFormat = new SimpleDateFormat(format);
                convertedDate =  dateFormat.format(getDate);
                break;
            } catch (ParseException e) {
                //do Nothing
            }
        }
        // If no pattern matches, originalDate is returned unchanged.
        return convertedDate;
    }

    /*
    * Parses the date with the known formats
    * @param originalDate date
    * @return  epoch seconds of the date, or 0 if it can not be parsed
    */
    public static long  getSeconds(String originalDate){

        // Null or empty input gives 0, the same value as an unparseable date, so callers cannot
        // tell them apart.
        if ( originalDate == null || originalDate.isEmpty()) {
            return 0;
        }
        Long covertedSec = 0L;
        List<SimpleDateFormat> formatList = new ArrayList<>();
        formatList.add(new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'"));
        formatList.add(new SimpleDateFormat("yyyy-MM-dd'T'HH:mm.ss'Z'"));
        formatList.add(new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss"));
        formatList.add(new SimpleDateFormat("yyyy-MM-dd' 'HH:mm:ss"));
        formatList.add(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"));
        formatList.add(new SimpleDateFormat("EEE, dd MMM yyyy hh:mm:ss"));
        formatList.get(0).setTimeZone(TimeZone.getTimeZone("GMT"));
        formatList.get(1).setTimeZone(TimeZone.getTimeZone("GMT"));

        // Same pattern order as convertToLocalDate; the first match wins.
        for (int i=0;i<formatList.size();i++){
            try {
                SimpleDateFormat df = formatList.get(i);
                Date payloadDate = df.parse(originalDate);
                Date getDate = new Date(payloadDate.getTime());
                // Integer division drops the milliseconds, e.g. 1700000000123 ms becomes
                // 1700000000.
                covertedSec =  getDate.getTime()/1000;
                break;
            } catch (ParseException e) {
                //do Nothing
            }
        }
        return covertedSec;
    }

    /**
     *Globally get local date
     * @param format format needed to convert date
     * @return local date
     */
    public static String getCurrentTime(String format) {
        // An invalid pattern throws IllegalArgumentException, which is logged. The fallback is
        // Date.toString() in its fixed English layout.
        try {
            SimpleDateFormat dateFormat = new SimpleDateFormat(format);
            Date date = new Date();
            return dateFormat.format(date);
        } catch (Exception ex) {
            Logit.e("current date",ex);
        }
        return new Date().toString();
    }

    /**
     * Globally get month start date
     *
     * @return epoch seconds on the first day of the month
     */
    public static Long getMonthStartTime() {

        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.DATE, calendar.getActualMinimum(Calendar.DATE));
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.setTimeZone(TimeZone.getTimeZone("GMT"));
        return calendar.getTimeInMillis()/1000;
    }

    public static Long getCurrentTimeInSeconds() {
       return new Date().getTime() / 1000;
    }

    /**
     * Globally get month end date
     *
     * @return epoch seconds of month end
     */
    public static Long getMonthEndTime() {
        Calendar calendar = Calendar.getInstance();
        // getActualMaximum follows the month and leap year, e.g. 29 in February 2024 and 31 in
        // March.
        calendar.set(Calendar.DATE, calendar.getActualMaximum(Calendar.DATE));
        calendar.set(Calendar.HOUR_OF_DAY, 23);
        calendar.set(Calendar.MINUTE, 59);
        calendar.set(Calendar.SECOND, 59);
        calendar.setTimeZone(TimeZone.getTimeZone("GMT"));
        return calendar.getTimeInMillis()/1000;
    }

    public static Long getNextMonthEndTime() {
        Calendar calendar = Calendar.getInstance();
        int month = calendar.get(Calendar.MONTH);
        // The month is advanced before its maximum is read, so the next month's length is used.
        // add clamps the day, e.g. 31 January becomes 28 or 29 February.
        calendar.add(Calendar.MONTH, +1);
        calendar.set(Calendar.DATE, calendar.getActualMaximum(Calendar.DATE));
        calendar.set(Calendar.HOUR_OF_DAY, 23);
        calendar.set(Calendar.MINUTE, 59);
        calendar.set(Calendar.SECOND, 59);
        calendar.set(Calendar.YEAR, calendar.get(Calendar.YEAR));
        return calendar.getTimeInMillis()/1000;
    }

    /**
     *
     * @param givenSec sec to convert into date
     * @param format format to convert into date
     * @return date formatted in GMT
     */
    public static String convertSecondsToTime(long givenSec, String format) {
        try {
            SimpleDateFormat sdf = new SimpleDateFormat(format);
            // Output is in GMT whatever the device zone is, e.g. givenSec 3600 with "HH:mm" gives
            // "01:00".
            sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
            Date dateTime = new Date(givenSec * 1000);
            return sdf.format(dateTime);
        } catch (Exception ex) {
            Logit.e("seconds",ex);
        }
        // On a bad pattern the raw seconds are returned as text.
        return givenSec + "";
    }

    public static long convertToGMTseconds(long givenSec) {

            String timeZoneString = "GMT+05:30";
            TimeZone tzDefault = TimeZone.getTimeZone(timeZoneString);
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(new Date().getTime());
            calendar.setTimeZone(tzDefault);

        Logit.e("givenSectime", givenSec + "");
        Date currenTime = new Date();
        Logit.e("currenSectime", (calendar.getTimeInMillis() / 1000) + "");
        SimpleDateFormat sdf = new SimpleDateFormat();
        sdf.setTimeZone(tzDefault);
        Logit.e("given time", convertSecondsToTime(givenSec, "HH:mm"));
        Logit.e("now time", convertSecToTime( "HH:mm"));

        return givenSec;
    }

    /**
     * formats the current time
     * @param format format needed to convert
     * @return converted time
     */
    public static String convertSecToTime( String format) {
       // Formats the current moment in the device's default zone; no seconds value is read.
       SimpleDateFormat simpl = new SimpleDateFormat(format);
        return simpl.format(new Date());

    }

    /**
     * formats the given seconds as an offset from the start date 01/01/1980
     * @param to Seconds
     * @param format Date and Time format needed to convert
     * @return date
     */
    public static String convertSecToTimeByStartDate(long to ,String format){
        // The result is the given seconds minus 1980-01-01 00:00 GMT, formatted as if that
        // difference were a 1970-based instant. Example: to = 315619200 leaves 86400000 ms, which
        // "dd/MM/yyyy" shows as 02/01/1970.
        SimpleDateFormat simp = new SimpleDateFormat(format);
        simp.setTimeZone(TimeZone.getTimeZone("GMT"));
        try {
            DateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
            sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
            Date dateTime = sdf.parse("01/01/1980");
            Date date1 = new Date(to * 1000);
            long dateInMills = date1.getTime() - dateTime.getTime();
            Date dateTi  = new Date(Long.parseLong(dateInMills + ""));
            return simp.format(dateTi);
        } catch (Exception ex) {
            Logit.e("seconds",ex);
        }
        // After an error the current time is formatted instead.
        return simp.format(new Date()) + "";
    }

    public static long getCurrentTime() {
        return System.currentTimeMillis();
    }

    /**
     * inSec is used as milliseconds. A dd/MM/yyyy format-and-parse round trip cuts both instants
     * to midnight in the default zone, so the result counts calendar days: 23:00 yesterday against
     * 01:00 today gives 1. Past instants give positive values.
     */
    public static long getDateDiffInDays(long inSec) {
        try {
            SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy");
            java.util.Calendar cal1 = java.util.Calendar.getInstance();
            long fcmTime = format.parse(getFormattedDateFromMillis("dd/MM/yyyy", inSec)).getTime();
            cal1.setTimeInMillis(fcmTime);

            java.util.Calendar cal2 = java.util.Calendar.getInstance();
            cal2.setTimeInMillis(format.parse(getFormattedDateFromMillis("dd/MM/yyyy", new Date().getTime())).getTime());
            long diff = (cal2.getTimeInMillis() - cal1.getTimeInMillis());
            long diffDays = Math.round(diff / (24d * 60 * 60 * 1000));
            return diffDays;
        } catch (Exception e) {
            Logit.e("Error", e);
        }
        // Any failure reports 1 day.
        return 1;
    }

    public static String getFormattedDateFromMillis(String pattern, long inSec) {
        try {
            // inSec is taken as epoch milliseconds and formatted in the default zone. A bad
            // pattern falls back to Date.toString().
            SimpleDateFormat utcFormat = new SimpleDateFormat(pattern);
            Date date = new Date(inSec);
            return utcFormat.format(date);
        } catch (Exception ex) {
            Logit.e("current date", ex);
        }
        return new Date().toString();
    }
}
