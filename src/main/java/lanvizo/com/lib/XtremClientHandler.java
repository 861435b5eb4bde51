/*
 * Runs one Apache MINA TCP client connection and relays its events to a TCPClientProcess. connect
 * builds a fresh NioSocketConnector with this object as handler, blocks until the attempt
 * finishes, and keeps the session. MINA then calls sessionCreated, which stores the session,
 * records the local host name, and reports socketConnected. The send methods write only while
 * connected and remember the latest RequestType or ServiceCaller; processResponse uses that to tag
 * each received byte array. disconnect, exceptionCaught, sessionClosed and sessionIdle all close
 * through closeConnection, whose per-session flag keeps socketDisconnected from being reported
 * twice.
 */
package lanvizo.com.lib;

import android.util.Log;

import java.net.InetSocketAddress;

import lanvizo.com.compressEncr.SimpleEncHtbt;

import org.DataConstants;
import org.Logit;
import org.RequestType;
import org.ServiceCaller;
import org.apache.mina.core.buffer.IoBuffer;
import org.apache.mina.core.future.ConnectFuture;
import org.apache.mina.core.service.IoHandlerAdapter;
import org.apache.mina.core.session.IdleStatus;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.logging.LoggingFilter;
import org.apache.mina.transport.socket.nio.NioSession;
import org.apache.mina.transport.socket.nio.NioSocketConnector;

public class XtremClientHandler extends IoHandlerAdapter {

    private static String TAG="XtremClientHandler";
    /**
     * Rebuilt on each connect call, after disposeConnector has disposed the previous one.
     */
    private NioSocketConnector connector;
    /**
     * Current session, assigned by connect and again by sessionCreated. isConnected treats null as
     * disconnected.
     */
    private IoSession tcpConnector;
    private byte[] cfdBytes = new byte[0];
    private final String className = getClass().getName();
    private final String ClientName;
    private TCPClientProcess cp = null;
    /**
     * When false, sessionIdle returns at once, so no heartbeat is sent and idle sessions are not
     * closed there.
     */
    private boolean isHtBt;
    /**
     * When true, closeConnection suppresses socketDisconnected. Set by disconnect, and cleared by
     * a successful connect(ip, port), by sessionCreated and by exceptionCaught.
     */
    public boolean isManualDisconnected;
    /**
     * Session attribute key. It is set to false in sessionCreated and set to true in closeConnection,
     * so a disconnect is reported at most once per session.
     */
    private final String FIRED_DISCON_EVENT;
    /**
     * Supplies the response code in processResponse. Starts at ITSCONNECTED and is replaced by
     * connect(type, ...) and sendDataITS.
     */
    private RequestType currentType = RequestType.ITSCONNECTED;
    /**
     * Updated by sendDataIQS, and read by processResponse only while currentType is null.
     */
    private ServiceCaller currentTypeIQS = ServiceCaller.CONNECTION;



    /**
     * The flag key is fixed here, so every session this handler sees uses the same attribute name.
     */
    public XtremClientHandler(String clientName, TCPClientProcess tcpClientProcess , boolean isHTBT){
        ClientName = clientName;
        this.isHtBt=isHTBT;
        FIRED_DISCON_EVENT = "eventFired";
        this.cp=tcpClientProcess;
    }

    /**
     * Writes the bytes, wrapped in an IoBuffer, only when connected. A failure is reported to
     * onError and rethrown as RuntimeException, so the public send methods reach their catch and
     * report dataSendingFailed.
     */
    private void sendDataToServer(byte[] msg) {
        try {
            if(isConnected()){
                IoBuffer buffer = IoBuffer.wrap(msg);
                tcpConnector.write(buffer);
                buffer.free();
            }
        } catch (Exception e) {
            Logit.e("Error", e);
            cp.onError("Error in sendData "+getClass().getName()+" data length "+msg.length,null);
            throw new RuntimeException(e);
        }
    }

    /**
     * A null session is a no-op. The socket is closed immediately, discarding pending writes.
     * socketDisconnected(true) is reported unless the disconnect was manual or already reported.
     */
    public void closeConnection(IoSession s, boolean isDisconCallNeed) {
        Logit.e(TAG, "closeConnection1"+(s));
        if (s != null) {
            try {
                // Read before it is set to true, so a second call for the same session, such as
                // sessionClosed after close(true), sees true and reports nothing.
                boolean val =(boolean)s.getAttribute(FIRED_DISCON_EVENT, false);
                Logit.e(TAG, "closeConnection2"+(val));
                s.setAttribute(FIRED_DISCON_EVENT, true);
                s.close(true);
                // Disposes the connector that owns this session, so a later connect must build a
                // new one.
                s.getService().dispose();
                if (!isManualDisconnected && !val) {
                    cp.socketDisconnected(true);
                }

            } catch (Exception e) {
                Logit.e("Error", e);
                cp.onError("Error in OnDisconnect" + className,null);
            }
        }
    }

    /**
     * Blocks the calling thread until the attempt succeeds, fails or reaches the 10-second
     * timeout. On failure getSession throws, the catch reports onError and socketNotAvailable, and
     * the new connector is disposed.
     */
    public void connect(String ip, int port) {
        try {
            // Marks the old session so its close is not reported as a disconnect, then disposes
            // the old connector.
            disposeConnector();
            connector = new NioSocketConnector(8);
            connector.getFilterChain().addLast("logger", new LoggingFilter());
            connector.setHandler(this);
            connector.setConnectTimeoutMillis(10000);
            connector.getSessionConfig().setReadBufferSize(1024);
            // MINA idle times are in seconds, so 60 * 60 = 3600. With heartbeats on, three idle
            // periods without reads close the session after about 3 hours.
            connector.getSessionConfig().setIdleTime(IdleStatus.READER_IDLE, 60 * 60);
            ConnectFuture connFuture = connector.connect(new InetSocketAddress(ip, port));
            connFuture.awaitUninterruptibly();
            tcpConnector = connFuture.getSession();
            Logit.e(TAG,"exce session "+connFuture.getSession());
            // Reached only after a session exists, so a failed attempt leaves the manual flag
            // unchanged.
            isManualDisconnected = false;

        } catch (Exception e) {
            Logit.e("Error", e);
            cp.onError("Some error occurred while connecting to server." ,e);
            disposeConnector();
            cp.socketNotAvailable();
        }
    }

    /**
     * Like connect(ip, port), but it records type for processResponse, reports the call through
     * onError, sets no explicit connect timeout and does not clear isManualDisconnected.
     */
    public void connect(RequestType type,String ip, int port) {
        try {
            this.currentType=type;
            cp.onError(ClientName +" Connect method called",null);
            disposeConnector();
            connector = new NioSocketConnector(8);
            connector.getFilterChain().addLast("logger", new LoggingFilter());
            connector.setHandler(this);
            connector.getSessionConfig().setReadBufferSize(1024);
            // With heartbeats on, a heartbeat goes out after 15 s and again after 30 s without
            // reads, and the session is closed at 45 s.
            connector.getSessionConfig().setIdleTime(IdleStatus.READER_IDLE, 15);
            ConnectFuture connFuture = connector.connect(new InetSocketAddress(ip, port));
            connFuture.awaitUninterruptibly();
            tcpConnector = connFuture.getSession();
        } catch (Exception e) {
            Logit.e("Error",e);
            cp.onError("Error in connectServer ",null);
            disposeConnector();
            cp.socketNotAvailable();
        }
    }
    private void disposeConnector() {
        if (tcpConnector != null) {
            // Setting the flag first makes closeConnection treat this session's close as already
            // reported.
            tcpConnector.setAttribute(FIRED_DISCON_EVENT, true);
        }
        if (connector != null) {
            connector.dispose();
        }
    }

    public void createLog(IoSession session, String log){
        cp.createLog(log);
    }


    /**
     * true suppresses socketDisconnected. false lets closeConnection report it with
     * retryConnection true, unless this session's disconnect was already reported.
     */
    public void disconnect(boolean isManualDisconnect) {
        System.out.println("disconnect");
        try {
            this.isManualDisconnected =isManualDisconnect;
            closeConnection(tcpConnector, true);
        } catch (Exception e) {
            Logit.e("Error",e);
            cp.onError("Error in disconnectServer "+getClass().getName() ,null);
        }
    }

    @Override
    public void exceptionCaught(IoSession s, Throwable cause) {
        Logit.e(TAG, "closeConnection exceptionCaught "+(s));
        android.util.Log.e(TAG, s+ ", "+cause);
        isManualDisconnected = false;
        closeConnection(s, true);
    }

    public boolean isConnected() {
        if(tcpConnector==null){
            return false;
        }else if(tcpConnector.isConnected()){
            return true;
        }else{
            return false;
        }
    }

    @Override
    public void messageReceived(IoSession session, Object message) {
        Log.e("messageReceived",message.toString());
        try {
                if (message instanceof IoBuffer) {
                    IoBuffer readFuture = (IoBuffer) message;
                    byte[] array = new byte[readFuture.remaining()];
                    readFuture.get(array);
                    processResponse(array);
                    readFuture.free();
                }
        }catch (Exception e){
            android.util.Log.e("Error",e.getMessage());
            cp.onError("Error in messageReceived "+getClass().getName(),null);
        }
    }

    @Override
    public void messageSent(IoSession session, Object message) {
        try {
            if (message instanceof IoBuffer) {
                IoBuffer msg = (IoBuffer) message;
                byte[] data = new byte[msg.remaining()];
                msg.get(data);
                cp.dataSent(data);
                msg.free();
            }
        } catch (Exception e) {
            Logit.e("Error", e);
            cp.onError("Error in messageSent "+getClass().getName(),null);
        }
    }

    /**
     * Pass-through to the listener; the session argument is ignored.
     */
    public void onDataReceived(IoSession session, byte[] data, int responseId) {
        cp.onDataReceived(data,responseId);
    }

    public void onError(String error, Exception e) {
        cp.onError(error,e);
    }

    /**
     * When not connected, the data is dropped with no callback at all. Heartbeats from sessionIdle
     * are sent through here.
     */
    public void sendData(byte[] data) {
        try {
            if(isConnected()) {
                sendDataToServer(data);
                cp.dataSent(data);
            }
        } catch (Exception e) {
            Logit.e("Error",e);
            cp.onError("Error in sendData: " + className + "data length: " + data.length, null);
            cp.dataSendingFailed(data);
        }
    }

    /**
     * Records callerIQS even when nothing is sent.
     */
    public void sendDataIQS(byte[] data,ServiceCaller callerIQS) {
        this.currentTypeIQS=callerIQS;
        try {
            if(isConnected()) {
                sendDataToServer(data);
                cp.dataSent(data);
            }
        } catch (Exception e) {
            Logit.e("Error", e);
            cp.onError("Error in sendData: "+className+"data length: "+data.length ,null);
            cp.dataSendingFailed(data);
        }

    }

    /**
     * Records requestType before writing, so the next received data is tagged with its value.
     */
    public void sendDataITS(byte[] data,RequestType requestType) {
        this.currentType=requestType;
        try {
            if (isConnected()) {
                sendDataToServer(data);
                cp.dataSent(data);
            }
        } catch (Exception e) {
            Logit.e("Error", e);
            cp.onError("Error in sendData: " + className + "data length: " + data.length, null);
            cp.dataSendingFailed(data);
        }
    }


    @Override
    public void sessionClosed(IoSession s) {
        Logit.e(TAG, "closeConnection sessionClosed "+(s));
        android.util.Log.e(TAG, s + " ");
        closeConnection(s, true);
    }

    @Override
    public void sessionCreated(IoSession session) {
        try {
            if(isManualDisconnected){
                isManualDisconnected=false;
            }
            tcpConnector=session;
            // The casts expect a NIO session with an InetSocketAddress local address. Any failure
            // here is only reported to onError, and socketConnected is then skipped.
            DataConstants.DEVICE_IP=((InetSocketAddress) ((NioSession) session).getLocalAddress()).getHostName();
            session.setAttribute(FIRED_DISCON_EVENT, false);
            cp.socketConnected();
        } catch (Exception e) {
            Logit.e("Error", e);
            cp.onError("Error in "+className,null);
        }
    }

    @Override
    public void sessionIdle(IoSession session, IdleStatus status) {
        Logit.e(TAG, "closeConnection sessionIdle "+(session)+", "+status);
        android.util.Log.e(TAG, session + ", " + status);
        try {
            if(!isHtBt){
                return;
            }
            if (session.getIdleCount(status) >= 3) {
                closeConnection(session, true);
            } else {
                SimpleEncHtbt encHtbt=new SimpleEncHtbt();
                sendData(encHtbt.getHtBtByte());
            }
        } catch (Exception e) {
            Logit.e("Error", e);
            cp.onError("Error in "+getClass().getName(),null);
        }
    }

    public void setIsHtBt(boolean isHtBt){
        this.isHtBt=isHtBt;
    }

    @Override
    public void sessionOpened(IoSession session) {
    }

    /**
     * currentType takes precedence. currentTypeIQS is used only when currentType is null, which
     * happens only if null was passed to connect or sendDataITS. When both are null, the data is
     * dropped.
     */
    private void processResponse(byte[] buffer) {
        if(currentType!=null){
            cp.onDataReceived(buffer,currentType.value);
        }else if(currentTypeIQS!=null){
            cp.onDataReceived(buffer,currentTypeIQS.value);
        }
    }
}
