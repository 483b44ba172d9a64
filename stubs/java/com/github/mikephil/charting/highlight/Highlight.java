/* Stand-in for the chart library used by this project's chart screens. */
package com.github.mikephil.charting.highlight;

/** A selected bar: its x, the value of the selected stack segment, and that segment's index. */
public class Highlight {

    private final float x;
    private final float y;
    private final int stackIndex;

    public Highlight(float x, float y, int stackIndex) {
        this.x = x;
        this.y = y;
        this.stackIndex = stackIndex;
    }

    public float getX() { return x; }

    public float getY() { return y; }

    /** Index of the stack segment, 0 for the bottom one. */
    public int getStackIndex() { return stackIndex; }
}
