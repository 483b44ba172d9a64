/* Stand-in for the chart library used by this project's chart screens. */
package com.github.mikephil.charting.data;

import java.util.List;

public class PieDataSet extends DataSet<PieEntry> {

    public enum ValuePosition { INSIDE_SLICE, OUTSIDE_SLICE }

    private ValuePosition yValuePosition = ValuePosition.INSIDE_SLICE;

    public PieDataSet(List<PieEntry> entries, String label) { super(entries, label); }

    public void setYValuePosition(ValuePosition position) { yValuePosition = position; }

    public ValuePosition getYValuePosition() { return yValuePosition; }

    // Slice gaps, value text and value lines are not drawn: accepted and ignored.
    public void setSliceSpace(float space) { }

    public void setValueTextSize(float size) { }

    public void setValueLinePart1OffsetPercentage(float percent) { }

    public void setValueLinePart1Length(float length) { }

    public void setValueLinePart2Length(float length) { }
}
