/*
 * Wraps a socket handler for the IQS feed around a shared IQSClient that builds request bytes and
 * parses replies. Each request method asks the IQSClient for a byte array, and send() writes it on
 * a new thread through the handler, tagged with a ServiceCaller. Incoming bytes go back to
 * IQSClient.processReply. Connect, disconnect and error events update DataConstants flags and are
 * forwarded to the client's response listener. Both iqsClient and client are static, so every
 * instance shares one client and one handler.
 */
package lanvizo.com.Connection;

import IQS.ExchInfoModel;
import IQS.IQSClient;

import java.util.ArrayList;

import lanvizo.com.lib.TCPClientProcess;
import lanvizo.com.lib.XtremClientHandler;

import org.DataConstants;
import org.LogUtils;
import org.Logit;
import org.ServiceCaller;

public class ConnectIQS implements TCPClientProcess {


    /**
     * Last manual-disconnect flag given to the constructor or to disconnect; it is passed on to
     * the handler.
     */
    public boolean isManualDisconnected = false;
    /**
     * Holds the last request built; each send() call captures its own reference, so a later
     * overwrite doesn't affect a send already started.
     */
    byte[] byteArr;
    /**
     * Static, so it outlives instances: a new ConnectIQS reuses it unless the manual flag clears
     * it first.
     */
    public static IQSClient iqsClient;
    public static XtremClientHandler client;
    public ServiceCaller mRequestType;
    private boolean isConnecting = false;


    public ConnectIQS(final boolean isManualDisconnected) {
        this.isManualDisconnected = isManualDisconnected;
        // A manual disconnect discards the shared IQSClient so that a fresh one is built below
        // instead of reusing the old instance.
        if (isManualDisconnected)
            if (null != iqsClient)
                iqsClient = null;
        try {
            if (iqsClient == null)
                iqsClient = new IQSClient();
            // A new handler is created on every construction, replacing the static one for all
            // instances, with this object as its event receiver.
            client = new XtremClientHandler("TestClient", this, true);
        } catch (Exception e) {
            onError("Error in creating object:" + getClass().getName(), e);
        }
    }

    /**
     * Runs on a fresh thread so the caller never blocks on socket I/O; null or empty arrays and a
     * missing handler are dropped silently, though mRequestType is still updated.
     */
    public void send(final byte[] bArr, final ServiceCaller type) {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                mRequestType = type;
                // Reads the static handler once into a local, so a disconnect that nulls the field
                // between the check and the call can't cause a null dereference.
                XtremClientHandler handler = client;
                if (handler != null && bArr != null && bArr.length > 0)
                    handler.sendDataIQS(bArr, type);
            }
        });
        thread.start();
    }

    @Override
    public void createLog(String log) {
        Logit.e("createLog", "");
    }

    @Override
    public void dataSendingFailed(byte[] byteData) {
        Logit.e("dataSendingFailed", "");
    }

    @Override
    public void dataSent(byte[] byteData) {
        Logit.e("dataSent", "");
    }

    @Override
    public void onDataReceived(byte[] byteData, int iLength) {
        // Passes the whole received array to the IQSClient for parsing; iLength is not used.
        iqsClient.processReply(byteData);
    }

    @Override
    public void onError(String strMessage, Exception e) {
        Logit.e("onError", "");
        // Only errors that carry an exception reach the listener, reported as a CONNECTION error;
        // message-only calls are just logged.
        if (e != null) {
            if (iqsClient.getResponseListerner() != null)
                iqsClient.getResponseListerner().onErrorResponse(strMessage, ServiceCaller.CONNECTION);

        }
    }


    @Override
    public void socketConnected() {
        // Clears the global flag before notifying, so listeners that read DataConstants see the
        // connected state.
        DataConstants.isIQSDisconnected = false;
        if (null != iqsClient.getResponseListerner())
            iqsClient.getResponseListerner().onSuccessResponse("", ServiceCaller.CONNECTION);
    }

    @Override
    public void socketDisconnected(boolean isManually) {
        // The flag and the log line are set for any disconnect, but the listener hears only a
        // manual one, receiving "true" as the response text with DISCONNECTED.
        DataConstants.isIQSDisconnected = true;
        LogUtils.saveLogs("IQS Disconnected by user "+DataConstants.USERNAME);
        if (null != iqsClient)
            if (isManually) {
                if (null != iqsClient.getResponseListerner())
                    iqsClient.getResponseListerner().onSuccessResponse("" + isManually, ServiceCaller.DISCONNECTED);

            }
    }


    @Override
    public void socketNotAvailable() {
        Logit.e("socketNotAvailable", "");
    }

    /**
     * Rebuilds the client and the handler only when the shared client is null; an existing client
     * is returned without touching the handler.
     */
    public IQSClient getIQSClient() {
        if (iqsClient == null) {
            iqsClient = new IQSClient();
            client = new XtremClientHandler("TestClient", this, true);
        }
        return iqsClient;
    }

    /**
     * Needs a live handler: disconnect nulls client, so create a new ConnectIQS before
     * reconnecting.
     */
    public void Connect(final String IP, final int Port) {
        client.connect(IP, Port);
    }

    public void getMarketSummary(String exch, String exType, String prod, int position) {
        // Request bytes are built on the calling thread; only the write happens asynchronously.
        byteArr = iqsClient.requestMarketSummaryRecord(exch, exType, prod, position);
        send(byteArr, ServiceCaller.MARKET_SUMMARY);
    }

    public void requestMarketSummaryDetails(int position, int count, int allowSegBse, int allowLimit, int allowSegNse, int priceUpDwnLimit) {
        byteArr = iqsClient.requestMarketSummaryDetails(position, count, allowSegBse, allowLimit, allowSegNse, priceUpDwnLimit);
        send(byteArr, ServiceCaller.ALLOW_NSEBSE);
    }

    public void requestScripRecord(String exch, String exType, String prod, String exInst) {
        byte[] request = iqsClient.requestScripRecord(exch, exType, prod, exInst);
        send(request, ServiceCaller.SCRIP_DETAIL_PAGE);
    }

    public void requestScripRecord(final ExchInfoModel model) {
        // Maps the model onto requestScripRecord's four arguments as exchange, exchange code, a
        // fixed product "1" and the model's exType; send() then starts a second thread.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                byte[] request = iqsClient.requestScripRecord(model.getExch(), "" + model.getExchCode(), "1", model.getExType());
                send(request, ServiceCaller.SCRIP_DETAIL_PAGE);
            }
        });
        thread.start();
    }

    public void requestScripRecords(final ArrayList<ExchInfoModel> exchInfoModels) {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // One request and one send thread per model; any exception stops the loop,
                    // skipping the remaining models, and is only logged.
                    for (int i = 0; i < exchInfoModels.size(); i++) {
                        byte[] request = iqsClient.requestScripRecord(exchInfoModels.get(i).getExch(), "" + exchInfoModels.get(i).getExchCode(), "1", exchInfoModels.get(i).getExType());
                        send(request, ServiceCaller.SCRIP_DETAIL_PAGE);
                    }
                } catch (Exception e) {
                    Logit.e("Error", e);
                }
            }
        });
        thread.start();
    }


    public void requestRemoveScrip(String exch, String exType, String prod) {
        try {
            byteArr = iqsClient.requestRemoveScrip(exch, exType, prod);
            send(byteArr, ServiceCaller.REMOVE_SCRIP_RECORD);
        } catch (Exception e) {
            Logit.e("Error", e);
        }
    }

    public void requestRemoveScrips(ArrayList<ExchInfoModel> exchInfoModels) {
        try {
            for (int i = 0; i < exchInfoModels.size(); i++) {
                // Removal uses the same mapping as subscribing: the exchange code goes in the
                // exType slot and the model's exType in the product slot.
                byteArr = iqsClient.requestRemoveScrip(exchInfoModels.get(i).getExch(), "" + exchInfoModels.get(i).getExchCode(), exchInfoModels.get(i).getExType());
                send(byteArr, ServiceCaller.REMOVE_SCRIP_RECORD);
            }
        } catch (Exception e) {
            Logit.e("Error", e);
        }
    }

    public void requestChartScrip(String exch, String scripCode) {
        // Drops chart data from any previous scrip before the new intraday history request goes
        // out.
        if (null != DataConstants.CHART_IQS)
            DataConstants.CHART_IQS.clear();
        byteArr = iqsClient.requestScripIntraDayHistoryVolRecord(exch, scripCode);
        send(byteArr, ServiceCaller.SCRIP_CHART_DATA);

    }

    public void requestBidOfferRecord(String exch, String scripCode) {
        try {
            byteArr = iqsClient.requestBidOfferRecord(exch, scripCode);
            // Bid/offer requests are tagged SCRIP_DETAIL_PAGE, the same caller used for scrip
            // records.
            send(byteArr, ServiceCaller.SCRIP_DETAIL_PAGE);
        } catch (Exception e) {
            Logit.e("Error", e);
        }
    }

    /**
     * Does nothing when no handler exists. Otherwise it closes the handler, drops the shared
     * buffer and nulls the static handler, after which isConnected reports false; the IQSClient
     * itself is kept.
     */
    public void disconnect(final boolean isManualDisconnected) {
        if (client != null) {
            this.isManualDisconnected = isManualDisconnected;
            client.disconnect(this.isManualDisconnected);
            DataConstants.IQSBuff = null;
            client = null;
        }
    }

    /**
     * False whenever there is no handler, for example after disconnect.
     */
    public boolean isConnected() {
        if (client != null) {
            return client.isConnected();
        }
        return false;
    }
}
