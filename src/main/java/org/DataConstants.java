/*
 * Process-wide mutable state for the IQS and ITS connections: listeners, socket buffers, the
 * request counter and header, session flags, counters, and the latest reply records and report
 * lists. All of these are plain static fields with no locking, so each reader sees whatever was
 * last assigned. resetData returns much of this state to its starting values. The message list is
 * created lazily and keeps each distinct message once.
 */
package org;

import IQS.BcastListener;
import IQS.ExchInfoModel;
import IQS.IQSResponseListener;

import ITS.DataListener;
import ITS.TActivityLogReplyRecord_IntraDeli;
import ITS.TAllowSegmentReply;
import ITS.TDerivBannedScripReplyRecord;
import ITS.THoldingsReportReplyRecord_WithCollatralNew;
import ITS.THoldingsReportReplyRecord_WithCollatralPreClose;
import ITS.THoldingsValuationReportRecord;
import ITS.TIARequestHeader2Record;
import ITS.TMarginReportReplyRecord;
import ITS.TMarginReportReplyRecordTemplate;
import ITS.TOrderReportReplyRecord_IntraDeli;
import ITS.TOrderTypeReportsReplyRecNewWithRejetOrder;
import ITS.TScripInfoReplyRecord;
import ITS.TScripMarginReplyRecord;
import ITS.TTradeReportReplyRecord_IntraDeli;
import ITS.TTradeToTradeReplyRecord;

import java.util.ArrayList;

public class DataConstants {

    public static String USERNAME = "";
    public static String DEVICE_IP = "";

    public static IQSResponseListener mIQSResponseListener;
    public static IQSBufferForSock IQSBuff;

    public static DataListener IDataListener;
    public static ITSBufferForSock ITSBuff;

    /**
     * Starts at 1, and resetData sets it back to 1.
     */
    public static int TRID = 1;

    public static TIARequestHeader2Record CommonReqHeader;

    public static boolean isITSDisconnected;
    public static boolean isIQSDisconnected;
    public static BcastListener IBcastListener;
    public static int APP_INACTIVE_TIME = 30;
    /** Seconds between two position refreshes on trade messages. */
    public static int TRADE_REPLY_DELAY = 2;

    /****** Request Reply data ******/

    public static TScripInfoReplyRecord SCRIP_INFO_RECORD;
    public static ArrayList<TDerivBannedScripReplyRecord> LIST_OF_BANNED_RECORDS;
    public static ArrayList<TOrderReportReplyRecord_IntraDeli> LIST_OF_ORDER_REPORT;
    public static ArrayList<TOrderTypeReportsReplyRecNewWithRejetOrder> LIST_OF_ORDER_REPORT_WITH_REJECT;
    public static ArrayList<TTradeReportReplyRecord_IntraDeli> LIST_OF_TRADE_REPORT;
    public static ArrayList<THoldingsReportReplyRecord_WithCollatralNew> LIST_OF_EQUITY_HOLDING_REPORT;
    public static ArrayList<THoldingsReportReplyRecord_WithCollatralNew> LIST_OF_FUTURE_HOLDING_REPORT;
    public static ArrayList<THoldingsReportReplyRecord_WithCollatralPreClose> LIST_OF_EQUITY_HOLDING_PRICE_REPORT;
    public static ArrayList<THoldingsReportReplyRecord_WithCollatralPreClose> LIST_OF_FUTURE_HOLDING_PRICE_REPORT;
    public static ArrayList<THoldingsValuationReportRecord> LIST_OF_HOLDING_VAL_REPORT;
    public static ArrayList<TTradeToTradeReplyRecord> LIST_OF_T2T_RECORDS;
    public static ArrayList<TActivityLogReplyRecord_IntraDeli> LIST_OF_ACTIVITY_LOGS;
    public static TMarginReportReplyRecord MARGIN_EQUITY_REPORT;
    public static TMarginReportReplyRecord MARGIN_MCX_REPORT;
    public static TMarginReportReplyRecordTemplate SEGMENT_MARGIN_REPORT;
    public static TAllowSegmentReply ALLOW_SEGMENT_REPLY;

    public static TScripMarginReplyRecord SCRIP_MARGIN_RECORD;


    public static boolean IS_TRADE_DONE = true;
    public static boolean IS_ORDER_WITH_REJECTION = true;
    public static boolean LOGIN_WITH_PIN;
    public static boolean IS_MARKET_PREOPEN, MCX_BROADCAST_STATUS;
    public static boolean IS_LOG_ENABLED = true;

    public static ArrayList<ChartDataObject> CHART_IQS;
    public static ArrayList<ExchInfoModel> MS_IQS;

    /**
     * These defaults match the values resetData restores, and Config.set overwrites them.
     */
    public static boolean IS_SERIES = true, IS_SPREAD = false;

    public static boolean IS_WITH_SCRIPTCOUNT = true;

    /**
     * resetData zeroes all of these except MS_SCRIPTCOUNT, which keeps its value.
     */
    public static int MS_SCRIPTCOUNT, NC, BC, ND, CD, MD;


    /**
     * Fields this method does not touch keep their values across a reset, including DEVICE_IP,
     * IDataListener, IBcastListener, both disconnect flags, SCRIP_INFO_RECORD,
     * SCRIP_MARGIN_RECORD, LIST_OF_ACTIVITY_LOGS, CHART_IQS and MS_SCRIPTCOUNT.
     */
    public static void resetData() {
        SEGMENT_MARGIN_REPORT = null;
        ALLOW_SEGMENT_REPLY = null;
        LIST_OF_ORDER_REPORT = null;
        LIST_OF_ORDER_REPORT_WITH_REJECT = null;
        LIST_OF_TRADE_REPORT = null;
        LIST_OF_EQUITY_HOLDING_REPORT = null;
        LIST_OF_FUTURE_HOLDING_REPORT = null;
        LIST_OF_EQUITY_HOLDING_PRICE_REPORT = null;
        LIST_OF_FUTURE_HOLDING_PRICE_REPORT = null;
        LIST_OF_HOLDING_VAL_REPORT = null;
        MARGIN_EQUITY_REPORT = null;
        MARGIN_MCX_REPORT = null;
        LIST_OF_T2T_RECORDS = null;
        LIST_OF_BANNED_RECORDS = null;
        CommonReqHeader = null;
        mIQSResponseListener = null;
        USERNAME = "";
        IQSBuff = null;
        ITSBuff = null;
        TRID = 1;
        MS_IQS = null;
        IS_SPREAD = false;
        IS_SERIES = true;
        IS_WITH_SCRIPTCOUNT = true;
        NC = 0;
        BC = 0;
        ND = 0;
        CD = 0;
        MD = 0;
        // Dropping the list clears the message history; getAllMsgs or addNewMsg creates an empty
        // list on next use.
        ALL_MSGS = null;
    }

    private static ArrayList<String> ALL_MSGS;

    /**
     * Never returns null, and returns the stored list itself, so a caller's changes appear in
     * later calls.
     */
    public static ArrayList<String> getAllMsgs() {
        if (ALL_MSGS == null) {
            ALL_MSGS = new ArrayList<>();
        }
        return ALL_MSGS;
    }

    public static void addNewMsg(String msg) {
        if (ALL_MSGS == null) ALL_MSGS = new ArrayList<>();
        // contains is a linear scan using equals, so adding "x" twice leaves one entry, and each
        // add takes time proportional to the list size.
        if (!ALL_MSGS.contains(msg)) ALL_MSGS.add(msg);
    }
}
