// Stand-in for MPAndroidChart's CombinedChart (library not served): a plain View keeping its data and axes; no renderer.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.CombinedData;

/**
 * Unlike MPAndroidChart, whose CombinedChart is a ViewGroup that draws its data, this stub is a
 * plain View that only stores settings and draws nothing.
 */
public class CombinedChart extends View {
    private final XAxis xAxis = new XAxis();
    private final YAxis left = new YAxis(), right = new YAxis();
    private CombinedData data;
    private String description = "", noDataText = "";
    private boolean drawGridBackground = true, pinchZoom = true;

    public CombinedChart(Context context) { super(context); }

    public CombinedChart(Context context, AttributeSet attrs) { super(context, attrs); }

    public XAxis getXAxis() { return xAxis; }

    public YAxis getAxisLeft() { return left; }

    public YAxis getAxisRight() { return right; }

    public void setData(CombinedData data) { this.data = data; invalidate(); }

    public CombinedData getData() { return data; }

    public void setDescription(String description) { this.description = description; }

    public void setNoDataText(String text) { noDataText = text; }

    public void setDrawGridBackground(boolean enabled) { drawGridBackground = enabled; }

    public void setPinchZoom(boolean enabled) { pinchZoom = enabled; }
}
