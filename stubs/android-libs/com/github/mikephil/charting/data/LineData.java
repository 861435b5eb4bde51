// Stand-in for MPAndroidChart's LineData (library not served): a list of line data sets.
package com.github.mikephil.charting.data;

import java.util.ArrayList;
import java.util.List;

public class LineData {
    private final List<LineDataSet> dataSets = new ArrayList<>();

    public void addDataSet(LineDataSet set) { dataSets.add(set); }

    public List<LineDataSet> getDataSets() { return dataSets; }

    public void setHighlightEnabled(boolean enabled) {
        for (LineDataSet set : dataSets) set.setHighlightEnabled(enabled);
    }
}
