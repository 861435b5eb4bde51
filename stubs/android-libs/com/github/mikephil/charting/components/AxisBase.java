// Stand-in for MPAndroidChart's AxisBase (library not served): keeps the axis settings.
package com.github.mikephil.charting.components;

public abstract class AxisBase {
    protected boolean enabled = true, drawGridLines = true, drawAxisLine = true;
    protected int textColor;

    public void setEnabled(boolean enabled) { this.enabled = enabled; }

    public void setDrawGridLines(boolean enabled) { drawGridLines = enabled; }

    public void setDrawAxisLine(boolean enabled) { drawAxisLine = enabled; }

    public void setTextColor(int color) { textColor = color; }
}
