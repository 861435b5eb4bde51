/*
 * Reports a connection attempt's outcome: connected, or server unavailable.
 */
package lanvizo.com.Connection;

public interface ConnectionProcess {
    void connected();
    void serverNotAvailable();
}
