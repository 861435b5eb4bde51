/*
 * Order row callbacks: expand the row at a position, or modify its OrderModel.
 */
package com.obriria.tradejini.delegates;

import org.OrderModel;

public interface OrderItemListener {
    void onExpand(int position);
    void onModify(OrderModel orderModel);
}
