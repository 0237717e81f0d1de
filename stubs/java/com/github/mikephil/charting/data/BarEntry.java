/* Stand-in for MPAndroidChart 2.0.x's BarEntry (not served on Maven Central), written from HistoricalActivity's calls: one bar's value at an x index. */
package com.github.mikephil.charting.data;

public class BarEntry extends Entry {
    public BarEntry(float val, int xIndex) {
        super(val, xIndex);
    }
}
