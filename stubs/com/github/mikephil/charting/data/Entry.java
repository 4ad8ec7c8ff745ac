// Stand-in for MPAndroidChart 3.1 com.github.mikephil.charting.data.Entry (not served by any registry).
package com.github.mikephil.charting.data;

public class Entry {
    private final float x;
    private final float y;

    public Entry(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public float getY() {
        return y;
    }
}
