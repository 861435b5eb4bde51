// Stand-in for MPAndroidChart's CombinedData (library not served): x labels plus the line data.
package com.github.mikephil.charting.data;

import java.util.List;

public class CombinedData {
    private final List<String> xVals;
    private LineData lineData;

    public CombinedData(List<String> xVals) { this.xVals = xVals; }

    public List<String> getXVals() { return xVals; }

    public void setData(LineData data) { lineData = data; }

    public LineData getLineData() { return lineData; }
}
