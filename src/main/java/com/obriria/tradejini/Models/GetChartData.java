/*
 * Wraps one ChartData in field d, null until setD is called.
 */
package com.obriria.tradejini.Models;

public class GetChartData {
    private ChartData d;

    public ChartData getD() {
        return d;
    }

    public void setD(ChartData d) {
        this.d = d;
    }
}
