/*
 * Builds JSON log records for logins, errors and order events and posts them to logging endpoints
 * taken from Constants. The hit* methods flatten a trading record's struct fields into strings and
 * pass them, with fixed broker, source and type codes, to one of three Ins* builders. Each builder
 * puts its arguments into a JSONObject under keys matching the parameter names and hands it to
 * request, which sends it on an AsyncTask, so callers return before the POST completes.
 * hitBSMDetailApi instead issues a GET, blocks until it answers, and ends the process when the
 * body is "false".
 */
package org;

import ITS.TEquityOrderCancelRequestRecord_IntraDeli;
import ITS.TEquityOrderModifyRequestRecord_IntraDeli;
import ITS.TEquityOrderPlaceRequestRecord_IntraDeli;
import ITS.TExchTradeConfirmationRecord;
import ITS.TOrderConversionRecRequest;
import ITS.TOrderTypeReportsReplyRecNewWithRejetOrder;
import ITS.TTradeReportReplyRecord_IntraDeli;

import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DateFormat;
import java.util.Date;
import java.util.concurrent.ExecutionException;

import org.json.JSONObject;

public class LogsApis {

    // Insert Api
    public static void InsLogActivityDetails(String BrokerID, String FEUserID, String FELength, String Exch, String ExchType,
                                             String ScripCode, String ScripName, String ScripNameLength, String Series, String InstrType,
                                             String CPType, String ExpiryDate, String StrikePrice, String CALevel, String BuySell,
                                             String Qty, String DisclosedQty, String Rate, String AtMarket, String WithSL,
                                             String SLTriggerRate, String SLTriggered, String TraderRequestID, String TradedQty, String PendingQty,
                                             String IOC, String AHStatus, String OldOrderQty, String ExchOrderId, String ExchOrderTime,
                                             String BrokerOrderId, String BrokerOrderTime, String Status, String OrderType, String ProductType,
                                             String OrderTime, String OrderFrom, String OrderRequestType, String MessageType, String FunctionName,
                                             String Comment) {
        // All 41 arguments are strings stored under keys named after their parameters, and callers
        // pass "" for fields they do not fill. JSONObject.put with a null value removes that key
        // instead of storing null. Any exception here is caught and printed, and the record is
        // then not sent.
        try {

            JSONObject jsonObject = new JSONObject();
            jsonObject.put("BrokerID", BrokerID);
            jsonObject.put("FEUserID", FEUserID);
            jsonObject.put("FELength", FELength);
            jsonObject.put("Exch", Exch);
            jsonObject.put("ExchType", ExchType);
            jsonObject.put("ScripCode", ScripCode);
            jsonObject.put("ScripName", ScripName);
            jsonObject.put("ScripNameLength", ScripNameLength);
            jsonObject.put("Series", Series);
            jsonObject.put("InstrType", InstrType);
            jsonObject.put("CPType", CPType);
            jsonObject.put("ExpiryDate", ExpiryDate);
            jsonObject.put("StrikePrice", StrikePrice);
            jsonObject.put("CALevel", CALevel);
            jsonObject.put("BuySell", BuySell);
            jsonObject.put("Qty", Qty);
            jsonObject.put("DisclosedQty", DisclosedQty);
            jsonObject.put("Rate", Rate);
            jsonObject.put("AtMarket", AtMarket);
            jsonObject.put("WithSL", WithSL);
            jsonObject.put("SLTriggerRate", SLTriggerRate);
            jsonObject.put("SLTriggered", SLTriggered);
            jsonObject.put("TraderRequestID", TraderRequestID);
            jsonObject.put("TradedQty", TradedQty);
            jsonObject.put("PendingQty", PendingQty);
            jsonObject.put("IOC", IOC);
            jsonObject.put("AHStatus", AHStatus);
            jsonObject.put("OldOrderQty", OldOrderQty);
            jsonObject.put("ExchOrderId", ExchOrderId);
            jsonObject.put("ExchOrderTime", ExchOrderTime);
            jsonObject.put("BrokerOrderId", BrokerOrderId);
            jsonObject.put("BrokerOrderTime", BrokerOrderTime);
            jsonObject.put("Status", Status);
            jsonObject.put("OrderType", OrderType);
            jsonObject.put("ProductType", ProductType);
            jsonObject.put("OrderTime", OrderTime);
            jsonObject.put("OrderFrom", OrderFrom);
            jsonObject.put("OrderRequestType", OrderRequestType);
            jsonObject.put("MessageType", MessageType);
            jsonObject.put("FunctionName", FunctionName);
            jsonObject.put("Comment", Comment);
            // The whole record, user name included, is printed to standard output before it is
            // queued.
            System.out.println("jsonObject " + jsonObject);
            // Returns at once; the POST runs later on a background thread.
            request(jsonObject, Constants.ORDER_LOGS_URL);
        } catch (Exception e) {
            System.out.println("jsonObject" + e);
            e.printStackTrace();
        }
    }

    public static void InsLoginDetails(String BrokerID, String FEUserID, String LoginTime, String LoginFrom, String AppVersion, String DeviceInformation,
                                       String MessageType, String FunctionName, String Comment) {

        // Same pattern as InsLogActivityDetails with nine login fields, sent to LOGIN_LOGS_URL.
        try {

            JSONObject jsonObject = new JSONObject();
            jsonObject.put("BrokerID", BrokerID);
            jsonObject.put("FEUserID", FEUserID);
            jsonObject.put("LoginTime", LoginTime);
            jsonObject.put("LoginFrom", LoginFrom);
            jsonObject.put("AppVersion", AppVersion);
            jsonObject.put("DeviceInformation", DeviceInformation);
            jsonObject.put("MessageType", MessageType);
            jsonObject.put("FunctionName", FunctionName);
            jsonObject.put("Comment", Comment);

            System.out.println("jsonObject " + jsonObject);
            request(jsonObject, Constants.LOGIN_LOGS_URL);

        } catch (Exception e) {
            System.out.println("jsonObject" + e);
            e.printStackTrace();
        }
    }

    public static void InsErrorDetails(String BrokerID, String FEUserID, String ErrorTime, String ErrorFrom, String ErrorMessage, String MessageType, String FunctionName, String Comment) {

        // Eight error fields, same pattern, sent to ERROR_LOGS_URL.
        try {

            JSONObject jsonObject = new JSONObject();
            jsonObject.put("BrokerID", BrokerID);
            jsonObject.put("FEUserID", FEUserID);
            jsonObject.put("ErrorTime", ErrorTime);
            jsonObject.put("ErrorFrom", ErrorFrom);
            jsonObject.put("ErrorMessage", ErrorMessage);
            jsonObject.put("MessageType", MessageType);
            jsonObject.put("FunctionName", FunctionName);
            jsonObject.put("Comment", Comment);

            System.out.println("jsonObject " + jsonObject);
            request(jsonObject, Constants.ERROR_LOGS_URL);

        } catch (Exception e) {
            System.out.println("jsonObject" + e);
            e.printStackTrace();
        }
    }


    // Method to hit all Insert APIs
    private static void request(final JSONObject jsonObject, final String logApi) {
        // Android forbids network I/O on the main thread, so the POST runs in doInBackground.
        // execute() returns immediately, and no result or failure is reported back to the Ins*
        // caller; outcomes show only in console output.
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {

                HttpURLConnection conn = null;
                try {

                    URL url = new URL(logApi);
                    conn = (HttpURLConnection) url.openConnection();
                    // Read timeout 10 s, connect timeout 15 s; exceeding either throws into the
                    // catch below.
                    conn.setReadTimeout(10000);
                    conn.setConnectTimeout(15000);
                    conn.setRequestMethod("POST");
                    conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                    conn.setDoInput(true);
                    // setDoOutput(true) lets getOutputStream send the JSON as the request body.
                    conn.setDoOutput(true);
                    conn.connect();

                    DataOutputStream os = new DataOutputStream(conn.getOutputStream());
                    // The body is the compact JSON text encoded as UTF-8, matching the charset
                    // declared in Content-Type.
                    os.write(jsonObject.toString().getBytes("UTF-8"));
                    os.flush();
                    os.close();

                    // Only 200 counts as success; any other code, including 201 or 204, goes to
                    // the else branch.
                    int responseCode = conn.getResponseCode();
                    System.out.println("POST Response Code :: " + responseCode);

                    if (responseCode == HttpURLConnection.HTTP_OK) { //success
                        // The response is read in the platform default charset, and only to be
                        // printed.
                        BufferedReader in = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                        String inputLine;
                        StringBuffer response = new StringBuffer();

                        // Lines are concatenated without separators, so the printed body loses its
                        // line breaks.
                        while ((inputLine = in.readLine()) != null) {
                            response.append(inputLine);
                        }
                        in.close();
                        // print result
                        System.out.println("POST Response worked:: " + response.toString());
                    } else {
                        System.out.println("POST request not worked ");
                    }
                } catch (Exception e) {
                    System.out.println("POST Response " + e);
                    e.printStackTrace();
                } finally {
                    // conn stays null if the URL is malformed or openConnection fails, hence the
                    // check before disconnect.
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
                // The task's type is Void, so nothing is delivered to onPostExecute.
                return null;
            }
        }.execute();

    }

    //Login Api hits here
    public static void hitLoginLogsApi(String DeviceInformation, String Comment, String AppVersion) {
        // LoginTime comes from DateFormat.getDateTimeInstance, so its text follows the device's
        // default locale and time zone; MessageType is sent as "1".
        InsLoginDetails("ExampleBroker",
                DataConstants.USERNAME,
                DateFormat.getDateTimeInstance().format(new Date()),
                Constants.OrderFrom.NATIVE_ANDROID.toString(),
                AppVersion,
                DeviceInformation,
                String.valueOf(1),
                Constants.FunctionName.InsLoginDetails.toString(),
                Comment);
    }

    // Place order Api hits here
    public static void hitPlaceOrderLogsApi(TEquityOrderPlaceRequestRecord_IntraDeli placeOrderModel) {
        // FELength is the user name's character count as text; a six-letter name gives "6", so
        // USERNAME must be non-null. SLTriggered, TradedQty, PendingQty and everything from
        // AHStatus through Status are sent as empty strings. Series is trimmed here, and a null
        // series throws NullPointerException out of this method, because arguments are evaluated
        // before InsLogActivityDetails's try block. OrderRequestType is "17" and MessageType is
        // "2".
        InsLogActivityDetails("ExampleBroker",
                DataConstants.USERNAME,
                String.valueOf(DataConstants.USERNAME.length()),
                String.valueOf(placeOrderModel.Exch.value),
                String.valueOf(placeOrderModel.ExchType.value),
                String.valueOf(placeOrderModel.ScripCode.value),
                String.valueOf(placeOrderModel.ScripName.value),
                String.valueOf(placeOrderModel.ScripNameLength.value),
                String.valueOf(placeOrderModel.summaryModel.series.trim()),
                String.valueOf(placeOrderModel.InstrType.value),
                String.valueOf(placeOrderModel.CPType.value),
                String.valueOf(placeOrderModel.ExpiryDate.value),
                String.valueOf(placeOrderModel.StrikePrice.value),
                String.valueOf(placeOrderModel.CALevel.value),
                String.valueOf(placeOrderModel.BuySell.value),
                String.valueOf(placeOrderModel.Qty.value),
                String.valueOf(placeOrderModel.DisclosedQty.value),
                String.valueOf(placeOrderModel.Rate.value),
                String.valueOf(placeOrderModel.AtMarket.value),
                String.valueOf(placeOrderModel.WithSL.value),
                String.valueOf(placeOrderModel.TriggerRate.value),
                "",
                String.valueOf(placeOrderModel.TraderRequestID.value),
                "",
                "",
                String.valueOf(placeOrderModel.IOC.value),
                "",
                "",
                "",
                "",
                "",
                "",
                "",
                String.valueOf(placeOrderModel.OrderType.value),
                String.valueOf(placeOrderModel.ProductType.value),
                DateFormat.getDateTimeInstance().format(new Date()),
                Constants.OrderFrom.NATIVE_ANDROID.toString(),
                "17",
                String.valueOf(2),
                Constants.FunctionName.InsLogActivityDetails.toString(),
                "Place Order");
    }

    // Modify order api hits here
    public static void hitModifyOrderLogsApi(TEquityOrderModifyRequestRecord_IntraDeli placeOrderModel, TOrderTypeReportsReplyRecNewWithRejetOrder orderReport) {
        // Most fields come from the modify request. Series, broker order ID, broker order time and
        // status come from orderReport instead, and series is not trimmed as it is for placement.
        // Both models and orderReport.summaryModel must be non-null, or argument evaluation throws
        // before anything is logged. OrderRequestType is "18" and MessageType is "3".
        InsLogActivityDetails("ExampleBroker",
                DataConstants.USERNAME,
                String.valueOf(DataConstants.USERNAME.length()),
                String.valueOf(placeOrderModel.exch.value),
                String.valueOf(placeOrderModel.exchType.value),
                String.valueOf(placeOrderModel.scripCode.value),
                String.valueOf(placeOrderModel.scripName.value),
                String.valueOf(placeOrderModel.ScripNameLength.value),
                String.valueOf(orderReport.summaryModel.series),
                String.valueOf(placeOrderModel.InstrType.value),
                String.valueOf(placeOrderModel.CPType.value),
                String.valueOf(placeOrderModel.ExpiryDate.value),
                String.valueOf(placeOrderModel.StrikePrice.value),
                String.valueOf(placeOrderModel.CALevel.value),
                String.valueOf(placeOrderModel.buySell.value),
                String.valueOf(placeOrderModel.Qty.value),
                String.valueOf(placeOrderModel.DisclosedQty.value),
                String.valueOf(placeOrderModel.Rate.value),
                String.valueOf(placeOrderModel.AtMarket.value),
                String.valueOf(placeOrderModel.WithSL.value),
                String.valueOf(placeOrderModel.TriggerRate.value),
                String.valueOf(placeOrderModel.SLTriggered.value),
                String.valueOf(placeOrderModel.TraderRequestID.value),
                String.valueOf(placeOrderModel.TradedQty.value),
                String.valueOf(placeOrderModel.PendingQty.value),
                String.valueOf(placeOrderModel.IOC.value),
                String.valueOf(placeOrderModel.AHStatus.value),
                String.valueOf(placeOrderModel.OldQty.value),
                String.valueOf(placeOrderModel.ExchangeOrderID.value),
                String.valueOf(placeOrderModel.ExchangeOrderTime.value),
                String.valueOf(orderReport.BrokerOrderID.value),
                String.valueOf(orderReport.BrokerOrderTime.value),
                String.valueOf(orderReport.Status.value),
                String.valueOf(placeOrderModel.OrderType.value),
                String.valueOf(placeOrderModel.ProductType.value),
                DateFormat.getDateTimeInstance().format(new Date()),
                Constants.OrderFrom.NATIVE_ANDROID.toString(),
                "18",
                String.valueOf(3),
                Constants.FunctionName.InsLogActivityDetails.toString(),
                "Modify Order");
    }

    // Cancel order api hits here
    public static void hitCancelOrderLogsApi(TEquityOrderCancelRequestRecord_IntraDeli placeOrderModel, TOrderTypeReportsReplyRecNewWithRejetOrder orderReport) {
        // Same field mapping as the modify log, with a cancel request in place of the modify
        // request. Only MessageType "4" and the "Cancel Order" comment differ from a modify record
        // built from the same values.
        InsLogActivityDetails("ExampleBroker",
                DataConstants.USERNAME,
                String.valueOf(DataConstants.USERNAME.length()),
                String.valueOf(placeOrderModel.exch.value),
                String.valueOf(placeOrderModel.exchType.value),
                String.valueOf(placeOrderModel.scripCode.value),
                String.valueOf(placeOrderModel.scripName.value),
                String.valueOf(placeOrderModel.ScripNameLength.value),
                String.valueOf(orderReport.summaryModel.series),
                String.valueOf(placeOrderModel.InstrType.value),
                String.valueOf(placeOrderModel.CPType.value),
                String.valueOf(placeOrderModel.ExpiryDate.value),
                String.valueOf(placeOrderModel.StrikePrice.value),
                String.valueOf(placeOrderModel.CALevel.value),
                String.valueOf(placeOrderModel.buySell.value),
                String.valueOf(placeOrderModel.Qty.value),
                String.valueOf(placeOrderModel.DisclosedQty.value),
                String.valueOf(placeOrderModel.Rate.value),
                String.valueOf(placeOrderModel.AtMarket.value),
                String.valueOf(placeOrderModel.WithSL.value),
                String.valueOf(placeOrderModel.TriggerRate.value),
                String.valueOf(placeOrderModel.SLTriggered.value),
                String.valueOf(placeOrderModel.TraderRequestID.value),
                String.valueOf(placeOrderModel.TradedQty.value),
                String.valueOf(placeOrderModel.PendingQty.value),
                String.valueOf(placeOrderModel.IOC.value),
                String.valueOf(placeOrderModel.AHStatus.value),
                String.valueOf(placeOrderModel.OldQty.value),
                String.valueOf(placeOrderModel.ExchangeOrderID.value),
                String.valueOf(placeOrderModel.ExchangeOrderTime.value),
                String.valueOf(orderReport.BrokerOrderID.value),
                String.valueOf(orderReport.BrokerOrderTime.value),
                String.valueOf(orderReport.Status.value),
                String.valueOf(placeOrderModel.OrderType.value),
                String.valueOf(placeOrderModel.ProductType.value),
                DateFormat.getDateTimeInstance().format(new Date()),
                Constants.OrderFrom.NATIVE_ANDROID.toString(),
                "18",
                String.valueOf(4),
                Constants.FunctionName.InsLogActivityDetails.toString(),
                "Cancel Order");
    }

    // Trade Confirmations Api hits here
    public static void hitTradeConfirmationLogsApi(TExchTradeConfirmationRecord tExchTradeConfirmationRecord) {
        // Only exchange, scrip, buy/sell, quantity, rate, pending quantity and exchange order ID
        // come from the confirmation; every other field is empty. Unlike the other activity logs,
        // OrderTime is also left empty rather than stamped with the current time. OrderRequestType
        // is "50" and MessageType is "5".
        InsLogActivityDetails("ExampleBroker",
                DataConstants.USERNAME,
                String.valueOf(DataConstants.USERNAME.length()),
                String.valueOf(tExchTradeConfirmationRecord.Exch.value),
                String.valueOf(tExchTradeConfirmationRecord.ExchType.value),
                String.valueOf(tExchTradeConfirmationRecord.ScripCode.value),
                String.valueOf(tExchTradeConfirmationRecord.ScripName.value),
                String.valueOf(tExchTradeConfirmationRecord.ScripNameLength.value),
                "",
                "",
                "",
                "",
                "",
                "",
                String.valueOf(tExchTradeConfirmationRecord.BuySell.value),
                String.valueOf(tExchTradeConfirmationRecord.Qty.value),
                "",
                String.valueOf(tExchTradeConfirmationRecord.Rate.value),
                "",
                "",
                "",
                "",
                "",
                "",
                String.valueOf(tExchTradeConfirmationRecord.PendingQty.value),
                "",
                "",
                "",
                String.valueOf(tExchTradeConfirmationRecord.ExchangeOrderID.value),
                "",
                "",
                "",
                "",
                "",
                "",
                "",
                Constants.OrderFrom.NATIVE_ANDROID.toString(),
                "50",
                String.valueOf(5),
                Constants.FunctionName.InsLogActivityDetails.toString(),
                "Trade Confirmation");
    }

    // Position Conversion Api hits here
    public static void hitPositionConversionLogsApi(TOrderConversionRecRequest tOrderConversionRecRequest, TTradeReportReplyRecord_IntraDeli placeOrderModel) {
        // Scrip and order fields come from the conversion request, and only the series comes from
        // the trade report record. DisclosedQty, everything from AtMarket through OldOrderQty, and
        // the four fields after ExchOrderId are empty. OrderRequestType is "26" and MessageType is
        // "7".
        InsLogActivityDetails("ExampleBroker",
                DataConstants.USERNAME,
                String.valueOf(DataConstants.USERNAME.length()),
                String.valueOf(tOrderConversionRecRequest.Exch.value),
                String.valueOf(tOrderConversionRecRequest.ExchType.value),
                String.valueOf(tOrderConversionRecRequest.ScripCode.value),
                String.valueOf(tOrderConversionRecRequest.ScripName.value),
                String.valueOf(tOrderConversionRecRequest.ScripNameLength.value),
                String.valueOf(placeOrderModel.summaryModel.series),
                String.valueOf(tOrderConversionRecRequest.InstrType.value),
                String.valueOf(tOrderConversionRecRequest.CPType.value),
                String.valueOf(tOrderConversionRecRequest.ExpiryDate.value),
                String.valueOf(tOrderConversionRecRequest.StrikePrice.value),
                String.valueOf(tOrderConversionRecRequest.CALevel.value),
                String.valueOf(tOrderConversionRecRequest.BuySell.value),
                String.valueOf(tOrderConversionRecRequest.Qty.value),
                "",
                String.valueOf(tOrderConversionRecRequest.Rate.value),
                "",
                "",
                "",
                "",
                "",
                "",
                "",
                "",
                "",
                "",
                String.valueOf(tOrderConversionRecRequest.ExchangeOrderID.value),
                "",
                "",
                "",
                "",
                String.valueOf(tOrderConversionRecRequest.OrderType.value),
                String.valueOf(tOrderConversionRecRequest.ProductType.value),
                DateFormat.getDateTimeInstance().format(new Date()),
                Constants.OrderFrom.NATIVE_ANDROID.toString(),
                "26",
                String.valueOf(7),
                Constants.FunctionName.InsLogActivityDetails.toString(),
                "Position Conversion");
    }

    // Error Details Api hits here
    public static void hitErrorLogsApi(String errorDescription, String origin) {
        // ErrorFrom is the native Android source constant, and the caller's origin appears only in
        // the comment; for example, origin "Login" gives "Error in Login". MessageType is "6".
        InsErrorDetails(
                "ExampleBroker",
                DataConstants.USERNAME,
                DateFormat.getDateTimeInstance().format(new Date()),
                Constants.OrderFrom.NATIVE_ANDROID.toString(),
                errorDescription,
                String.valueOf(6),
                Constants.FunctionName.InsErrorDetails.toString(),
                "Error in " + origin);
    }

    // BSM Detail API hits here
    public static void hitBSMDetailApi() {

        // execute().get() blocks the calling thread until doInBackground returns, so this method
        // waits for the whole GET, each step bounded by the 15 s connect and 10 s read timeouts.
        try {
            new AsyncTask<Void, Void, String>() {
                // Stays null unless the server answers 200; that null is how a failed request
                // reaches onPostExecute.
                StringBuffer response = null;

                @Override
                protected String doInBackground(Void... voids) {
                    try {
                        URL url = new URL(Constants.GET_BSM_DETAILS);
                        HttpURLConnection con = (HttpURLConnection) url.openConnection();
                        con.setRequestMethod("GET");
                        con.setReadTimeout(10000);
                        con.setConnectTimeout(15000);
                        // No body is written; this is a plain GET to Constants.GET_BSM_DETAILS.
                        con.connect();
                        int responseCode = con.getResponseCode();
                        System.out.println("GET Response Code :: " + responseCode);
                        if (responseCode == HttpURLConnection.HTTP_OK) { // success
                            BufferedReader in = new BufferedReader(new InputStreamReader(con.getInputStream()));
                            String inputLine;
                            response = new StringBuffer();
                            // Lines are joined with no separator, so a body of "false" followed by
                            // a newline still reads as "false".
                            while ((inputLine = in.readLine()) != null) {
                                response.append(inputLine);
                            }
                            in.close();
                            // print result
                            System.out.println("GET Response :: " + response.toString());
                        } else {
                            System.out.println("GET request not worked ");
                        }

                    } catch (Exception e) {
                        // After an exception, response is null, or only partly filled if reading
                        // failed midway, and that partial text is still returned.
                        System.out.println("GET Response " + e);
                        e.printStackTrace();
                    }
                    // no body when the request failed
                    return response != null ? response.toString() : null;
                }

                @Override
                protected void onPostExecute(String s) {
                    // Runs on the main thread after doInBackground. A body exactly equal to
                    // "false" ends the whole process with exit status 2; null or any other text,
                    // such as "False" or " false", leaves the app running.
                    super.onPostExecute(s);
                    if ("false".equals(s)) {
                        System.exit(2);
                    }
                }
            }.execute().get();
        } catch (ExecutionException e) {
            // Neither exception stops the app; the method just prints the trace and returns.
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }
}
