/* Stand-in for the chart library used by this project's chart screens. */
package com.github.mikephil.charting.components;

public class XAxis extends AxisBase {

    public enum XAxisPosition { TOP, BOTTOM }

    /** Accepted and ignored: the bar names are drawn below the bars. */
    public void setPosition(XAxisPosition position) { }
}
