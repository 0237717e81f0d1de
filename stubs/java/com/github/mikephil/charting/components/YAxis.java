/* Stand-in for MPAndroidChart 2.0.x's YAxis (not served on Maven Central), written from HistoricalActivity's calls: a value axis. */
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {
    private boolean startAtZero = true;

    public boolean isStartAtZero() {
        return startAtZero;
    }

    /** true: the value range always includes 0; false: it spans the values only. */
    public void setStartAtZero(boolean enabled) {
        startAtZero = enabled;
    }
}
