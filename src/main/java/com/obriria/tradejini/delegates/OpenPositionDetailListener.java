/*
 * Open-position row callbacks: expand by position, or square off an OrderModel with a cancel flag.
 */
package com.obriria.tradejini.delegates;

import org.OrderModel;

public interface OpenPositionDetailListener {
    void onExpand(int position);
    void onSquareOff(OrderModel orderModel, boolean isCancel);
}
