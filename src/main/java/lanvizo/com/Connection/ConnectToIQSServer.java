/*
 * AsyncTask that builds a new ConnectIQS on a worker thread, registers the given Context as its
 * IQS response listener and connects to the configured IQS address. The new object replaces
 * SocketConstants.connectIQS. Connection results arrive through the listener, not through the
 * task's empty result.
 */
package lanvizo.com.Connection;

import IQS.IQSResponseListener;

import android.content.Context;
import android.os.AsyncTask;

import lanvizo.com.Constants.SocketConstants;

import org.Constants;

public class ConnectToIQSServer extends AsyncTask<Object, Void, String> {

    String IQSIP = Constants.IQS_IP;
    int IQSPORT = Constants.IQS_PORT;

    private Context m_context;
    private ConnectionProcess process;
    boolean isManualyConnected;


    public ConnectToIQSServer(Context m_context, ConnectionProcess process , boolean isManualyConnected) {
        this.m_context = m_context;
        this.process = process;
        this.isManualyConnected = isManualyConnected;
    }


    private void connectToIQS() {
        try {
            SocketConstants.connectIQS = new ConnectIQS(isManualyConnected);
            // m_context must implement IQSResponseListener; if it does not, the ClassCastException
            // is caught and printed and no connection is attempted.
            SocketConstants.connectIQS.getIQSClient().setResponseListener((IQSResponseListener) m_context);
            SocketConstants.connectIQS.Connect(IQSIP, IQSPORT);
            // Cleared on the shared client for each new connection, after Connect has been issued.
            SocketConstants.connectIQS.getIQSClient().allowNseBse = false;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    protected String onBackground(Object... args) {
        try {
            connectToIQS();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    protected void process(String result) {
        super.onPostExecute(result);
    }

    @Override
    protected String doInBackground(Object[] params) {
        return onBackground(params);
    }

    @Override
    protected void onPostExecute(String result) {
        process(result);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }
}
