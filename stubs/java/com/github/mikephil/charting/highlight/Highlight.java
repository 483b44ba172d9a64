/* Stand-in for the chart library used by this project's chart screens. */
package com.github.mikephil.charting.highlight;

/** A selected bar's stack segment. */
public class Highlight {

    private final int stackIndex;

    public Highlight(int stackIndex) { this.stackIndex = stackIndex; }

    /** Index of the stack segment, 0 for the bottom one. */
    public int getStackIndex() { return stackIndex; }
}
