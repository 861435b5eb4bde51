/*
 * Static helpers that format prices and quantities for display, with fixed decimals, K/M/G or
 * Lakh/Cr suffixes, precision by exchange type and Indian-style digit grouping, plus point and
 * percent change helpers that return null for non-positive prices.
 */
package org;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class NumberUtils {

    public static String truncateValue(double value) {
        // %.2f rounds half-up rather than truncating, so 1.236 gives "1.24", and it uses the
        // default locale's decimal separator.
        return String.format("%.2f", value);
    }

    public static Double getTruncatedDoubleValue(Double value) {
        if (value != null) {
            // Locale.US forces a '.' separator, so parseDouble can read the formatted text back; a
            // null input is returned unchanged.
            Double value1 = Double.parseDouble(String.format(Locale.US, "%.2f", value));
            return value1;
        }
        return value;
    }

    public static String truncateValue(double value , int decimalpoint) {
        StringBuilder sb  = new StringBuilder();
        sb.append("%.");
        sb.append(decimalpoint);
        sb.append("f");
        return String.format(sb.toString(), value);
    }

    public static Double truncateDoubleValue(double value , int decimalpoint) {
        StringBuilder sb  = new StringBuilder();
        sb.append("%.");
        sb.append(decimalpoint);
        sb.append("f");
        return Double.parseDouble(String.format(Locale.US, sb.toString(), value));
    }

    public static Double getPointChange(double ltp,double closePrice) {
    	// Both prices must be positive, otherwise null; for ltp 105 and close 100 the result is
    	// 5.0.
    	if(!(ltp >0 && closePrice>0))
    		return null;
    	Double pointChange =  ltp-closePrice;
    	Logit.e("In the", "Pointchange" + pointChange);
		return pointChange;
    }
    
    public static Double getPercentChange(double ltp,double closePrice) {
    	if(!(ltp >0 && closePrice>0))
    		return null;
		// For ltp 105 and close 100 this is (5 * 100) / 100 = 5.0; the positive-close check above
		// rules out dividing by zero.
		return ((ltp - closePrice) * 100) / closePrice;
    }

    /*Returns incoming input in 2decimal format.
     G:Billion,M:Million, K:kilo.*/
    public static String getFormattedValue(Integer value) {
        // Thresholds are checked from the largest down, so 1,500,000 gives "1.50M" and 999 gives
        // "999"; a null Integer throws when unboxed.
        if (value >= 1000000000) {
            return NumberUtils.truncateValue(value / 1000000000.0) + "G";
        } else if (value >= 1000000) {
            return NumberUtils.truncateValue(value / 1000000.0) + "M";
        } else if (value >= 1000) {
            return NumberUtils.truncateValue(value / 1000.0) + "K";
        } else {
            return "" + value;
        }
    }

    /*THis adds text Cr or Lakhs*/
    public static String getFormattedValue(double value) {
        // 25,000,000 gives "2.50 Cr" and 250,000 gives "2.50 Lakh"; smaller values keep Double's
        // own text, so 500.0 stays "500.0".
        if (value >= 10000000) {
            return NumberUtils.truncateValue(value / 10000000.0) + " Cr";
        } else if (value >= 100000) {
            return NumberUtils.truncateValue(value / 100000.0) + " Lakh";
        } else {
            return "" + value;
        }
    }

    /*Four decimals for exchange type "C", two otherwise*/
    public static String truncateValueByExch(double value, String exch) {
        // equalsIgnoreCase also accepts "c"; null or empty falls through to two decimals.
        if (exch != null && !exch.isEmpty() && exch.equalsIgnoreCase("C")) {
            return String.format(Locale.US, "%.4f", value);
        } else {
            return String.format(Locale.US, "%.2f", value);
        }
    }


    public static String getDecimalFormattedValue(String value ){
        if(value != null && !value.isEmpty()){
            // "0.##" keeps up to two decimals and drops trailing zeros; non-numeric text makes
            // parseDouble throw NumberFormatException.
            DecimalFormat formatter = new DecimalFormat("0.##");
            return groupLakh(formatter.format(Double.parseDouble(value)), formatter.getDecimalFormatSymbols());
        }

        return value;

    }

    /**
     * Groups the integer part as three digits, then pairs. For "1234567.5" it inserts at 4 and
     * then 2, giving "12,34,567.5"; working right to left keeps earlier positions valid. pos >
     * start keeps a separator off the front and away from a minus sign, so "-12345" becomes
     * "-12,345".
     */
    private static String groupLakh(String plain, DecimalFormatSymbols symbols) {
        int end = plain.indexOf(symbols.getDecimalSeparator());
        if (end < 0) end = plain.length();
        int start = plain.startsWith(String.valueOf(symbols.getMinusSign())) ? 1 : 0;
        StringBuilder sb = new StringBuilder(plain);
        for (int pos = end - 3; pos > start; pos -= 2) {
            sb.insert(pos, symbols.getGroupingSeparator());
        }
        return sb.toString();
    }
}
