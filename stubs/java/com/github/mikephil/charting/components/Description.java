/* Stand-in for the chart library used by this project's chart screens. */
package com.github.mikephil.charting.components;

/** Text shown in a corner of the chart; empty by default. */
public class Description {

    private String text = "";

    public void setText(String text) { this.text = text; }

    public String getText() { return text; }
}
