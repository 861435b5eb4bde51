/*
 * Wraps one D1 in field d, null until setD is called.
 */
package com.obriria.tradejini.Models;

public class GetStockDetail {
    private D1 d;

    public D1 getD() {
        return d;
    }

    public void setD(D1 d) {
        this.d = d;
    }
}
