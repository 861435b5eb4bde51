/*
 * Keeps app-wide state as mutable statics: storage key names, session values for the signed-in
 * user, order models, cached market and watchlist data, and registries for notification and
 * search-data listeners. No member is synchronised, and every field is shared by all code that
 * touches the class. resetData returns a subset of session fields to their starting values. Fields
 * outside that subset keep whatever they last held.
 */
package com.obriria.tradejini.KIFSConstants;

import IQS.ExchInfoModel;

import android.app.Dialog;

import com.obriria.tradejini.Activities.CCActivity;
import com.obriria.tradejini.Connection.ViewConnectionListener;
import com.obriria.tradejini.Fragments.Gui_MyNewWatchlist;
import com.obriria.tradejini.Interfaces.IndicesListener;
import com.obriria.tradejini.Services.AppNotificationListener;
import com.obriria.tradejini.delegates.ShrinkViewListener;

import java.util.ArrayList;
import java.util.List;

import org.OrderModel;

public class UserConstants {
    /**
     * Activity references stay here for as long as the process lives, since nothing in this class
     * removes them.
     */
    public static ArrayList<CCActivity> activities = new ArrayList<>();
    /**
     * These finals are key names rather than stored values, so the text itself is what gets
     * matched.
     */
    public static final String APP_LANGUAGE = "app_language";
    /**
     * Same word as USER_ID_SECOND_KEY but in lower case. To equals, "userid" and "UserId" are
     * different strings.
     */
    public static String USER_ID = "userid";
    public static final String IS_SERVICE_RUNNING = "is_service_running";
    public static final String IS_SEARCH_SERVICE_REGISTERED = "search_service_registered";
    public static final String Flicker = "flicker";
    public static final String LAST_ACCESS_TIME = "last_access_time";
    public static final String DEFAULT_WATCHLIST = "default_watchlist";
    public static final String DATABASE_UPDATED = "database_updated";
    public static final String Full_Text_Search = "full_text_search";
    public static final String SEARCH_DATA_UPDATED = "serach_data_updated";
    public static final String SEARCH_DATA_UPDATED_TIME = "serach_data_updated_time" ;
    public static final String LANGUAGE_DATA_UPDATED_TIME = "language_data_updated_time" ;
    public static final String LANGUAGE_DATA_UPDATED = "language_data_updated";
    public static final String DATABASE_UPDATED_VERSION = "database_updated_version";
    public static final String Allow_Trade_Msgs = "allow_trade_msgs";
    public static String WHO_HAS_LOGGED_IN = "logger_type";
    public static String I_M_USER = "USER";
    public static boolean IS_APP_IN_FOREGROUND = false;
    public static String USER_ID_SECOND_KEY= "UserId";
    public static String USER_ID_COMMON_KEY_FOR_API= "UserId";
    public static String SORT_STATE = "";
    public static boolean ISDEFAULTPASSWORD = false;
    public static IndicesListener mIndicesListener = null;
    public static boolean IS_INDICES_CONFIGURABLE = false;
    public static ExchInfoModel Exchange = null;
    public static String CASHCOW_FAV = "";
    public static String CASHCOW_STOCKID = "";
    public static String CASHCOW_EXCH = "";
    public static String CASHCOW_EXCHTYPE = "";
    public static String USER_GROUPNAME = "";
    public static String PRICE;
    public static String QTY;
    public static OrderModel ORDER_MODEL;
    public static OrderModel ORDER_MODIFY_MODEL;
    public static OrderModel ORDER_CANCEL_MODEL;
    public static OrderModel ORDER_SQUARE_OFF_MODEL;
    public static OrderModel ORDER_SELL_OFF_MODEL;
    public static String STOPLOSS;
    public static String MARKETLIMIT;
    public static String IOC;
    public static boolean USER_LOGOUT = false;
    public static String INTRADAYDELIVERY;
    public static String GOTOPAGE = "";
    public static String GOTOHOLDING = "";
    public static String GOTONIFTY = "";
    public static int notificationCount = 0;
    public static String APP_VER = "1.0.0.11";
    public static String ERROR_LOG_MSG = "error_log";
    public static CCActivity PREV_ACTIVITY = null;
    public static CCActivity CURRENT_ACTIVITY = null;
    public static List<List<String>> WATCHLIST_DATA_ALL = null;
    public static String WATCHLIST_DATA = null;
    public static String WATCHLIST_2_DATA = null;
    public static Object HOLDINGS_DATA_E = null;
    public static Object HOLDINGS_DATA_O = null;
    public static String RECENT_DATA = null;
    public static Dialog TRADEDIALOG = null;
    public static Object MARKET_SUM_DATA = null;
    /**
     * Observers go in through attach and are read back through getArrListener. There is no removal
     * or duplicate check here, so attaching one observer twice stores it twice.
     */
    private static List<AppNotificationListener> arrListener = new ArrayList<>();
    private static ViewConnectionListener connectionListener;
    public static ShrinkViewListener shrinkViewListener;
    public static int NC = 0;
    public static int BC = 0;
    public static int ND = 0;
    public static int CD = 0;
    public static int MD = 0;

    public static void attach(AppNotificationListener observer) {
        arrListener.add(observer);
    }

    /**
     * Returns the backing list itself, so a caller that adds or clears entries changes the
     * registry for everyone.
     */
    public static List<AppNotificationListener> getArrListener() {
        return arrListener;
    }

    public static String ENCRYPTED_CCODE = "";
    public static String GROUP_WATCHLIST_1 = "Watchlist";
    public static String GROUP_WATCHLIST_2 = "wl2";
    public static String GROUP_HOLDINGS = "hld";
    public static String GROUP_RECENT = "rv";
    public static  Object INDICESNSE = null;
    public static  Object INDICESBSE = null;
    public static String NSEGROUPS = null;
    public static String BSEGROUPS = null;
    /**
     * Both start at 15, and resetData does not restore them.
     */
    public static int ALERTCOUNT = 15;
    public static int REMAININGALERT = 15;
    public static boolean isDoupdate = true;
    public static String  WATCHLIST_GROUP_ID = "watchlistGroupId";
    public static String BUYSELL = "key_buy_sell";

    public static String KEY_SQUARE_OFF = "is_square_off";
    public static String KEY_ADD_OFF = "is_add_off";
    public static String KEY_SELL_OFF = "is_sell_off";

    public static String CHANGE_PASS_MSG = "";
    public static String CHANGE_FRESH_MSG = "";
    public static String CHANGE_EXPIRY_MSG = "";
    public static String VALUE_HODING_NET_WORTH = "";
    /**
     * Starts as "0", but resetData sets it to "". After a reset it reads "" rather than "0".
     */
    public static String VALUE_MARGIN_BAL = "0";
    public static String VALUE_HOLDINGS = "";
    public static String VALUE_OPEN_POS = "";
    public static String VALUE_MTM = "";
    public static boolean isViewShrinked = true;
    /**
     * A boxed Boolean, unlike its neighbours. It starts false but can be assigned null, and
     * unboxing null throws NullPointerException.
     */
    public static Boolean isUserVerified = false;
    public static boolean isRefresh = false;
    public static List<String> notificationMessages = new ArrayList<>();
    public static String HOLDINGS_DATA = "";
    public static Gui_MyNewWatchlist WATCHLIST_INSTANCE = null;
    public static boolean isHoldingScript = false;
    public static boolean isChecked = false;
    public static String CONTACT_US = "000 00000000";
    public static String Navigate = "";
    public static ExchInfoModel NseExchInfoModel = null;
    public static ExchInfoModel BseExchInfoModel = null;
    public static ExchInfoModel BankNiftyExchInfoModel = null;
    /**
     * Codes are held as strings. nseExchInfoModel below is built from this value at class load.
     */
    public static String NIFTY_CODE = "26000";
    public static String SENSEX_CODE = "999901";
    /**
     * Built once at class load from the code fields above, which must therefore be declared first.
     * Reassigning NIFTY_CODE later does not rebuild it. The capitalised NseExchInfoModel is a
     * different field that starts null.
     */
    public static ExchInfoModel nseExchInfoModel = new ExchInfoModel(NIFTY_CODE);
    public static ExchInfoModel bseExchInfoModel = new ExchInfoModel(SENSEX_CODE);
    public static ArrayList<ExchInfoModel> indicesList = null;
    public static ArrayList<ExchInfoModel> recentlyViewed = null;
    public static boolean isIQSDisconnected = false;
    public static boolean isITSDisconnected = false;
    public static boolean isSetMarginData = false;
    public static boolean isTradeMsgAllowed = false;
    public static String NEW_THEME = "new_theme";
    public static ArrayList<ExchInfoModel> MARKET_SUM_LIST= null;
    public static String DISQTY;
    public static String NEW_FONT = "new_font";
    /**
     * Declared after the models, and no model is built from it here. BankNiftyExchInfoModel stays
     * null until assigned.
     */
    public static String BANK_NIFTY_CODE = "26009";
    public static String CUSTOMER_USER_ID = "";
    /**
     * A single slot: each call replaces the previous listener, and passing null clears it.
     */
    public static void attachForSearchData(ViewConnectionListener connectionListener) {
        UserConstants.connectionListener  = connectionListener;
    }

    public static ViewConnectionListener getListenerForSearchData() {
        return connectionListener;
    }

    /**
     * Clears login-session state: flags, status messages, and the indices and recently viewed
     * lists. Order models, watchlist and holdings caches, listeners, activities and alert counts
     * are not touched.
     */
    public static void resetData() {

        VALUE_MARGIN_BAL = "";
        indicesList = null;
        recentlyViewed = null;
        isIQSDisconnected = false;
        isITSDisconnected = false;
        isSetMarginData = false;
        isTradeMsgAllowed = false;
        CHANGE_PASS_MSG = "";
        CHANGE_FRESH_MSG = "";
        CHANGE_EXPIRY_MSG = "";
        VALUE_HODING_NET_WORTH = "";
        VALUE_MARGIN_BAL = "";
        VALUE_HOLDINGS = "";
        VALUE_OPEN_POS = "";
        VALUE_MTM = "";
        // isViewShrinked goes back to true, its starting value, while the other flags return to
        // false.
        isViewShrinked = true;
        // Autoboxes to Boolean.FALSE.
        isUserVerified = false;
        ISDEFAULTPASSWORD = false;
        }
}
