/*
 * Holds shared constants as implicitly public static final interface fields: external page links,
 * scroll step sizes, a device description string, preference file names and keys with their theme
 * and font values, and two toolbar instrument codes.
 */
package com.obriria.tradejini.KIFSConstants;

import android.os.Build;

public interface AppConstants
{
    String FUND_TRANSFER = "https://portal.broker.example/PaymentGateway/PaymentRequest_mobile_Material.aspx?UID=";
    String DISCLAIMER = "https://docs.google.com/gview?embedded=true&url=https://www.broker.example/assets/pdf/disclaimer.pdf";
    String INVESTOR_PROTECTION = "http://www.bseindia.com/investors/invdosdonot.aspx?expandable=1";
    String FORGOT_PASSWORD = "https://portal.broker.example/forgotpassword/forgotpassword.aspx";
    String BACK_OFFICE = "https://backoffice.broker.example/cc/au?";
    String HOME = "https://www.broker.example/";
    String CHART_LINK = "http://203.0.113.10/charttvapi.aspx?bc=YOUR_BROKER_CODE&";

    String NATIONAL_STOCK_EXCHANGE = "http://www.nseindia.com";
    String BOMBAY_STOCK_EXCHANGE = "http://www.bseindia.com";
    String MULTI_COMMODITY_EXCHANGE = "https://www.mcxindia.com/";
    String SEBI = "http://www.sebi.gov.in";



    int FULLVIEW_SCROLL_SIZE=1;
    int SHRINKVIEW_SCROLL_SIZE=5;

    /**
     * Built once when the interface is initialized, from the running device's SDK level, device
     * name, model and OS release, giving text like "Sdk: 33, Device: x, Model: y, OS: 13".
     */
    String DeviceInformation="Sdk: "+ Build.VERSION.SDK_INT+", " +"Device: "+ Build.DEVICE+", " +
            "Model: "+ Build.MODEL+", " +"OS: "+ Build.VERSION.RELEASE;


    String PREFS_NAME = "vega_sharedPref";
    String DEVICE_PREFS_NAME = "device_sharedPref";
    String SETTING_PREFS_NAME = "vega_settings_pref";
    String USER_PREF = "user_pref";
    /**
     * THEME and FONT are keys whose stored values are one of the theme or font strings that
     * follow.
     */
    String THEME = "theme";
    String FONT = "font";
    String LIGHT_THEME = "LightTheme";
    String DARK_THEME = "DarkTheme";
    String BLACK_THEME = "BlackTheme";
    String DEFAULT_THEME = "DefaultTheme";
    String FONT_EXTRALARGE = "FontExtraLarge";
    String FONT_LARGE = "FontLarge";
    String FONT_SMALL = "FontSmall";
    String FONT_NORMAL = "FontNormal";
    String WATCHLIST_PREF = "Watch_Pref";
   String MARKETS_PREF = "Markets_Pref";
    String IS_LOG_ENABLED = "is_log_enabled";

    /**
     * Kept as strings; once parsed to int, both fall in the 26000 to 26099 range that
     * CommonConstants.isIndicesScrip accepts.
     */
    String TOOLBAR_NIFTY_CODE = "26000";
    String TOOLBAR_BANK_NIFTY_CODE = "26009";
}
