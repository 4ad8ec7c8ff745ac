/*
 * Chart axis formatter that truncates each axis value toward zero and passes the digits through
 * the supplied DigitConverter, so 3.9 is labelled from "3".
 */
package app.ui;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.formatter.ValueFormatter;

public class IntegerAxisFormatter extends ValueFormatter {
    public final DigitConverter formatter;

    public IntegerAxisFormatter(VisitChartListener context, DigitConverter digitConverter) {
        formatter = digitConverter;
    }

    @Override
    public String getAxisLabel(float value, AxisBase axis) {
        return formatter.convert(String.valueOf((int) value));
    }
}
