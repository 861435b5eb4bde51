/*
 * Wraps a single D, reachable both as public field d and through getD/setD.
 */
package com.obriria.tradejini.Models;

public class CheckLogin {
    public D d;

    public D getD() {
        return d;
    }

    public void setD(D d) {
        this.d = d;
    }
}
