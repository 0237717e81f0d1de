/* Stand-in for MPAndroidChart 2.0.x's Legend (not served on Maven Central), written from HistoricalActivity's calls: the data set's label under the chart. */
package com.github.mikephil.charting.components;

public class Legend {
    private boolean enabled = true;

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
