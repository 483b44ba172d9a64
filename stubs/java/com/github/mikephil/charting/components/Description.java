/* Stand-in for the chart library used by this project's chart screens. */
package com.github.mikephil.charting.components;

/** Text shown in a corner of the chart: accepted and ignored, the stand-in draws none. */
public class Description {

    public void setText(String text) { }
}
