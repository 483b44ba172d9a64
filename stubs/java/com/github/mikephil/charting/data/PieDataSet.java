/* Stand-in for the chart library used by this project's chart screens. */
package com.github.mikephil.charting.data;

import java.util.List;

public class PieDataSet extends DataSet<PieEntry> {

    public enum ValuePosition { INSIDE_SLICE, OUTSIDE_SLICE }

    private float valueTextSize = 11f;

    public PieDataSet(List<PieEntry> entries, String label) { super(entries, label); }

    /** Size of the value drawn on each slice, in dp. */
    public void setValueTextSize(float size) { valueTextSize = size; }

    public float getValueTextSize() { return valueTextSize; }

    // Values are drawn on their slices; the position, slice gaps and value lines are accepted and ignored.
    public void setYValuePosition(ValuePosition position) { }

    public void setSliceSpace(float space) { }

    public void setValueLinePart1OffsetPercentage(float percent) { }

    public void setValueLinePart1Length(float length) { }

    public void setValueLinePart2Length(float length) { }
}
