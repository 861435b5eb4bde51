package lanvizo.com.lib;

/**
 * Callback contract through which a TCP client reports connection state, sent and received data,
 * errors and log text.
 */
public interface TCPClientProcess {
    void socketConnected();
    void socketNotAvailable();
    void onDataReceived(byte[] data, int requestType);
    void onError(String error, Exception e);
    void dataSent(byte[] requestType);
    void socketDisconnected(boolean retryConnection);
    void createLog(String data);
    void dataSendingFailed(byte[] requestType);
}
