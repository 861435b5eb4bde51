/*
 * Holds the client's web-service addresses and endpoint paths as mutable statics, plus enums that
 * tag calls and order actions. Absolute URLs are built at class load by concatenating onto
 * CONNECTION_URL or SN_WEBSERVICE_URL. Most other entries are bare page/method paths or short flag
 * strings. setWebHost hands the host to Constants and then rewrites each absolute URL in place,
 * because the derived strings were computed once and do not follow a later change to their base. A
 * URL read before setWebHost runs still holds its load-time default.
 */
package com.obriria.tradejini.KIFSConstants;

import org.Constants;

public class ConnectionConstants {

    /**
     * Not passed through setWebHost, so it keeps this value whatever host is configured. It is the
     * only full URL in the class that is left alone.
     */
    public static String NAMESPACE = "http://tempuri.org/";
    /**
     * Declared final, so unlike the URL fields it cannot be reassigned at run time. Its unit is
     * decided by whatever reads it, not by this class.
     */
    public static final int INTERVAL = 20000 ;
    /**
     * Base for the derived URLs below. Static fields initialise in textual order, so this must
     * stay above every field that concatenates onto it. If it moved below them, they would read
     * null and start with the text "null".
     */
    public static String CONNECTION_URL = "http://203.0.113.10:80/";
    public static String FAV_CONNECTION_URL = "http://203.0.113.11/newlkp/";
    /**
     * Evaluated once at class load, giving the base followed by "SN/". Reassigning CONNECTION_URL
     * later does not update it, which is why setWebHost rewrites it separately.
     */
    public static String SN_WEBSERVICE_URL = CONNECTION_URL + "SN/";
    /**
     * Built from SN_WEBSERVICE_URL, so that field must also be initialised before this one.
     */
    public static String GUEST_CONNECTION_URL = SN_WEBSERVICE_URL + "WebService_User/APP_UserDetails.asmx";
    public static String GUEST_DATA_CONNECTION_URL = "http://203.0.113.12:8503/delayed/";
    /**
     * These four have no initialiser and stay null until some caller assigns them. This USER_ID is
     * a separate field from UserConstants.USER_ID, which starts as the text "userid".
     */
    public static String TRADE_TYPE;
    public static String TRADE_TAB_VALUE;
    public static String STOP_LOSS_VALUE;
    public static String USER_ID;


    public static String SEARCH_SERVICE_CONNECTION_URL = CONNECTION_URL + "/webservice/mServicesDetails.asmx";
    // ||---------------Common URLs for hitting APIs --------------------
    public static String MAIN_CONNECTION_URL = CONNECTION_URL;
    /**
     * Starts equal to CONNECTION_URL, like MAIN_CONNECTION_URL above, but is its own field.
     * setWebHost rewrites each of them separately.
     */
    public static String MASTER_CONNECTION_URL = CONNECTION_URL;
    public static String TRADEBLOCKING_URL = CONNECTION_URL + "/TradingBlock.json";
    // ||---------------Common URLs for hitting APIs --------------------
    public static String GETLOGIN = "/MobileLogin.aspx/GetLogin_IntraDelivery";
    /**
     * Endpoint paths from here on are relative page/method pairs with no host. setWebHost does not
     * touch them, so they follow whichever base a caller joins them to.
     */
    public static String CHECKLOGIN = "/MobileLogin.aspx/CheckLogin";
    public static String UNLOADFORM = "/MobileLogin.aspx/UnloadForm";
    public static String MARKETSUMMARY = "/MobileLogin.aspx/MarketSummary";
    public static String GETQUOTEBYGROUPIDS = "/MobileLogin.aspx/GetQuoteByGroupIds";
    public static String GETMARSUMMARYS = "/MobileLogin.aspx/GetMarSummarys";
    public static String REMOVEBIDREQUEST = "/MobileLogin.aspx/RemoveBidRequests";
    public static String BIDREQUEST = "/MobileLogin.aspx/BidRequest";
    public static String BIDREQUESTRETURNARRAY = "/MobileLogin.aspx/ReturnArray";
    public static String SEARCHVALUE = "/mSearchScripPg.aspx/GetSearchScripName";
        // ---------------PLACE ORDER API--------------------
    public static String PLACEORDER = "/PlaceOrderPg.aspx/PlaceOrderMethod_ID";
    public static String RETURNSCRIPTDETAILS = "/MobileLogin.aspx/ReturnScriDets";

    // start ----------------ORDERS API--------------------
    public static String GETCREATEORDERREPORTS = "/mOrderReportPg.aspx/GetCreateOrderReports";
    public static String GETORDERDETAILSOFSCRIPT = "/mOrderReportPg.aspx/GetOrderDetailofScrip_IntraDelivery";
    public static String CANCELORDER = "/mCancelOrderPg.aspx/CancelOrder_ID";
    public static String GETWORLDINDICESGRID = "/lkp_newhome.aspx/GetWorldIndicesGrid";
    public static String GETCOMMODITIESGRID = "/lkp_newhome.aspx/GetCommoditiesGrid";
    public static String GETCURRENCYGRID = "/lkp_newhome.aspx/GetCurrencyGrid";
    public static String CHANGEPASSWORD = "/mChangePassPg.aspx/ChangePassWord";
    public static String GETCHANGEINGPASSWORD = "/mChangePassPg.aspx/GetChangingPassword";
    /**
     * Unlike most paths in this class, this one and several below have no leading slash.
     */
    public static String GETHOLDINGREPORTS = "mHoldingPg.aspx/HldReport_NewStrc";
    public static String GETHOLDINGWATCHLIST = "/mHoldingPg.aspx/GetHoldingsWatchList_IntraDeli";
    public static String HOLDINGEQUREPORTS = "/mHoldingPg.aspx/HoldingEquReprt";
    public static String GETSCRIPTHOLDINGREPORTS = "mHoldingPg.aspx/GetHoldingsReports_NewStrc";
    //end ----------------ORDERS API--------------------
    // chart Api
    public static String INTRADAYHISTORYCHART = "/MobileLogin.aspx/IntraDayHistory_N";
    public static String GETCHARTARRAY = "/MobileLogin.aspx/GetchartArr";
    public static String GETCHARTARRAY_N = "/MobileLogin.aspx/GetchartArr_N";
    public static String INTRADAYHISTORYCHARTHOME = "/MobileLogin.aspx/IntraDayHistory_SensexNifty";
    public static String GETALLGROUPDETAILS = "/api/GroupDetails/GetAllGroupDetails";
    public static String REQUEST_SCRIP_RATE = "/MobileLogin.aspx/RequestScripRate";
    public static String GET_SCRIP_RATE = "/MobileLogin.aspx/GetScripRate";
    public static String GET_ENCRYPT_CCODE = "/MobileLogin.aspx/EncryptString";
    public static String GETCHARTARRAYHOME  = "/MobileLogin.aspx/GetchartArr_SensexNifty";
    public static String FORGOT_PASS_URL = CONNECTION_URL + "/forgotpassword/ForgotPasswordDetails.asmx";
    /**
     * Ends with "UUID=", so it is completed by appending an identifier string. Because it is a
     * full URL, setWebHost rewrites it too.
     */
    public static String SSO_LINK = "http://sso.broker.example//SSO/WebService/SSO_TokenDetails.asmx/GetAuthTokenForBackOffice?UUID=";
    /**
     * Ends with "?", so query parameters are appended directly with no separator before the first
     * one. ADD_GROUP_SCRIPS below follows the same pattern.
     */
    public static String GET_PREDEFINED_GROUPS = CONNECTION_URL + "/api/GroupDetails/GetAllGroupDetails?";
    public static String ADD_GROUP_SCRIPS = CONNECTION_URL +"/api/GroupDetails/AddScrip?";
    public static String GETALLOWSEGMENT = "/MobileLogin.aspx/GetAllowSegment";
    public static String MODIFYORDER = "/mModifyOrderPg.aspx/modifyOrder_ID";
    public static String TradeMsg = "/MobileLogin.aspx/TradeMsg";
    public static String INSERT_UPDATE_USER_GROUPS_DETAIS = "/mUserGroupPg.aspx/InsertUpdateUserGroupsDetais";
    public static String AddScripForUserGroup = "/MobileLogin.aspx/AddScripForUserGroup";
    /**
     * These three are bare method names with no page part, unlike the page/method paths around
     * them. D_GETQUOTEBYGROUPIDS below carries the same method name as GETQUOTESFORSNAPSHOT, with
     * its page.
     */
    public static String GETQUOTESFORSNAPSHOT = "GetQuotesForSnapShot";
    public static String CALL_MARGINREPORT ="MarginReport";
    public static String GETMARGIN_REPORTS = "GetMarginReports";
    public static String HANDSHAKE ="/MobileLogin.aspx/HandShakeRequest";
    public static String HANDSHAKE_REPLY ="/MobileLogin.aspx/HandShakeReply";
    public static String RECONNECT_CLIENT = "/MobileLogin.aspx/ReconnectClient";
    public static String RECONNECT_IQSCLIENT =  "MobileLogin.aspx/ReconnectIQS";
    public static String MARGINREPORT = "mMarginPg.aspx/MarginReport";
    public static String GETMAGINREPORTS = "mMarginPg.aspx/GetMarginReports";
    public static String GETFAVORITS = "mUserGroupPg.aspx/GetFavorits";
    public static String GETUSERGROUPWITHCOUNT = "mUserGroupPg.aspx/GetUserGroupWithCount";
    public static String GETUSERGROUPSDETAILS = "mUserGroupPg.aspx/GetUserGroupsDetais";
    public static String GETFEEDDATA = "mGetFeedDataPg.aspx/GetFeedData";
    /**
     * A full URL built on SN_WEBSERVICE_URL at load time, so setWebHost must rewrite it as well.
     * It extends the service path of GUEST_CONNECTION_URL with a method name.
     */
    public static String M_UPDUSERDEVICELOGINDETAILS = SN_WEBSERVICE_URL + "WebService_User/APP_UserDetails.asmx/M_UpdUserDeviceLoginDetails";
    /**
     * The hit flags start as uppercase "N", whereas COMMON_KEY uses lowercase "n" and "y". A
     * case-sensitive equals between "N" and COMMON_KEY.no_hit_api returns false.
     */
    public static String hitOnGetQuotesById = "N";
    public static String hitOnGetQuotesForSnapShot = "N";
    public static String hitOnBidRequestReturnArray = "N";
    public static String hitChecking = "N";

    public static String D_GETQUOTEBYGROUPIDS = "/mSnapshotPg.aspx/GetQuotesForSnapShot";
    public static String ADDSCRIP = "/GroupDetailsPg.aspx/AddScrip";
    public static String INTRADAYHISTORY = "MobileLogin.aspx/IntraDayHistory";
    public static String RETURNINDICES = "/MobileLogin.aspx/ReturnIndices";
    /**
     * Kept as a String rather than an int, so it is compared as text.
     */
    public static String CALL_TRADEMSG = "0";
    public static String CHANGEPOSITIONCONVERSION = "mModifyOrderPg.aspx/ChangePositionConversion";
    public static String GET_TRADEDETAILOFSCRIPT = "mTradeReportPg.aspx/GetTradeDetailofScrip_IntraDeli";
    public static String GET_CREATETRADEREPORTS = "mTradeReportPg.aspx/GetCreateTradeReports";
    public static String GET_CREATENETPOSITIONSREPORTS = "mNetPositionPg.aspx/GetCreateNetPositionsReports";
    public static String GET_NETPOSITIONDETAILOFSCRIPT = "mNetPositionPg.aspx/GetNetPositionDetailofScrip_IntraDelivery";
    /**
     * Search defaults. They are non-final, so any caller can overwrite them and every later reader
     * sees the change.
     */
    public static String SEARCH_SPINNER_VALUE = "E";
    public static String SEARCH_TAB_VALUE = "C" ;
    public static String SEARCH_TYPE = "0";
    /**
     * Points the web addresses at host[:port] (setting WEB_HOST, read at start); null keeps them.
     */
    public static void setWebHost(String host) {
        // Stores the host first, then passes each of the fourteen absolute URL fields through
        // onWebHost. Relative paths and NAMESPACE are left as they are.
        Constants.setWebHost(host);
        // CONNECTION_URL is rewritten first. The derived fields below are rewritten from their own
        // current text, not rebuilt from the new base.
        CONNECTION_URL = Constants.onWebHost(CONNECTION_URL);
        FAV_CONNECTION_URL = Constants.onWebHost(FAV_CONNECTION_URL);
        SN_WEBSERVICE_URL = Constants.onWebHost(SN_WEBSERVICE_URL);
        GUEST_CONNECTION_URL = Constants.onWebHost(GUEST_CONNECTION_URL);
        GUEST_DATA_CONNECTION_URL = Constants.onWebHost(GUEST_DATA_CONNECTION_URL);
        SEARCH_SERVICE_CONNECTION_URL = Constants.onWebHost(SEARCH_SERVICE_CONNECTION_URL);
        MAIN_CONNECTION_URL = Constants.onWebHost(MAIN_CONNECTION_URL);
        MASTER_CONNECTION_URL = Constants.onWebHost(MASTER_CONNECTION_URL);
        TRADEBLOCKING_URL = Constants.onWebHost(TRADEBLOCKING_URL);
        FORGOT_PASS_URL = Constants.onWebHost(FORGOT_PASS_URL);
        SSO_LINK = Constants.onWebHost(SSO_LINK);
        GET_PREDEFINED_GROUPS = Constants.onWebHost(GET_PREDEFINED_GROUPS);
        ADD_GROUP_SCRIPS = Constants.onWebHost(ADD_GROUP_SCRIPS);
        M_UPDUSERDEVICELOGINDETAILS = Constants.onWebHost(M_UPDUSERDEVICELOGINDETAILS);
    }
    /**
     * Interface fields are implicitly public static final, so these two are true constants, unlike
     * the reassignable class fields above.
     */
    public interface COMMON_KEY{
        String no_hit_api = "n";
        String yes_hit_api = "y";
    }
    /**
     * One constant per caller tag. Ordinal values follow declaration order, so inserting a
     * constant mid-list shifts the ordinal of every constant after it.
     */
    public enum WEBSERVICE_CALLER {
        SCRIP_DETAIL_C,
        SCRIP_DETAIL_D,
        SCRIP_DETAIL_E,
        SCRIP_DETAIL_F,
        SCRIP_DETAIL_PAGE,
        SCRIP_CHART_DATA,
        UNLOAD_ON_APP_KILLED,
        HANDSHAKE,
        HANDSHAKE_REPLY,
        RECONNECT_CLIENT,
        RECONNECT_IQSCLIENT,
        GETLOGIN,
        CHECKLOGIN,
        UNLOADFORM,
        GUESTLOGIN,
        GETQUOTE_BY_GROUPIDS,
        GETMARSUMMARYS,
        UNLOADFORM_CHANGE_PASS,
        UNLOADFORM_LOGIN,
        GETQUOTES_FOR_SNAP,
        SHOT,
        MARKET_SUMMARY,
        CALL_MARGIN_REPORT,
        CHANGEPOSITIONCONVERSION,
        GET_MARGIN_REPORT,
        D_GETQUOTES,
        GETALLOWSEGMENTRESP,
        INTRADAYHISTORY,
        GETCHARTARRAY,
        PLACEORDERMETHOD_INTRADELI,
        MODIFYORDER_INTRADELI,
        REQUEST_SCRIP_RATE,
        GET_SCRIP_RATE,
        REMOVE_BID_REQUEST,
        BID_REQUEST,
        BID_REQUEST_RETURN_ARRAY,
        SEARCHVALUE,
        PLACE_ORDER,
        RETURN_SCRIPT_DETAILS,
        GET_CREATE_ORDER_REPORTS,
        GET_ORDER_DETAILS_OF_SCRIPT,
        CANCEL_ORDER,
        MODIFY_ORDER,
        TradeMsg,
        GETMAGINREPORTS,
        GETFAVORITS,
        MARGINREPORT,
        GETUSERGROUPWITHCOUNT,
        GETUSERGROUPSDETAILS,
        REMOVE_FAV,
        ADD_FAV,
        GETFEEDDATA,
        M_UPDUSERDEVICELOGINDETAILS,
        DEVICEtOKENUPDATE,
        GET_WORLD_INDICES,
        GET_CURRENCY_GRID,
        GET_COMMODITIES_GRID,
        ALERT_LISTING,
        SEARCH_DATA_LISTENER,
        FORGOT_PASSWORD,
        GET_ANALYST_DETAILS_BYUSER,
        ANALYST_DETAILS_FOLLOW_UNFOLLOW,
        INSERT_UPDATE_USER_GROUPS_DETAIS,
        GET_ANALYST_DETAILS_BY_ANL_CODE,
        GET_CREATETRADEREPORTS,
        GET_TRADEDETAILOFSCRIPT,
        CHANGE_PASSWORD,
        GET_CHANGEING_PASSWORD,
        GET_HOLDING_REPORTS_E,
        GET_HOLDING_REPORTS_D ,
        HOLDING_EQU_REPORTS,
        GET_SCRIPT_HOLDING_REPORTS,
        GETALLNOTIFYDETAILSBYANALYSTCODECode,
        GET_CREATENETPOSITIONSREPORTS,
        GET_NETPOSITIONDETAILOFSCRIPT,
        GETCHARTARRAYRESPONSE,
        GETINTRADAYHISTORYCHART,
        GETSTOCKCHARTREQ,
        GETSTOCKCHARTRESPONSE,
        GETINTRADAYHISTORYCHARTNIFTY,
        GETINTRADAYHISTORYCHARTSENSEX,
        GETNIFTYCHARTARRAYRESPONSE,
        GETSENSEXCHARTARRAYRESPONSE,
        GETGUESTRESP,
        STOREGUEST,
        UPDATE_DEVICE_REG_INFO,
        CHANGEDLANGUAGEDATA,
        GETSCRIPDETAILBYDATE,
        GETDELETEDSCRIPDETAILBYDATE,
        GETALLGROUPDETAILSB,
        GETALLGROUPDETAILSN,
        ADDSCRIP,
        REMOVESCRIP,
        RETURNINDICES,
        RETURNINDICESN,
        RETURNINDICESB,
        GETNEWS,
        GET_HOLDING_REPORTS,
        GET_ENCRYPTED_CCODE,
        SNAPSHOT,
        RECONNECTED,
        ALLOW_NSEBSE,
        IS_RESUMED;
    }
    /**
     * Four order actions. ORDER_TYPE.values() returns them in this order: MODIFY, CANCEL, PLACE,
     * SQUAREOFF.
     */
    public enum ORDER_TYPE{
        MODIFY,
        CANCEL,
        PLACE,
        SQUAREOFF;
    }
}
