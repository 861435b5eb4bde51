/*
 * AsyncTask that replaces SocketConstants.connectITS on a worker thread with a new ConnectITS,
 * registers the Context as its ITS response listener and connects to the configured address.
 * Results come through that listener; the task itself returns an empty string.
 */
package lanvizo.com.Connection;

import ITS.ITSResponseListener;

import android.content.Context;
import android.os.AsyncTask;

import lanvizo.com.Constants.SocketConstants;

import org.Constants;

public class ConnectToITSServer extends AsyncTask<Object, Void, String> {

    /**
     * The address is read from Constants when the task object is created.
     */
    String ITSIP = Constants.ITS_IP;
    int ITSPort = Constants.ITS_PORT;

    private Context m_context;
    private ConnectionProcess process;
    boolean isManualyConnected;


    public ConnectToITSServer(Context m_context,boolean isManualyConnected) {
        this.m_context = m_context;
        this.isManualyConnected = isManualyConnected;
    }

    private void connectToITS() {
        try {
            SocketConstants.connectITS = new ConnectITS(isManualyConnected);
            // m_context must implement ITSResponseListener; a failed cast is caught and printed,
            // leaving the new ConnectITS created but unconnected.
            SocketConstants.connectITS.getITSClient().setResponseListener((ITSResponseListener) m_context);
            SocketConstants.connectITS.Connect(ITSIP, ITSPort);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    protected String onBackground(Object... args) {
        try {
            connectToITS();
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
