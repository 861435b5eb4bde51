// Stand-in for MPAndroidChart's LineDataSet (library not served): keeps the entries and the style settings.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.components.YAxis;

import java.util.List;

public class LineDataSet {
    private final List<Entry> values;
    private final String label;
    private float lineWidth = 1f, circleSize = 4f;
    private boolean drawValues = true, drawFilled, highlightEnabled = true;
    private int color, circleColor, fillColor;
    private YAxis.AxisDependency axisDependency = YAxis.AxisDependency.LEFT;

    public LineDataSet(List<Entry> values, String label) { this.values = values; this.label = label; }

    public List<Entry> getValues() { return values; }

    /**
     * Stores the width unchanged, and nothing reads it back; the library clamps it to 0.2–10 and
     * converts it from dp to pixels.
     */
    public void setLineWidth(float width) { lineWidth = width; }

    public void setCircleSize(float size) { circleSize = size; }

    public void setDrawValues(boolean enabled) { drawValues = enabled; }

    public void setAxisDependency(YAxis.AxisDependency dependency) { axisDependency = dependency; }

    public void setDrawFilled(boolean filled) { drawFilled = filled; }

    public void setColor(int color) { this.color = color; }

    public void setCircleColor(int color) { circleColor = color; }

    public void setFillColor(int color) { fillColor = color; }

    void setHighlightEnabled(boolean enabled) { highlightEnabled = enabled; }
}
