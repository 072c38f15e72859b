// Stand-in for MPAndroidChart 2.x's Legend (library not served here): whether the chart draws the
// list of labels and colours under the pie.
package com.github.mikephil.charting.components;

public class Legend {

    private boolean enabled = true;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
