package org;

public class StringUtils {
    /** Pads with spaces on the right up to size; longer text is returned whole. */
    public static String rightPad(String str, int size) {
        return String.format("%1$-" + size + "s", str);
    }
}
