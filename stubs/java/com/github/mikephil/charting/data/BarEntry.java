/* Stand-in for the chart library used by this project's chart screens. */
package com.github.mikephil.charting.data;

/** A stacked bar at x; getY() is the sum of its stack values, bottom segment first. */
public class BarEntry extends Entry {

    private final float[] yVals;

    public BarEntry(float x, float[] vals) {
        super(x, sum(vals));
        yVals = vals == null ? new float[0] : vals;
    }

    public float[] getYVals() { return yVals; }

    private static float sum(float[] vals) {
        float s = 0;
        if (vals != null)
            for (float v : vals) s += v;
        return s;
    }
}
