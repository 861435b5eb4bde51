package org;

import java.text.DecimalFormat;

public class Formatter {
    /** Indian digit grouping with up to two decimals, as NumberUtils.getDecimalFormattedValue. */
    public static final DecimalFormat formatter = new DecimalFormat("##,##,###.##");

    public static String getTwoDigitFormatter(double value) {
        return String.format("%.2f", value);
    }
}
