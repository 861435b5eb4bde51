// Stand-in for MPAndroidChart's YAxis (library not served): keeps the range settings.
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {
    public enum AxisDependency { LEFT, RIGHT }

    /**
     * Only stored here, and nothing reads them. In MPAndroidChart these values set the drawn axis
     * range.
     */
    private float max = Float.NaN, min = Float.NaN;
    private boolean startAtZero = true, limitLinesBehindData;

    public void setAxisMaxValue(float max) { this.max = max; }

    public void setAxisMinValue(float min) { this.min = min; }

    public void setStartAtZero(boolean startAtZero) { this.startAtZero = startAtZero; }

    public void setDrawLimitLinesBehindData(boolean enabled) { limitLinesBehindData = enabled; }
}
