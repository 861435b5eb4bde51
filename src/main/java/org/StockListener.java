/*
 * Callback contract that tags each success or error with its ServiceCaller.
 */
package org;

public interface StockListener {
 
    void onErrorResponse(Object errorResponse, ServiceCaller caller);

    void onSuccessResponse(Object response, ServiceCaller caller);
}
