/* Stand-in for MPAndroidChart 2.0.x's LineData (not served on Maven Central), written from HistoricalActivity's calls. */
package com.github.mikephil.charting.data;

import java.util.List;

public class LineData extends ChartData<LineDataSet> {
    public LineData(List<String> xVals, LineDataSet dataSet) {
        super(xVals, dataSet);
    }
}
