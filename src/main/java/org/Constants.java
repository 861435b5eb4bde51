/*
 * Global endpoints, web service addresses, user messages, date formats and code values shared
 * across the app. The service URLs are concatenated from BASE_URL once at class load, so assigning
 * BASE_URL later does not change them; setWebHost rewrites the host part of each one instead. Most
 * fields are public static and mutable, so any caller can repoint the IQS and ITS addresses.
 */
package org;

public class Constants {
    public static String IQS_IP = "203.0.113.10";
    public static int IQS_PORT = 20001;
    public static String ITS_IP = "203.0.113.10";
    public static int ITS_PORT = 20000;
    /**
     * Copies ITS_IP at class load, so later changes to ITS_IP do not reach AuthIP.
     */
    public static String AuthIP = ITS_IP;
    public static final String BROKER_ID = "SampleBroker";
    public static String BASE_URL = "http://203.0.113.10:80/";

    /**
     * Built once from BASE_URL at class load; setWebHost moves them to another host.
     */
    public static String GET_BSM_DETAILS = BASE_URL + "api/BSMDetail/GetBSMDetail_Native";
    public static String ORDER_LOGS_URL = BASE_URL + "api/InsLogActivity/InsLogActivityDetails";
    public static String LOGIN_LOGS_URL = BASE_URL + "api/InsLogActivity/InsLoginDetails";
    public static String ERROR_LOGS_URL = BASE_URL + "api/ErrorActivity/InsErrorDetails";
    /**
     * host[:port] of the web services (setting WEB_HOST); null keeps the addresses as written.
     */
    public static String WEB_HOST;

    public static String onWebHost(String url) {
        return WEB_HOST == null ? url : url.replaceFirst("//[^/]+", "//" + WEB_HOST);
    }

    public static void setWebHost(String host) {
        // WEB_HOST must be assigned before the rewrites because onWebHost reads it. Passing null
        // leaves every URL unchanged, and a second call moves them again because the pattern
        // matches whatever host is present.
        WEB_HOST = host;
        BASE_URL = onWebHost(BASE_URL);
        GET_BSM_DETAILS = onWebHost(GET_BSM_DETAILS);
        ORDER_LOGS_URL = onWebHost(ORDER_LOGS_URL);
        LOGIN_LOGS_URL = onWebHost(LOGIN_LOGS_URL);
        ERROR_LOGS_URL = onWebHost(ERROR_LOGS_URL);
    }
    public static final String ERR_SERVER_CONNECTION = "Could not connectToITS to server. Please try after sometime.";
    public static final String SENDINGREQ_ERR = "Error in sending request.";
    public static final String ERR_OLD_PASS_NOT_MATCH = "Old Password not matching.";
    public static final String ERR_SAME_PIN = "New Pin and Old Pin Can not be same.";
    public static final String DDMMMYY = "ddMMMyy";
    public static final String HHMMSS = "HH:mm:ss";
    public static final String DDMMMYYHHMMSS = "ddMMMyy HH:mm:ss";
    public static enum OrderFrom {
        NATIVE_ANDROID, NATIVE_IOS;
    }

    public enum AE {
        TESTING, DEVELOPMENT, PRODUCTION
    }

    ;

    public enum FunctionName {
        InsLogActivityDetails, InsLoginDetails, InsErrorDetails
    }

    ;


    public static final int LOGIN = 1, PLACE_ORDER = 2,
            MODIFY_ORDER = 3,
            CANCEL_ORDER = 4,
            TRADE_CONFIRMATION = 5,
            ERROR = 6,
            POSITION_CONVERSION = 7;

    public static final String NSE = "NSE";
    public static final String BSE = "BSE";
    public static final AE APP_ENV = AE.PRODUCTION;

    public static final String ANY_MARKER = "*";
    public static final String ANY_NON_NULL_MARKER = "+";

    public static final String INVISIBLE = "Invisible";

    public static final long ChannelID_ND = 111111111111100L;

    public static final long ChannelID_NC = 333333333333128L;

    public static final long ChannelID_BC = 5555555555555588L;

    public static final long ChannelID_MD = 333333333333010L;

}
