/* Stand-in for MPAndroidChart 2.0.x's DataSet (not served on Maven Central), written from HistoricalActivity's calls: the entries of one series and how their values are written. */
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.utils.ValueFormatter;

import java.util.ArrayList;
import java.util.List;

public abstract class DataSet<T extends Entry> {
    private final List<T> entries;
    private int valueTextColor = 0xFF000000;
    private float valueTextSize = 12f;
    private ValueFormatter valueFormatter;

    /** The label would name the series in a legend, which this stand-in does not draw. */
    public DataSet(List<T> entries, String label) {
        // A copy: the activity clears and refills its lists for the next measure.
        this.entries = new ArrayList<>(entries);
    }

    public List<T> getEntries() {
        return entries;
    }

    public int getValueTextColor() {
        return valueTextColor;
    }

    public void setValueTextColor(int color) {
        valueTextColor = color;
    }

    public float getValueTextSize() {
        return valueTextSize;
    }

    /** In dp. */
    public void setValueTextSize(float size) {
        valueTextSize = size;
    }

    public ValueFormatter getValueFormatter() {
        return valueFormatter;
    }

    public void setValueFormatter(ValueFormatter formatter) {
        valueFormatter = formatter;
    }
}
