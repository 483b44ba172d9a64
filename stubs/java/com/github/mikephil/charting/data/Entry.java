/* Stand-in for the chart library used by this project's chart screens. */
package com.github.mikephil.charting.data;

/** One value of a chart at position x. */
public class Entry {

    private final float x;
    private final float y;

    public Entry(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public float getX() { return x; }

    public float getY() { return y; }

    /** Parcelable flags of the entry; it holds no file descriptors, so always 0. */
    public int describeContents() { return 0; }
}
