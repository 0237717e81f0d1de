/* Stand-in for MPAndroidChart 2.0.x's BarDataSet (not served on Maven Central), written from HistoricalActivity's calls: the bars of one series. */
package com.github.mikephil.charting.data;

import java.util.List;

public class BarDataSet extends DataSet<BarEntry> {
    private float barSpacePercent = 15f;

    public BarDataSet(List<BarEntry> entries, String label) {
        super(entries, label);
    }

    public float getBarSpacePercent() {
        return barSpacePercent;
    }

    /** The share of each bar's slot left empty, in percent. */
    public void setBarSpacePercent(float percent) {
        barSpacePercent = percent;
    }
}
