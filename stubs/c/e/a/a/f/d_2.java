// Thin name for com.github.mikephil.charting.formatter.ValueFormatter (shortened in the shipped
// build): a(value, axis) = getAxisLabel, c(value) = getFormattedValue.
package c.e.a.a.f;

import c.e.a.a.d.a_2;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.formatter.ValueFormatter;

public abstract class d_2 extends ValueFormatter {
    @Override
    public String getAxisLabel(float value, AxisBase axis) {
        return a(value, new a_2(axis));
    }

    @Override
    public String getFormattedValue(float value) {
        return c(value);
    }

    public String a(float value, a_2 axis) {
        return super.getAxisLabel(value, axis.axis);
    }

    public String c(float value) {
        return super.getFormattedValue(value);
    }
}
