/*
 * Keeps app-wide state and constants as public statics: toggles, guest and reconnect flags,
 * tracking and margin strings, trade intent keys, exchange codes, fragment and language enums, and
 * a numeric test for index scrips. All but four fields are non-final, so they are shared
 * process-wide and any class can overwrite them.
 */
package com.obriria.tradejini.KIFSConstants;

import android.view.View;

public class CommonConstants
{

    public static boolean TOGGLE_MENU,SHOW_NS_ON_TOOLBAR;
    public static View snackbarView;

    public enum LANGUAGES{ENGLISH, DANISH, HINDI, GUJRATI}

    public static boolean isGuestUser = false;
    public static String NO ="NO";
    public static String YES ="YES";

    public static String TRACKING_ID ="";
    public static String MARGIN_BAL ="";
    public static boolean isniftysensex = false;

    public static String TRADE_CANCELL_MODIFY_KEY ="TRADE_CANCELL_MODIFY_KEY";
    public static String TRADE_MODIFY_VALUE ="TRADE_MODIFY_VALUE";
    public static String TRADE_CANCEL_VALUE ="TRADE_CANCEL_KEY";
    public static String TRADE_CANCELL_MODIFY_KEY_DATA ="TRADE_CANCELL_MODIFY_KEY_DATA";
    public static String TRADE_SUCCESS_MSG ="trade_msg_ss";
    public static String HIT_TRADE_MSG ="hit_trade_msg";

    /**
     * Single-letter exchange and segment codes; being non-final, a reassignment anywhere changes
     * them for every reader.
     */
    public static String NSE_EXCH = "N";
    public static String BSE_EXCH = "B";
    public static  String FUTURE_EXCH_TYPE = "D";
    public static String CASH_EXCH_TYPE = "C";

    public static final String RECOMMENDATION = "Recommendation";
    public static final String INDICES = "Indices";
    public static final String MOST_ACTIVE = "Most Active";
    public static final String NIFTY_FUTURE = "Nifty Future";

    public static String mTracker_ID = "UA-XXXXXXXX-X";
    public static String SELECTED_LANGUAGE = "";
    public static boolean RECONNECTED = false;

    public enum FRAG_TYPES {AT_MARKET,LIMIT_PRICE,SEARCH,ideas,cashcow,
        MARKET_GLOBAL,MARKET_CURRENCIES,MARKET_COMMODITIES,ANALYSTS,IDEAS,MY_ANALYSTS,
        ANALYST_DETAIL_PROFILE,ANALYST_DETAIL_IDEAS,OPENPOSITION_PENDING,OPENPOSITION_ALL};

    /**
     * True when gc is in 26000 to 26099, 999901 to 999999 or 323 to 331, equals 999999999, or is
     * at most 1; so 26009, 0 and -5 give true while 332 gives false.
     */
    public static boolean isIndicesScrip(int gc) 
   {
        return (gc >= 26000 && gc <= 26099) || (gc >= 999901 && gc <= 999999) ||  gc == 999999999 ||
                (gc >= 323 && gc <= 331) || gc <= 1;
    }
}
