// Stand-in for MPAndroidChart 3.1 com.github.mikephil.charting.data.LineDataSet (not served by any registry);
// the setters of its superclasses are folded in here. It only keeps the values.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.formatter.ValueFormatter;

import java.util.List;

public class LineDataSet {
    protected final List<Entry> entries;
    protected final String label;
    protected float valueTextSize = 17f;
    protected int circleColor;
    protected float lineWidth = 2.5f;
    protected float circleRadius = 8f;
    protected boolean drawCircleHole = true;
    protected boolean drawVerticalHighlightIndicator = true;
    protected boolean drawHorizontalHighlightIndicator = true;
    protected boolean drawFilled = false;
    protected boolean drawValues = true;
    protected ValueFormatter valueFormatter;

    public LineDataSet(List<Entry> entries, String label) {
        this.entries = entries;
        this.label = label;
    }

    public int getEntryCount() {
        return entries.size();
    }

    public Entry getEntryForIndex(int index) {
        return entries.get(index);
    }

    public void setValueTextSize(float size) {
        valueTextSize = size;
    }

    public void setCircleColor(int color) {
        circleColor = color;
    }

    public void setLineWidth(float width) {
        lineWidth = width;
    }

    public void setCircleRadius(float radius) {
        circleRadius = radius;
    }

    public void setDrawCircleHole(boolean enabled) {
        drawCircleHole = enabled;
    }

    public void setDrawVerticalHighlightIndicator(boolean enabled) {
        drawVerticalHighlightIndicator = enabled;
    }

    public void setDrawHorizontalHighlightIndicator(boolean enabled) {
        drawHorizontalHighlightIndicator = enabled;
    }

    public void setDrawFilled(boolean filled) {
        drawFilled = filled;
    }

    public void setDrawValues(boolean enabled) {
        drawValues = enabled;
    }

    public void setValueFormatter(ValueFormatter formatter) {
        valueFormatter = formatter;
    }

    public ValueFormatter getValueFormatter() {
        return valueFormatter;
    }
}
