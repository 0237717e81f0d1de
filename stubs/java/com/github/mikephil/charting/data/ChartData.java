/* Stand-in for MPAndroidChart 2.0.x's ChartData (not served on Maven Central), written from HistoricalActivity's calls: the x labels and the one data set a chart draws. */
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.utils.ValueFormatter;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds one data set; the library's ChartData holds a list of them.
 */
public abstract class ChartData<T extends DataSet<? extends Entry>> {
    private final List<String> xVals;
    private final T dataSet;

    public ChartData(List<String> xVals, T dataSet) {
        // A copy: the activity clears and refills its list for the next measure.
        this.xVals = new ArrayList<>(xVals);
        this.dataSet = dataSet;
    }

    public List<String> getXVals() {
        return xVals;
    }

    public T getDataSet() {
        return dataSet;
    }

    /** Sets the formatter of the data set. */
    public void setValueFormatter(ValueFormatter formatter) {
        dataSet.setValueFormatter(formatter);
    }
}
