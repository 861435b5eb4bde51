/*
 * Sends the app's web-service requests and handles logout, connectivity checks and a small
 * preference store. Each request helper builds a connection object and starts it. That object gets
 * the stored context, a JSON body, an endpoint URL, a caller tag, and this connector as its
 * completion listener. Every result returns through onTaskResultString to the
 * ViewConnectionListener given at construction. Base URLs are read from static ConnectionConstants
 * fields on each call, so changing CONNECTION_URL affects only requests built afterwards. There
 * are two logout paths: onLogout leads to exitfromapp1, which sends the unload request and then
 * clears state, while moveOutofApp leads to exitfromapp, which clears state and then calls
 * forceLogout to disconnect sockets and restart at the login screen.
 */
package com.obriria.tradejini.Connection;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.support.v7.app.AlertDialog;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.obriria.tradejini.Activities.CCActivity;
import com.obriria.tradejini.Activities.DashboardActivity;
import com.obriria.tradejini.Activities.Loginnew;
import com.obriria.tradejini.Database.TradeDatabaseHelper;
import com.obriria.tradejini.KIFSConstants.CommonConstants;
import com.obriria.tradejini.KIFSConstants.ConnectionConstants;
import com.obriria.tradejini.KIFSConstants.UserConstants;
import com.obriria.tradejini.R;

import java.lang.reflect.Method;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.TimeZone;

import lanvizo.com.Constants.SocketConstants;

import org.DataConstants;
import org.Logit;
import org.json.JSONObject;

/**
 * Passes itself as the completion listener to every connection it creates, so each reply arrives
 * in onTaskResultString regardless of which helper started it.
 */
public class AppConnector implements AsynCompleteListener
{
    /**
     * Context handed to every request helper and used by backgrounddata and setMobileDataState; it
     * is null when the no-argument constructor is used, so those members need the two-argument
     * constructor.
     */
    Context contextObj;

    /**
     * Receives every result forwarded from onTaskResultString; with the no-argument constructor it
     * stays null.
     */
    ViewConnectionListener interfaceAsyn;
    /**
     * Decides in onLogout whether the cancel button is wired up and made visible; it starts false
     * and nothing shown here changes it.
     */
    private boolean isForcedLogout = false;

    /**
     * Reassigned from TradeDatabaseHelper.getInstance at the start of each dialog method, so it is
     * only valid after one of those methods has run.
     */
    TradeDatabaseHelper databaseHelper;


    /**
     * Message body of the logout confirmation dialog; unlike the button labels, it is shown as is
     * and not passed through getLanguageContent.
     */
    private String logoutMsg="Are you sure you want to logout?";
    /**
     * Leaves contextObj and interfaceAsyn null, which suits the context-taking utilities such as
     * clearOnLogOut, getStoredValues and showAlertbuilder, but not the request helpers.
     */
    public AppConnector(){

    }
    /**
     * The listener given here receives the results of all requests started through this instance,
     * tagged with the caller value each helper was given.
     */
    public AppConnector(Context context,
                        ViewConnectionListener interfaceAsyn)
    {
        contextObj = context;
        this.interfaceAsyn = interfaceAsyn ;
    }

    /**
     * Opens the private "vega_sharedPref" file that getStoredValues, setStoredValues and
     * clearOnLogOut all share.
     */
    public static SharedPreferences  getSharedpreference(Context context)
    {
        SharedPreferences preferences=context.getSharedPreferences("vega_sharedPref", context.MODE_PRIVATE);
        return preferences;
    }


    /**
     * Resets the static session state in UserConstants, ConnectionConstants and CommonConstants,
     * then wipes the preference file while carrying over a fixed set of keys such as username,
     * sync flags and timestamps, database version, default watchlist, shrink and theme.
     */
    public void clearOnLogOut(Context context)
    {
        UserConstants.USER_LOGOUT=true;
        UserConstants.CUSTOMER_USER_ID = null;

        UserConstants.WATCHLIST_DATA_ALL = null;

        UserConstants.BC = 0;

        UserConstants.NC = 0;

        UserConstants.ND = 0;
        UserConstants.CD = 0;
        UserConstants.MD = 0;


        ConnectionConstants.SEARCH_SPINNER_VALUE = null;
        ConnectionConstants.SEARCH_TAB_VALUE = null;
        ConnectionConstants.TRADE_TAB_VALUE = null;
        ConnectionConstants.SEARCH_TYPE=null;
        ConnectionConstants.TRADE_TYPE = null;
        ConnectionConstants.USER_ID = null;

        UserConstants.WATCHLIST_DATA = null;
        UserConstants.WATCHLIST_2_DATA = null;
        UserConstants.RECENT_DATA = null;
        // Replaced with a new empty list rather than null, so the notification collection is
        // non-null after logout.
        UserConstants.notificationMessages = new ArrayList<>();

        UserConstants.CASHCOW_FAV = null;
        UserConstants.CASHCOW_STOCKID = null;
        UserConstants.CASHCOW_EXCH = null;
        UserConstants.CASHCOW_EXCHTYPE = null ;
        UserConstants.USER_GROUPNAME = null;
        UserConstants.USER_LOGOUT = true;

        CommonConstants.HIT_TRADE_MSG = null;
        CommonConstants.YES = null;
        CommonConstants.NO = null;
        CommonConstants.TRADE_SUCCESS_MSG = null;
        CommonConstants.TRADE_CANCELL_MODIFY_KEY = null;
        CommonConstants.TRADE_CANCELL_MODIFY_KEY_DATA = null;
        CommonConstants.TRADE_CANCEL_VALUE = null;
        CommonConstants.TRADE_MODIFY_VALUE = null;

        // Points later requests back at MAIN_CONNECTION_URL; requests whose URL was already
        // concatenated before this call keep the old base.
        ConnectionConstants.CONNECTION_URL = ConnectionConstants.MAIN_CONNECTION_URL;

        CommonConstants.isGuestUser = false;


        // The kept values must be read before clear() below, because clear wipes them from the
        // file and the editor would have nothing to restore.
        SharedPreferences preferences = context.getSharedPreferences("vega_sharedPref", context.MODE_PRIVATE);
        String username = preferences.getString("username","");
        boolean shrink = preferences.getBoolean("shrink",true);
         boolean search_data_updated = preferences.getBoolean("serach_data_updated",false);
        boolean search_service_registered = preferences.getBoolean("search_service_registered",false);
        boolean is_service_running = preferences.getBoolean("is_service_running",false);
        // Absent timestamps default to the current time, so after logout a missing sync time is
        // stored as "now" instead of staying absent.
        Date d = new Date();
        long search_data_updated_time = preferences.getLong("serach_data_updated_time", d.getTime());
        boolean language_data_updated = preferences.getBoolean("language_data_updated",false);
        long language_data_updated_time = preferences.getLong("language_data_updated_time", d.getTime());
        // Absent version and watchlist entries default to 1 and are then written back, so the keys
        // exist after logout even if they did not before.
        int database_updated_version = preferences.getInt("database_updated_version",1);
        int default_scrip_id = preferences.getInt("default_watchlist",1);
        SharedPreferences.Editor editor = preferences.edit();
        // Commits the clear first; each following put is committed one at a time, so every kept
        // key is written separately.
        editor.clear().commit();
        editor.putBoolean("serach_data_updated",search_data_updated).commit();
        editor.putBoolean("search_service_registered",search_service_registered).commit();
        editor.putBoolean("is_service_running",is_service_running).commit();
        editor.putBoolean("language_data_updated", language_data_updated).commit();
        editor.putLong("serach_data_updated_time",search_data_updated_time).commit();
        editor.putLong("language_data_updated_time",language_data_updated_time).commit();
        editor.putInt("database_updated_version",database_updated_version).commit();
        editor.putInt("default_watchlist",default_scrip_id).commit();
        editor.putBoolean("shrink",shrink).commit();
        editor.putString("username",username).commit();
        // Theme is written from UserConstants.NEW_THEME and not from the file, so the in-memory
        // theme replaces whatever was stored.
        editor.putString("theme",UserConstants.NEW_THEME).commit();

        Logit.e("LOGOUT", "pref cleared");
    }

    /**
     * Posts to CONNECTION_URL + GETUSERGROUPSDETAILS; like the other ConnectionPost helpers, it
     * only starts the request, and the reply comes back through onTaskResultString.
     */
    public void ConnectMyWatchListUserGroupDetails(JSONObject json, ConnectionConstants.WEBSERVICE_CALLER caller)
    {
        new ConnectionPost(contextObj,json,
                ConnectionConstants.CONNECTION_URL+ConnectionConstants.GETUSERGROUPSDETAILS, caller , this).execute();
    }


    public void ConnectMyWatchListCount(JSONObject json, ConnectionConstants.WEBSERVICE_CALLER caller)
    {
        new ConnectionPost(contextObj,json,
                ConnectionConstants.CONNECTION_URL+ConnectionConstants.GETUSERGROUPWITHCOUNT, caller , this).execute();
    }

    public void ConnectMyCashCowMarginReport(JSONObject json, ConnectionConstants.WEBSERVICE_CALLER caller)
    {
        new ConnectionPost(contextObj,json,
                ConnectionConstants.CONNECTION_URL+ConnectionConstants.MARGINREPORT, caller , this).execute();
    }

    public void hitToGetAllowSegment(JSONObject json, ConnectionConstants.WEBSERVICE_CALLER caller)
    {
        new ConnectionPost(contextObj,json,
                ConnectionConstants.CONNECTION_URL+ConnectionConstants.GETALLOWSEGMENT, caller , this).execute();
    }


    public void ConnectMyCashCowGetMarginReports(JSONObject json, ConnectionConstants.WEBSERVICE_CALLER caller)
    {
        new ConnectionPost(contextObj,json,
                ConnectionConstants.CONNECTION_URL+ConnectionConstants.GETMAGINREPORTS, caller , this).execute();
    }

    /**
     * Uses FAV_CONNECTION_URL as its base instead of CONNECTION_URL, so resetting CONNECTION_URL
     * at logout does not change this endpoint.
     */
    public void ConnectMyCashCowFavoutite(JSONObject json, ConnectionConstants.WEBSERVICE_CALLER caller)
    {
        new ConnectionPost(contextObj,json,
                ConnectionConstants.FAV_CONNECTION_URL+ConnectionConstants.GETFAVORITS, caller , this).execute();
    }


    public void ConnectOpenPositionPending(JSONObject json, ConnectionConstants.WEBSERVICE_CALLER caller)
    {
        new ConnectionPost(contextObj,json,
                ConnectionConstants.CONNECTION_URL+ConnectionConstants.GET_CREATENETPOSITIONSREPORTS, caller , this).execute();
    }

    public void ConnectOpenPositionDetail(JSONObject json, ConnectionConstants.WEBSERVICE_CALLER caller)
    {
        new ConnectionPost(contextObj,json,
                ConnectionConstants.CONNECTION_URL+ConnectionConstants.GET_NETPOSITIONDETAILOFSCRIPT, caller , this).execute();
    }

    /**
     * Another FAV_CONNECTION_URL request, for the feed data path.
     */
    public void ConnectNewsFeed(JSONObject json, ConnectionConstants.WEBSERVICE_CALLER caller)
    {
        new ConnectionPost(contextObj,json,
                ConnectionConstants.FAV_CONNECTION_URL+ConnectionConstants.GETFEEDDATA, caller , this).execute();
    }

    /**
     * Despite the name, the request goes to the M_UPDUSERDEVICELOGINDETAILS path under
     * CONNECTION_URL.
     */
    public void ConnectNotification(JSONObject json, ConnectionConstants.WEBSERVICE_CALLER caller)
    {
        new ConnectionPost(contextObj,json,
                ConnectionConstants.CONNECTION_URL+ConnectionConstants.M_UPDUSERDEVICELOGINDETAILS, caller , this).execute();
    }

    /**
     * Login request against whatever CONNECTION_URL holds at the time of the call.
     */
    public void ConnectGetLogin(JSONObject json, ConnectionConstants.WEBSERVICE_CALLER caller)
    {
        new ConnectionPost(contextObj,json,
                ConnectionConstants.CONNECTION_URL+ConnectionConstants.GETLOGIN, caller , this).execute();
    }

    public void ConnectGetSearch(JSONObject json, ConnectionConstants.WEBSERVICE_CALLER caller)
    {
        new ConnectionPost(contextObj,json,
                ConnectionConstants.CONNECTION_URL+ConnectionConstants.SEARCHVALUE, caller , this).execute();
    }

    public void ConnectCheckLogin(JSONObject json, ConnectionConstants.WEBSERVICE_CALLER caller)
    {
        new ConnectionPost(contextObj, json,
                 ConnectionConstants.CONNECTION_URL + ConnectionConstants.CHECKLOGIN, caller, this).execute();
    }

    /**
     * Starts the unload request with ConnectionPost; the surrounding log lines only mark the start
     * and end of the call.
     */
    public void ConnectUnloadform(JSONObject json, ConnectionConstants.WEBSERVICE_CALLER caller)
    {
        Logit.e("kifs", "unloaded");
        new ConnectionPost(contextObj, json,
                ConnectionConstants.CONNECTION_URL + ConnectionConstants.UNLOADFORM, caller, this).execute();
        Logit.e("kifs","after service unloaded");
    }

    /**
     * Variant of ConnectUnloadform that does not call execute. It builds a ConnectionPostSync,
     * gives it the instance returned by ConnectionPost.getInstance() as its HTTP client, and calls
     * result() directly.
     */
    public void ConnectUnloadform1(JSONObject json, ConnectionConstants.WEBSERVICE_CALLER caller)
    {
        Logit.e("kifs1", "unloaded1");
        ConnectionPostSync connectionPost = new ConnectionPostSync(contextObj, json,
                ConnectionConstants.CONNECTION_URL + ConnectionConstants.UNLOADFORM, caller, this);
        connectionPost.sethttpclient(ConnectionPost.getInstance());
        connectionPost.result();
        Logit.e("kifs1","after service unloaded1");

    }

    /**
     * Uses the SOAP-style Connection constructor. Its arguments are the payload, a flag, the SOAP
     * action, the namespace, the method name and the service URL built from SN_WEBSERVICE_URL plus
     * an asmx path; the other Connection helpers below follow the same order.
     */
    public void updateUserRegistrationDetails(JSONObject json, ConnectionConstants.WEBSERVICE_CALLER caller)
    {
        new Connection(contextObj, json,true,
                "http://tempuri.org/InsUserRegistrationDetails",
                "http://tempuri.org/", "UpdateUserRegistrationDetails",
                ConnectionConstants.SN_WEBSERVICE_URL+"WebService_Admin/ADM_UserDetails.asmx", caller, this).execute();
    }

    /**
     * Trade report request; the reply is tagged with the given caller like every other helper.
     */
    public void ConnectTradeReports(JSONObject json, ConnectionConstants.WEBSERVICE_CALLER caller
    )
    {
        new ConnectionPost(contextObj,json
                ,ConnectionConstants.CONNECTION_URL+ConnectionConstants.GET_CREATETRADEREPORTS, caller , this).execute() ;
    }

    public void ConnectTradeReportsDetail(JSONObject json, ConnectionConstants.WEBSERVICE_CALLER caller
    )
    {
        new ConnectionPost(contextObj,json
                ,ConnectionConstants.CONNECTION_URL+ConnectionConstants.GET_TRADEDETAILOFSCRIPT, caller,this).execute() ;
    }
    /**
     * Posts the position-conversion request under CONNECTION_URL.
     */
    public void getChangePositionConversion(JSONObject json, ConnectionConstants.WEBSERVICE_CALLER caller)
    {
        new ConnectionPost(contextObj,json,ConnectionConstants.CONNECTION_URL+ConnectionConstants.CHANGEPOSITIONCONVERSION, caller , this).execute();
    }


    public void GetMarketSummary(JSONObject json, ConnectionConstants.WEBSERVICE_CALLER caller )
    {
        new ConnectionPost(contextObj,json
                , ConnectionConstants.CONNECTION_URL+ConnectionConstants.MARKETSUMMARY, caller,this).execute() ;
    }

    public void GetMarSummarys(JSONObject json, ConnectionConstants.WEBSERVICE_CALLER caller )
    {
        new ConnectionPost(contextObj,json
                , ConnectionConstants.CONNECTION_URL+ConnectionConstants.GETMARSUMMARYS, caller,this).execute() ;
    }


    /**
     * Fetches quotes through the GETQUOTEBYGROUPIDS path.
     */
    public void GetRates(JSONObject json, ConnectionConstants.WEBSERVICE_CALLER caller )
    {
        new ConnectionPost(contextObj,json
                , ConnectionConstants.CONNECTION_URL+ConnectionConstants.GETQUOTEBYGROUPIDS, caller,this).execute() ;
    }

    /**
     * Goes to SEARCH_SERVICE_CONNECTION_URL with no flag argument, using the shorter Connection
     * constructor.
     */
    public void getScriptDetailsByDate(JSONObject json, ConnectionConstants.WEBSERVICE_CALLER caller )
    {
        new Connection(contextObj,json,"http://tempuri.org/GetScriptDetailsByDate", "http://tempuri.org/",
                "GetScriptDetailsByDate",ConnectionConstants.SEARCH_SERVICE_CONNECTION_URL, caller,this).execute() ;
    }

    public void getDeletedScriptDetailsByDate(JSONObject json, ConnectionConstants.WEBSERVICE_CALLER caller )
    {
        new Connection(contextObj,json,"http://tempuri.org/GetDeletedScriptDetailsByDate", "http://tempuri.org/",
                "GetDeletedScriptDetailsByDate",ConnectionConstants.SEARCH_SERVICE_CONNECTION_URL, caller,this).execute() ;
    }

    /**
     * Guest requests use GUEST_CONNECTION_URL as their fixed service address.
     */
    public void getGuestLogin(JSONObject json,ConnectionConstants.WEBSERVICE_CALLER caller)
    {
        new Connection(contextObj,json,"http://tempuri.org/MCC_OTPSend_Guest", "http://tempuri.org/",
                "MCC_OTPSend_Guest",ConnectionConstants.GUEST_CONNECTION_URL, caller,this).execute() ;
    }

    public void storeGuest(JSONObject json,ConnectionConstants.WEBSERVICE_CALLER caller)
    {
        new Connection(contextObj,json,"http://tempuri.org/MCC_InsUserDetails_Guest", "http://tempuri.org/",
                "MCC_InsUserDetails_Guest",ConnectionConstants.GUEST_CONNECTION_URL, caller,this).execute() ;
    }
    /**
     * Logs the request body before starting it, so the guest payload appears in the log.
     */
    public void getGuestData(JSONObject json,ConnectionConstants.WEBSERVICE_CALLER caller)
    {
        Connection c = new Connection(contextObj,json,"http://tempuri.org/MCC_UpdGuestUserInterestDetails", "http://tempuri.org/",
                "MCC_UpdGuestUserInterestDetails",ConnectionConstants.GUEST_CONNECTION_URL, caller,this) ;
        Logit.e("guest data url",json.toString());
        c.execute();
    }

    /**
     * The only SN_WEBSERVICE_URL helper here that passes false as the flag argument.
     */
    public void deviceTokenUpdate(JSONObject json,ConnectionConstants.WEBSERVICE_CALLER caller)
    {
        new Connection(contextObj,json,false,"http://tempuri.org/MCC_UpdUserDeviceLoginDetails", "http://tempuri.org/",
                "MCC_UpdUserDeviceLoginDetails",ConnectionConstants.SN_WEBSERVICE_URL+"WebService_User/APP_UserDetails.asmx", caller,this).execute() ;
    }


    /**
     * Notification list request against the APP_NotifyDetails service.
     */
    public void alertListing(JSONObject json,ConnectionConstants.WEBSERVICE_CALLER caller)
    {
        new Connection(contextObj,json,true,"http://tempuri.org/MCC_GetNotifyDetailsByUserNType", "http://tempuri.org/",
                "MCC_GetNotifyDetailsByUserNType",ConnectionConstants.SN_WEBSERVICE_URL+"WebService_User/APP_NotifyDetails.asmx", caller,this).execute() ;
    }


    /**
     * The three analyst helpers below call different methods on the same APP_AnalystDetails
     * service.
     */
    public void GetAnalystDetailsByUser(JSONObject json,ConnectionConstants.WEBSERVICE_CALLER caller)
    {
        new Connection(contextObj,json,true,"http://tempuri.org/MCC_GetAnalystDetailsByUser", "http://tempuri.org/",
                "MCC_GetAnalystDetailsByUser",ConnectionConstants.SN_WEBSERVICE_URL+"WebService_User/APP_AnalystDetails.asmx", caller,this).execute() ;
    }

    public void GetAnalystDetailsByANLCode(JSONObject json,ConnectionConstants.WEBSERVICE_CALLER caller)
    {
        new Connection(contextObj,json,true,"http://tempuri.org/MCC_GetAnalystDetailsByANLCodeUser", "http://tempuri.org/",
                "MCC_GetAnalystDetailsByANLCodeUser",ConnectionConstants.SN_WEBSERVICE_URL+"WebService_User/APP_AnalystDetails.asmx", caller,this).execute() ;
    }

    public void AnalystDetailsFollowUnfollow(JSONObject json,ConnectionConstants.WEBSERVICE_CALLER caller)
    {
        new Connection(contextObj,json,true,"http://tempuri.org/MCC_UpdAnalystFollowStatusByUser", "http://tempuri.org/",
                "MCC_UpdAnalystFollowStatusByUser",ConnectionConstants.SN_WEBSERVICE_URL+"WebService_User/APP_AnalystDetails.asmx", caller,this).execute() ;
    }

    public void historyAnalystCall(JSONObject json,ConnectionConstants.WEBSERVICE_CALLER caller)
    {
        new Connection(contextObj,json,true,"http://tempuri.org/MCC_GetAllNotifyDetailsByAnalystCode", "http://tempuri.org/",
                "MCC_GetAllNotifyDetailsByAnalystCode",ConnectionConstants.SN_WEBSERVICE_URL+"WebService_User/APP_NotifyDetails.asmx", caller,this).execute() ;
    }

    /**
     * Snapshot quotes through the D_GETQUOTEBYGROUPIDS path.
     */
    public void D_GetQuotesForSnapShot(JSONObject json,ConnectionConstants.WEBSERVICE_CALLER caller)
    {
        new ConnectionPost(contextObj,json
                ,ConnectionConstants.CONNECTION_URL+ConnectionConstants.D_GETQUOTEBYGROUPIDS, caller,this).execute() ;
    }

    /**
     * Bid request helpers differ only in the path appended to CONNECTION_URL.
     */
    public void RemoveBidRequests(JSONObject json,ConnectionConstants.WEBSERVICE_CALLER caller)
    {
        new ConnectionPost(contextObj,json,ConnectionConstants.CONNECTION_URL+ConnectionConstants.REMOVEBIDREQUEST
                , caller,this).execute() ;
    }


    public void BidRequests(JSONObject json,ConnectionConstants.WEBSERVICE_CALLER caller)
    {
        new ConnectionPost(contextObj,json,ConnectionConstants.CONNECTION_URL+ConnectionConstants.BIDREQUEST
                , caller,this).execute() ;
    }


    public void BidRequestsReturnArray(JSONObject json,ConnectionConstants.WEBSERVICE_CALLER caller)
    {
        new ConnectionPost(contextObj,json,ConnectionConstants.CONNECTION_URL+ConnectionConstants.BIDREQUESTRETURNARRAY
                , caller,this).execute() ;
    }

    public void ReturnScriDetails(JSONObject json,ConnectionConstants.WEBSERVICE_CALLER caller)
    {
        new ConnectionPost(contextObj,json,ConnectionConstants.CONNECTION_URL+ConnectionConstants.RETURNSCRIPTDETAILS
                , caller,this).execute() ;
    }

    /**
     * Order placement request; its outcome reaches the listener under the caller tag passed in.
     */
    public void PlaceorderMethod(JSONObject json,ConnectionConstants.WEBSERVICE_CALLER caller)
    {
        new ConnectionPost(contextObj,json,ConnectionConstants.CONNECTION_URL+ConnectionConstants.PLACEORDER
                , caller,this).execute() ;
    }

    public void GetCreateOrderReports(JSONObject json,ConnectionConstants.WEBSERVICE_CALLER caller)
    {
        new ConnectionPost(contextObj,json,ConnectionConstants.CONNECTION_URL+ConnectionConstants.GETCREATEORDERREPORTS
                , caller,this).execute() ;
    }


    public void GetOrderDetailofScrip_IntraDelivery(JSONObject json,ConnectionConstants.WEBSERVICE_CALLER caller)
    {
        new ConnectionPost(contextObj,json,ConnectionConstants.CONNECTION_URL+ConnectionConstants.GETORDERDETAILSOFSCRIPT
                , caller,this).execute() ;
    }


    /**
     * Cancel and modify order requests share the same shape and differ only in the path.
     */
    public void CancelOrder(JSONObject json,ConnectionConstants.WEBSERVICE_CALLER caller)
    {
        new ConnectionPost(contextObj,json,ConnectionConstants.CONNECTION_URL+ConnectionConstants.CANCELORDER
                , caller,this).execute() ;
    }

    public void ModifyOrder(JSONObject json,ConnectionConstants.WEBSERVICE_CALLER caller)
    {
        new ConnectionPost(contextObj,json,ConnectionConstants.CONNECTION_URL+ConnectionConstants.MODIFYORDER
                , caller,this).execute() ;
    }

    public void TradeMsg(JSONObject json,ConnectionConstants.WEBSERVICE_CALLER caller)
    {
        new ConnectionPost(contextObj,json,ConnectionConstants.CONNECTION_URL+ConnectionConstants.TradeMsg
                , caller,this).execute() ;
    }

    public void hitAddScripForUserGroup(JSONObject json,ConnectionConstants.WEBSERVICE_CALLER caller)
    {
        new ConnectionPost(contextObj,json,ConnectionConstants.CONNECTION_URL+ConnectionConstants.AddScripForUserGroup
                , caller,this).execute() ;
    }

    /**
     * The world indices, commodities and currency grids are all fetched from FAV_CONNECTION_URL.
     */
    public void GetWorldIndicesGrid(JSONObject json,ConnectionConstants.WEBSERVICE_CALLER caller)
    {
        new ConnectionPost(contextObj,json,ConnectionConstants.FAV_CONNECTION_URL+ConnectionConstants.GETWORLDINDICESGRID
                , caller,this).execute() ;
    }

    public void GetCommoditiesGrid(JSONObject json,ConnectionConstants.WEBSERVICE_CALLER caller)
    {
        new ConnectionPost(contextObj,json,ConnectionConstants.FAV_CONNECTION_URL+ConnectionConstants.GETCOMMODITIESGRID
                , caller,this).execute() ;
    }

    public void GetCurrencyGrid(JSONObject json,ConnectionConstants.WEBSERVICE_CALLER caller)
    {
        new ConnectionPost(contextObj,json,ConnectionConstants.FAV_CONNECTION_URL+ConnectionConstants.GETCURRENCYGRID
                , caller,this).execute() ;
    }

    /**
     * The group insert and update request also goes to FAV_CONNECTION_URL.
     */
    public void GetInsertUpdateUserGroupsDetais(JSONObject json,ConnectionConstants.WEBSERVICE_CALLER caller)
    {
        new ConnectionPost(contextObj,json,ConnectionConstants.FAV_CONNECTION_URL+ConnectionConstants.INSERT_UPDATE_USER_GROUPS_DETAIS
                , caller,this).execute() ;
    }

    public void ChangePassWord(JSONObject json,ConnectionConstants.WEBSERVICE_CALLER caller)
    {
        new ConnectionPost(contextObj,json,ConnectionConstants.CONNECTION_URL+ConnectionConstants.CHANGEPASSWORD
                , caller,this).execute() ;
    }

    public void GetChangingPassword(JSONObject json,ConnectionConstants.WEBSERVICE_CALLER caller)
    {
        new ConnectionPost(contextObj,json,ConnectionConstants.CONNECTION_URL+ConnectionConstants.GETCHANGEINGPASSWORD
                , caller,this).execute() ;
    }

    public void HoldingEquReprt(JSONObject json,ConnectionConstants.WEBSERVICE_CALLER caller)
    {
        new ConnectionPost(contextObj,json,ConnectionConstants.CONNECTION_URL+ConnectionConstants.HOLDINGEQUREPORTS
                , caller,this).execute() ;
    }

    /**
     * Posts to the same GETSCRIPTHOLDINGREPORTS path as GetScripHoldingsReports below.
     */
    public void GetHoldingsReports(JSONObject json,ConnectionConstants.WEBSERVICE_CALLER caller)
    {
        new ConnectionPost(contextObj,json,ConnectionConstants.CONNECTION_URL+ConnectionConstants.GETSCRIPTHOLDINGREPORTS
                , caller,this).execute() ;
    }

    public void GetHoldingsWatchList_IntraDeli(JSONObject json,ConnectionConstants.WEBSERVICE_CALLER caller)
    {
        new ConnectionPost(contextObj,json,ConnectionConstants.CONNECTION_URL+ConnectionConstants.GETHOLDINGWATCHLIST
                , caller,this).execute() ;
    }

    public void GetScripHoldingsReports(JSONObject json,ConnectionConstants.WEBSERVICE_CALLER caller)
    {
        new ConnectionPost(contextObj,json,ConnectionConstants.CONNECTION_URL+ConnectionConstants.GETSCRIPTHOLDINGREPORTS
                , caller,this).execute() ;
    }

    public void getIntraDayHistoryChart(JSONObject json,ConnectionConstants.WEBSERVICE_CALLER caller)
    {
        new ConnectionPost(contextObj,json,ConnectionConstants.CONNECTION_URL+ConnectionConstants.INTRADAYHISTORYCHART
                , caller,this).execute() ;
    }

    public void hitIntraDayHistory(JSONObject json,ConnectionConstants.WEBSERVICE_CALLER caller)
    {
        new ConnectionPost(contextObj,json,ConnectionConstants.CONNECTION_URL+ConnectionConstants.INTRADAYHISTORY
                , caller,this).execute() ;
    }

    public void getChartArray(JSONObject json,ConnectionConstants.WEBSERVICE_CALLER caller)
    {
        new ConnectionPost(contextObj,json,ConnectionConstants.CONNECTION_URL+ConnectionConstants.GETCHARTARRAY
                , caller,this).execute() ;
    }

    public void getChartArray_N(JSONObject json,ConnectionConstants.WEBSERVICE_CALLER caller)
    {
        new ConnectionPost(contextObj,json,ConnectionConstants.CONNECTION_URL+ConnectionConstants.GETCHARTARRAY_N
                , caller,this).execute() ;
    }


    /**
     * Logs the current base URL before building the chart request for the home screen.
     */
    public void getIntraDayHistoryChartHome(JSONObject json,ConnectionConstants.WEBSERVICE_CALLER caller)
    {
        Logit.e("connection url", ConnectionConstants.CONNECTION_URL);
        new ConnectionPost(contextObj,json,ConnectionConstants.CONNECTION_URL+ConnectionConstants.INTRADAYHISTORYCHARTHOME
                , caller,this).execute() ;
    }

    public void getChartArrayHome(JSONObject json,ConnectionConstants.WEBSERVICE_CALLER caller)
    {
        new ConnectionPost(contextObj,json,ConnectionConstants.CONNECTION_URL+ConnectionConstants.GETCHARTARRAYHOME
                , caller,this).execute() ;
    }

    /**
     * GroupConnection is built with this connector and the caller but no context; the group id
     * string is its only input.
     */
    public void GetAllGroupDetails(String groupId,ConnectionConstants.WEBSERVICE_CALLER caller) {

        new GroupConnection(this,caller,groupId,ConnectionConstants.GET_PREDEFINED_GROUPS).execute();
    }

    public void ReturnIndices(JSONObject json,ConnectionConstants.WEBSERVICE_CALLER caller)
    {
        new ConnectionPost(contextObj,json,ConnectionConstants.CONNECTION_URL+ConnectionConstants.RETURNINDICES
                , caller,this).execute() ;
    }

    /**
     * Same GroupConnection route as GetAllGroupDetails, with the ADD_GROUP_SCRIPS operation.
     */
    public void Addscrip(String param,ConnectionConstants.WEBSERVICE_CALLER caller) {

        new GroupConnection(this,caller,param,ConnectionConstants.ADD_GROUP_SCRIPS).execute();
    }

    public void requestScripRate(JSONObject json,ConnectionConstants.WEBSERVICE_CALLER caller)
    {
        new ConnectionPost(contextObj,json,ConnectionConstants.CONNECTION_URL+ConnectionConstants.REQUEST_SCRIP_RATE
                , caller,this).execute() ;
    }

    public void getScripRate(JSONObject json,ConnectionConstants.WEBSERVICE_CALLER caller)
    {
        new ConnectionPost(contextObj,json,ConnectionConstants.CONNECTION_URL+ConnectionConstants.GET_SCRIP_RATE
                , caller,this).execute() ;
    }


    /**
     * Uses ConnectionSoap against an asmx path appended to CONNECTION_URL.
     */
    public void getAllPredefinedGroups(JSONObject json,ConnectionConstants.WEBSERVICE_CALLER caller)
    {
        new ConnectionSoap(contextObj,json,true,"http://tempuri.org/GetAllGroupDetails", "http://tempuri.org/",
                "GetAllGroupDetails",ConnectionConstants.CONNECTION_URL+"webservice/GroupDetails.asmx",caller,this).execute() ;
    }

    /**
     * Joins the hour of day and the minute from the default-zone Calendar with no zero padding, so
     * 14:30 gives "1430" and 9:05 gives "95".
     */
    public String GetUTCTimeNow() {
        Calendar cal = Calendar.getInstance();
        return "" + cal.get(Calendar.HOUR_OF_DAY) + cal.get(Calendar.MINUTE);
    }

    /**
     * Formats only the time part, in the default locale's style, with the formatter's zone set to
     * GMT.
     */
    public String GetDateTime() {
        DateFormat df3 = DateFormat.getTimeInstance();
        df3.setTimeZone(TimeZone.getTimeZone("gmt"));
        return df3.format(new Date());
    }

    /**
     * The switch has only a default branch, so every caller's result goes unchanged to
     * interfaceAsyn. Any exception, including a NullPointerException when no listener was
     * supplied, is logged and not rethrown.
     */
    @Override
    public void onTaskResultString(String result , ConnectionConstants.WEBSERVICE_CALLER caller )
    {
        try
        {
            switch (caller)
            {
                default:
                    interfaceAsyn.returnResultStr(result, caller);
            }

        }
        catch(Exception  e)
        {
            Logit.e("Error",e) ;
        }

    }

    /**
     * Checks whether an active, available and connected network exists.
     *
     * @param cont
     *            {@link Context }
     * @return {@link boolean}
     */
    public boolean checkInternetConnection(Context cont) {
        // Returns true only when an active network exists and reports itself both available and
        // connected; a missing ConnectivityManager or any other exception gives false.
        try {
            ConnectivityManager connec;
            connec = (ConnectivityManager) cont
                    .getSystemService(cont.CONNECTIVITY_SERVICE);
            if ( null !=connec.getActiveNetworkInfo()
                    && connec.getActiveNetworkInfo().isAvailable()
                    && connec.getActiveNetworkInfo().isConnected())
                return true;
            else
                return false;
        } catch (Exception e) {
            Logit.e("", "" + e);

            return false;
        }
    }

    /**
     * Returns true when there is no connection, not when there is one. In that case it first shows
     * an alert whose title and text come from getLanguageContent; a failure to show the alert is
     * logged, and the method still returns true.
     */
    public boolean informNoConnection(Context cont)
    {
        databaseHelper= TradeDatabaseHelper.getInstance(cont);
        if (checkInternetConnection(cont))
        {
            return false;
        }
        else
        {
            try {
                showAlertbuilder(cont, databaseHelper.getLanguageContent(cont.getString(R.string.message)),
                        databaseHelper.getLanguageContent(cont.getString(R.string.internet_failure)));
            }
            catch (Exception e)
            {
                Logit.e("NoInternet", e.getMessage(), e);
            }
            return true;
        }
    }
    /**
     * When the system reports the background-data setting off, it only logs. Otherwise, including
     * when the ConnectivityManager is null, it calls setMobileDataState(false); it returns true in
     * every case.
     */
    public boolean backgrounddata(){

        ConnectivityManager cm =
                (ConnectivityManager)contextObj.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm !=null && !cm.getBackgroundDataSetting())
        {
            Logit.e("Bckground data","background data off");
        }
        else {
            setMobileDataState(false);
        }

        return true;
    }
    /**
     * Looks up setDataEnabled by reflection on the TelephonyManager's class and calls it with the
     * given flag. A missing method, a denied call or any other exception is caught and logged, so
     * the call never throws.
     */
    public void setMobileDataState(boolean mobileDataEnabled){
        try {
            TelephonyManager telephonyService = (TelephonyManager) contextObj.getSystemService(Context.TELEPHONY_SERVICE);
            Method setDataEnabled = telephonyService.getClass().getDeclaredMethod("setDataEnabled", boolean.class);
            if (null != setDataEnabled) {
                setDataEnabled.invoke(telephonyService, mobileDataEnabled);
            }
        }
        catch (Exception ex) {
            Logit.e("", "Error setting mobile data state", ex);
        }
    }

    /**
     * Needs a Context that can host a dialog; the OK button label is localized through the
     * database helper, and pressing it only dismisses the dialog.
     */
    public void showAlertbuilder(Context cont, String title, String message)
    {
        databaseHelper= TradeDatabaseHelper.getInstance(cont);
        new AlertDialog.Builder(cont).setTitle(title)
                .setMessage(message)
                .setPositiveButton(databaseHelper.getLanguageContent(cont.getString(R.string.ok)),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                dialog.dismiss();
                            }
                        }).create().show();
    }

    /**
     * Builds a confirm dialog on contextObj while reading strings and dimming through the given
     * activity, so both must refer to a live screen. Pressing OK runs exitfromapp before
     * dismissing.
     */
    public void moveOutofApp(final CCActivity activity, String title,
                             ViewConnectionListener listener, String message, final boolean cancel) {
        databaseHelper=TradeDatabaseHelper.getInstance(activity);
        final Dialog dialog = new Dialog(contextObj);
        dialog.setContentView(R.layout.dialog_confirm);
        dialog.setTitle(activity.getResources().getString(R.string.app_name));

        TextView tv = (TextView) dialog.findViewById(R.id.txt_msg);
        tv.setText(message);
        TextView ok = (TextView) dialog.findViewById(R.id.txt_ok);
        ok.setText(databaseHelper.getLanguageContent(activity.getString(R.string.ok)));
        TextView cancel_tv = (TextView) dialog.findViewById(R.id.txt_cancel);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The full logout runs first; the dim flag is cleared and the dialog dismissed
                // afterwards on the same dialog instance.
                exitfromapp(activity);
                activity.clearDimFlag(dialog);
                dialog.dismiss();
            }
        });
        String btnText = databaseHelper.getLanguageContent(activity.getString(R.string.exit_msg));
        // When cancel is false, the cancel view is hidden, and because the dialog is not
        // cancelable, OK is the only way out.
        if (cancel) {
            cancel_tv.setVisibility(View.VISIBLE);
            cancel_tv.setText("CANCEL");
            cancel_tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    activity.clearDimFlag(dialog);
                    dialog.dismiss();
                }
            });
        } else {
            cancel_tv.setVisibility(View.GONE);
        }

        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        // The background is dimmed before show, and each button clears it again before dismissing.
        activity.dimBackground(dialog);
        dialog.show();

    }

    /**
     * Clears preferences and statics through the application context of
     * UserConstants.PREV_ACTIVITY, so that field must be non-null here. It then marks the activity
     * as forcefully logged out and calls forceLogout.
     */
    public void exitfromapp(CCActivity activity) {
        clearOnLogOut(UserConstants.PREV_ACTIVITY.getApplicationContext());
        Logit.e("LOGOUT", "constants cleared");
        Logit.e("LOGOUT","forcefully logout");
        activity.isForcefullyLogout = true;
        forceLogout();
    }

    /**
     * Finishes the given activity unless it is the dashboard, then works through
     * UserConstants.PREV_ACTIVITY: it shows a progress dialog, disconnects connectIQS, sends the
     * unload request and clears the session.
     */
    public void exitfromapp1(CCActivity activity, String ID,
                             ViewConnectionListener listener) {

        if(!(activity instanceof DashboardActivity))
        activity.finish();
        UserConstants.PREV_ACTIVITY.showProgressDialog(UserConstants.PREV_ACTIVITY);
        JSONObject json = new JSONObject();
        try {
            // A failure to put the ID is logged, and the unload request is sent anyway with
            // whatever the JSON holds.
            json.put("UserID", ID);
        } catch (Exception e) {
            Logit.e("", "" + e);
        }
        SocketConstants.connectIQS.disconnect(true);
        // PREV_ACTIVITY acts as both the context and the listener, so the unload reply is
        // delivered to that screen and not to the listener argument.
        new AppConnector(UserConstants.PREV_ACTIVITY, UserConstants.PREV_ACTIVITY)
                .ConnectUnloadform(json, ConnectionConstants.WEBSERVICE_CALLER.UNLOADFORM);

        // Runs right after ConnectUnloadform returns, without waiting for the reply; the unload
        // URL was already built, so resetting CONNECTION_URL here does not change that request.
        clearOnLogOut(UserConstants.PREV_ACTIVITY.getApplicationContext());
    }

    /**
     * Shows the logout confirmation; pressing OK clears the database tables, sets USER_LOGOUT and
     * hands over to exitfromapp1.
     */
    public void onLogout(final CCActivity activity, final String ID,
                         final ViewConnectionListener listener) {
        databaseHelper=TradeDatabaseHelper.getInstance(activity);
        final Dialog dialog=new Dialog(activity);
        // Android requires window features to be requested before content is set, so this must
        // stay ahead of setContentView; the left icon drawable can only be set after the content
        // exists.
        dialog.requestWindowFeature(Window.FEATURE_LEFT_ICON);
        dialog.setContentView(R.layout.dialog_confirm);
        dialog.getWindow().setFeatureDrawableResource(Window.FEATURE_LEFT_ICON, R.drawable.kifs_logo_small);
        dialog.setTitle(activity.getResources().getString(R.string.app_name));
        dialog.setContentView(R.layout.dialog_confirm);
        TextView tv=(TextView)dialog.findViewById(R.id.txt_msg);
        tv.setText(logoutMsg);
        TextView ok=(TextView)dialog.findViewById(R.id.txt_ok);
        ok.setText(databaseHelper.getLanguageContent(activity.getString(R.string.ok)));
        TextView cancel=(TextView)dialog.findViewById(R.id.txt_cancel);
        ok.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                databaseHelper.clearDataTables();
                UserConstants.USER_LOGOUT=true;
                exitfromapp1(activity, ID, listener);
                dialog.dismiss();
            }
        });

        // When isForcedLogout is true, the cancel view keeps the layout's own visibility and gets
        // no click handler.
        if(!isForcedLogout) {
            cancel.setVisibility(View.VISIBLE);
            cancel.setText("CANCEL");
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
        }
        // The dialog cannot be dismissed by back or by touching outside it, so the user has to
        // press a button.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
       dialog.show();

    }


    /**
     * Returns null when the key is absent, and it throws a ClassCastException if the key holds a
     * non-string value.
     */
    public String getStoredValues(Context context, String key) {
        SharedPreferences pref = getSharedpreference(context);
        return pref.getString(key, null);
    }

    /**
     * Puts every entry as a string and commits once at the end; it always returns true, whatever
     * commit reports.
     */
    public boolean setStoredValues(Context context, HashMap<String, String> hashValue) {
        SharedPreferences pref = getSharedpreference(context);
        SharedPreferences.Editor editor = pref.edit();
        Iterator iVals = hashValue.entrySet().iterator();
        while (iVals.hasNext()) {
            Map.Entry mEntry = (Map.Entry) iVals.next();
            editor.putString((String) (mEntry.getKey()), (String) mEntry.getValue());
        }
        editor.commit();
        return true;
    }

    /**
     * Asks the server to reconnect the client; the IQS variant below differs only in its path.
     */
    public void hitReconnectClient(JSONObject json,ConnectionConstants.WEBSERVICE_CALLER caller){
          new ConnectionPost(contextObj,json,ConnectionConstants.CONNECTION_URL+ConnectionConstants.RECONNECT_CLIENT
                  ,caller,this).execute();
    }
    public void hitReconnectIQSClient(JSONObject json,ConnectionConstants.WEBSERVICE_CALLER caller){
        new ConnectionPost(contextObj,json,ConnectionConstants.CONNECTION_URL+ConnectionConstants.RECONNECT_IQSCLIENT
                ,caller,this).execute();
    }

    /**
     * Forgot-password request sent to FORGOT_PASS_URL through the shorter SOAP-style Connection
     * constructor.
     */
    public void processForgotPassword(JSONObject json,ConnectionConstants.WEBSERVICE_CALLER caller){

        new Connection(contextObj,json,"http://tempuri.org/ForgotPassword", "http://tempuri.org/",
                "ForgotPassword",ConnectionConstants.FORGOT_PASS_URL, caller,this).execute() ;
    }

    public void GetHldReports(JSONObject json,ConnectionConstants.WEBSERVICE_CALLER caller){
        new ConnectionPost(contextObj,json,ConnectionConstants.CONNECTION_URL+ConnectionConstants.GETHOLDINGREPORTS
                , caller,this).execute() ;
    }

    public void GetEncryptClientCode(JSONObject json,ConnectionConstants.WEBSERVICE_CALLER caller)
    {
        new ConnectionPost(contextObj,json,
                ConnectionConstants.CONNECTION_URL+ConnectionConstants.GET_ENCRYPT_CCODE, caller
                , this).execute();
    }

    /**
     * Hands the token to UserConnection together with the SSO_LINK operation; as with the group
     * helpers, no context is passed.
     */
    public void getAuthTokenForBackOffice(String token, ConnectionConstants.WEBSERVICE_CALLER caller){
        new UserConnection(this,caller,token,ConnectionConstants.SSO_LINK).execute();
    }

    /**
     * Does nothing when PREV_ACTIVITY is null. Otherwise it disconnects both sockets, resets
     * UserConstants and DataConstants, and starts Loginnew in a cleared new task.
     */
    private void forceLogout() {
        if (UserConstants.PREV_ACTIVITY != null) {
            SocketConstants.connectIQS.disconnect(true);
            SocketConstants.connectITS.disconnect(true);
            UserConstants.resetData();
            DataConstants.resetData();
            Intent intent = new Intent(UserConstants.PREV_ACTIVITY, Loginnew.class);
            // NEW_TASK together with CLEAR_TASK removes the existing back stack, so back from the
            // login screen cannot return to a logged-in screen.
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK );
            UserConstants.PREV_ACTIVITY.startActivity(intent);
            UserConstants.PREV_ACTIVITY.finish();

            // Finishes every activity recorded in UserConstants.activities, in addition to
            // PREV_ACTIVITY finished just above.
            for(int i = 0 ; i < UserConstants.activities.size() ; i ++)
            {
                UserConstants.activities.get(i).finish();
            }
        }
    }

}
