// Part of the replacement servers: a TCP server on loopback that serves each connection on its own thread.
package replacement;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class LoopbackServer {
    private final ServerSocket server;
    private final List<Socket> connections = new CopyOnWriteArrayList<>();

    protected LoopbackServer(int port) throws Exception {
        server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
    }

    /** Starts accepting; subclasses call it once their state is loaded. */
    protected void start(final String name) {
        Thread t = new Thread(() -> {
            while (!server.isClosed()) {
                try {
                    final Socket so = server.accept();
                    connections.add(so);
                    Thread c = new Thread(() -> serve(so), name + "-" + so.getPort());
                    c.setDaemon(true);
                    c.start();
                } catch (Exception e) {
                    if (!server.isClosed()) e.printStackTrace();
                }
            }
        }, name + "-accept");
        t.setDaemon(true);
        t.start();
    }

    protected abstract void serve(Socket so);

    public int getPort() {
        return server.getLocalPort();
    }

    /** Stops accepting and drops the open connections, as a server that stops does. */
    public void close() throws Exception {
        server.close();
        for (Socket so : connections) so.close();
    }
}
