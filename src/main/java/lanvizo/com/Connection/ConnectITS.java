/*
 * Handles the ITS trading server in the same way as the IQS connection. Request methods have the
 * static ITSClient build bytes, send() writes them on a new thread through this instance's handler
 * with a RequestType tag, and replies go back to ITSClient.processReply. Socket events set
 * DataConstants.isITSDisconnected and are forwarded to the client's response listener. Unlike the
 * IQS side, the handler here is an instance field, so each ConnectITS owns its own socket while
 * the ITSClient stays shared. Modify, cancel and position-conversion requests also write a log
 * line with the user name and channel.
 */
package lanvizo.com.Connection;

import ITS.ITSClient;
import ITS.LoginModel;
import ITS.StockSummaryModel;
import ITS.TDerivOrderPlaceRequestRecord;
import ITS.TEquityOrderPlaceRequestRecord_IntraDeli;

import lanvizo.com.lib.TCPClientProcess;
import lanvizo.com.lib.XtremClientHandler;

import org.DataConstants;
import org.LogUtils;
import org.RequestType;

public class ConnectITS implements TCPClientProcess {

    /**
     * Set by the constructor, updated by disconnect, and passed on to the handler.
     */
    public boolean isManualDisconnected;
    byte[] byteArr;
    /**
     * Shared across instances; the constructor replaces it only on a manual disconnect.
     */
    public static ITSClient itsClient;
    /**
     * Per-instance socket handler; disconnect nulls it, which hasHandler and isConnected then
     * report.
     */
    public XtremClientHandler client;
    /**
     * Tag of the last request handed to send(), set even when nothing is actually sent.
     */
    public RequestType mRequestType;

    public ConnectITS(boolean IsManualDisconnected) {
        this.isManualDisconnected = IsManualDisconnected;
        try {
            // A manual disconnect forces a new ITSClient; otherwise the client from a previous
            // session is reused.
            if (isManualDisconnected)
                if (null != itsClient) {
                    itsClient = null;
                }

            if (itsClient == null) {
                itsClient = new ITSClient();
            }
            // Registers this object as the handler's event receiver.
            client = new XtremClientHandler("TestClient", this, true);
        } catch (Exception e) {
            onError("Error in creating object:" + getClass().getName(), e);
        }
    }

    /**
     * True until disconnect nulls the handler; callers use it to check whether Connect can be
     * called.
     */
    public boolean hasHandler() {
        return client != null;
    }

    /**
     * Runs on a new thread so the caller never blocks on the socket; null or empty arrays are
     * dropped, and nothing is sent without a handler.
     */
    public void send(final byte[] bArr, final RequestType type) {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                mRequestType = type;
                // The local copy guards against disconnect nulling the field between the null
                // check and the write.
                XtremClientHandler handler = client;
                if (handler != null && bArr != null && bArr.length > 0)
                    handler.sendDataITS(bArr, type);
            }
        });
        thread.start();
    }

    @Override
    public void createLog(String s) {

    }

    @Override
    public void dataSent(byte[] byteData) {

    }

    @Override
    public void dataSendingFailed(byte[] byteData) {

    }

    public void Connect(String IP, int Port) {
        // Throws if disconnect has already nulled the handler; check hasHandler or create a new
        // ConnectITS first.
        client.connect(IP, Port);

    }

    @Override
    public void onDataReceived(byte[] byteData, int iLength) {
        // Replies that arrive after the shared client was cleared are ignored instead of
        // dereferencing null; iLength is not used.
        if (itsClient != null)
            itsClient.processReply(byteData);
    }

    @Override
    public void onError(String strMessage, Exception e) {
        // Only errors that carry an exception reach the listener, and all of them are reported
        // under ITSCONNECTED.
        if (e != null) {
            if (itsClient.getResponseListerner() != null)
                itsClient.getResponseListerner().onErrorReceived(strMessage, RequestType.ITSCONNECTED);
        }
    }

    @Override
    public void socketConnected() {
        // The flag is cleared before the listener runs, so the listener can rely on DataConstants
        // showing connected.
        DataConstants.isITSDisconnected = false;
        if (itsClient.getResponseListerner() != null)
            itsClient.getResponseListerner().onResponseReceieved("", RequestType.ITSCONNECTED);
    }

    @Override
    public void socketDisconnected(boolean isManually) {
        // Every disconnect, manual or not, sets the flag, writes a log line and reaches the
        // listener with "true" or "false" as the response text.
        DataConstants.isITSDisconnected = true;
        LogUtils.saveLogs("ITS Disconnected by user "+DataConstants.USERNAME);
        if (itsClient.getResponseListerner() != null) {
            if (itsClient.getResponseListerner() != null)
                itsClient.getResponseListerner().onResponseReceieved("" + isManually, RequestType.DISCONNECTED);
        }
    }

    @Override
    public void socketNotAvailable() {

    }

    //Requests
    public void onLoginRequest(LoginModel loginModel, String channelNo) {
        // The ITSClient builds the bytes on the caller's thread, then send() writes them
        // asynchronously; byteArr just keeps the latest array.
        byteArr = itsClient.createLoginRequest(loginModel, channelNo);
        send(byteArr, RequestType.LOGIN_REQUEST);
    }

    public void createChangePassRequest(LoginModel loginModel, String channelNo) {
        byteArr = itsClient.createChangePassRequest(loginModel, channelNo);
        send(byteArr, RequestType.CHANGE_PASSWORD_REQUEST);
    }
    public void createHoldingReportRequest(String channelNo) {
        byteArr = itsClient.createHoldingReportRequest(channelNo);
        send(byteArr, RequestType.HOLDING_COLTRL_REPORT_REQ);
    }

    public void createHoldingPriceReportRequest(String channelNo) {
        byteArr = itsClient.createHoldingPriceReportRequest(channelNo);
        send(byteArr, RequestType.HOLDING_PRICE_REPORT_REQ);
    }

    public void createTradeReportRequest(String channelNo) {
        byteArr = itsClient.createTradeReportRequest(channelNo);
        send(byteArr, RequestType.TRADE_REPORT_REQ);
    }

    public void createMarginReportRequest(String channelNo) {
        byteArr = itsClient.createMarginReportRequest(channelNo);
        send(byteArr, RequestType.MARGIN_REPORT_REQ);
    }

    public void createOrderReportRequest(String channelNo) {
        byteArr = itsClient.createOrderReportRequest(channelNo);
        send(byteArr, RequestType.ORDER_REPORT_REQ);
    }

    public void createOrderReportWithRejectRequest(String channelNo) {
        byteArr = itsClient.createOrderReportWithRejectRequest(channelNo);
        send(byteArr, RequestType.ORDER_REPORT_WITH_REJECT_REQ);
    }

    /**
     * Equity intraday and delivery orders are tagged PLACE_ORDER_REQUEST_INTRA_DELI; derivative
     * orders below use PLACE_ORDER_REQUEST.
     */
    public void createPlaceOrderRequest(TEquityOrderPlaceRequestRecord_IntraDeli record, String channelNo) {
        byteArr = itsClient.createPlaceOrderRequest(record, channelNo);
        send(byteArr, RequestType.PLACE_ORDER_REQUEST_INTRA_DELI);
    }

    /**
     * Derivative orders combine the order record and a StockSummaryModel into one request.
     */
    public void createPlaceOrderRequest_FNO(TDerivOrderPlaceRequestRecord orderPlaceRequestRecord, StockSummaryModel orderRequestRecord, String channelNo) {
        byteArr = itsClient.createPlaceOrderRequest_FNO(orderPlaceRequestRecord, orderRequestRecord, channelNo);
        send(byteArr, RequestType.PLACE_ORDER_REQUEST);
    }

    public void createBannedScripsRequest(String channelNo) {
        byteArr = itsClient.createBannedScripsRequest(channelNo);
        send(byteArr, RequestType.BANNED_SCREPTS);
    }

    public void createScripMarginsRequest(String exch, String exType, String prod) {
        byteArr = itsClient.createScripMarginsRequest(exch, exType, prod);
        send(byteArr, RequestType.SCRIP_MARGIN_REQ);
    }

    /**
     * Takes bytes the caller has already encoded instead of building them here; channelNo is used
     * only in the log line.
     */
    public void createPositionConversionRequest(byte[] byteArr, String channelNo) {
        LogUtils.saveLogs("ORDER_POS_CONVERSION_REQ by User "+DataConstants.USERNAME+" - "+channelNo);
        send(byteArr, RequestType.ORDER_POS_CONVERSION_REQ);
    }

    /**
     * Like conversion, the caller supplies the encoded bytes, and the log line is written before
     * the send thread starts.
     */
    public void modifyOrder(byte[] byteArr, String channelNo) {
        LogUtils.saveLogs("MODIFY_ORDER_REQUEST by User "+DataConstants.USERNAME+" - "+channelNo);
        send(byteArr, RequestType.MODIFY_ORDER_REQUEST);
    }

    public void cancelOrder(byte[] byteArr, String channelNo) {
        LogUtils.saveLogs("CANCEL_ORDER_REQUEST by User "+DataConstants.USERNAME+" - "+channelNo);
        send(byteArr, RequestType.CANCEL_ORDER_REQUEST);
    }

    public void createAllowedSegRequest(String channelNo) {
        byteArr = itsClient.createRequestForAllowedSeg(channelNo);
        send(byteArr, RequestType.ALLOWED_SEG);
    }

    public void createScripInfoRecordRequest(String exch, String exType, String prod) {

        byteArr = itsClient.createScripInfoRecordRequest(exch, exType, prod);
        send(byteArr, RequestType.SCRIP_INFO_RECORD_REQ);
    }

    public void createSegMarginReportRequest(int actionType, String channelNo) {
        // actionType is passed to the ITSClient unchanged.
        byteArr = itsClient.createSegMarginReportRequest(actionType, channelNo);
        send(byteArr, RequestType.SEG_MARGIN_REPORT);
    }

    /**
     * Rebuilds the client and the handler only when the shared ITSClient is null; when a client
     * exists, the handler is left as it is, even if it is null.
     */
    public ITSClient getITSClient() {
        if (itsClient == null) {
            itsClient = new ITSClient();
            client = new XtremClientHandler("TestClient", this, true);
        }
        return itsClient;
    }

    /**
     * Does nothing without a handler. Otherwise it closes the handler, nulls it and clears the
     * shared ITS buffer, keeping the ITSClient for reuse.
     */
    public void disconnect(final boolean isManualDisconnected) {
        if (client != null) {
            this.isManualDisconnected = isManualDisconnected;
            client.disconnect(this.isManualDisconnected);
            client = null;
            DataConstants.ITSBuff = null;
        }
    }

    /**
     * False whenever there is no handler.
     */
    public boolean isConnected() {
        if (client != null) {
            return client.isConnected();
        }
        return false;
    }
}
