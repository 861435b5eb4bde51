/*
 * Five int codes, 0 to 4, classify how a rate changed.
 */
package org;

public interface RateColor {
    int NO_CHANGE = 0;
    int RATE_UP = 1;
    int RATE_DOWN = 2;
    int RATE_PREUP = 3;
    int RATE_PREDOWN = 4;
}
