/* Stand-in for the chart library used by this project's chart screens. */
package com.github.mikephil.charting.data;

public class PieData {

    private final PieDataSet dataSet;

    public PieData(PieDataSet dataSet) { this.dataSet = dataSet; }

    public PieDataSet getDataSet() { return dataSet; }

    /** Sum of all slice values. */
    public float getYValueSum() {
        float s = 0;
        for (PieEntry e : dataSet.getEntries()) s += e.getValue();
        return s;
    }
}
