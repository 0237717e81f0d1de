/* Stand-in for MPAndroidChart 2.0.x's BarData (not served on Maven Central), written from HistoricalActivity's calls. */
package com.github.mikephil.charting.data;

import java.util.List;

public class BarData extends ChartData<BarDataSet> {
    public BarData(List<String> xVals, BarDataSet dataSet) {
        super(xVals, dataSet);
    }
}
