/*
 * Single callback that hands an untyped search response to its listener.
 */
package com.obriria.tradejini.delegates;

public interface ListenerSearch {

    void receivedCallback(Object response);

}
