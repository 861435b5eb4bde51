/*
 * Display strings for four connection states, shared as interface constants.
 */
package org;

public interface ConnectionState {
    String DISCONNECTED = "Disconnected";
    String CONNECTED = "Connected";
    String CONNECTING = "Connecting";
    String RECONNECTING = "Reconnecting";
}
