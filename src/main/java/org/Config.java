/*
 * Sets the global spread and series flags; resetData restores false and true.
 */
package org;

public class Config {


    public static void set(boolean isSpread, boolean isSeries) {
        DataConstants.IS_SPREAD = isSpread;
        DataConstants.IS_SERIES = isSeries;


    }
}
