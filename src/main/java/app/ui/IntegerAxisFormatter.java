package app.ui;

public class IntegerAxisFormatter extends c.e.a.a.f.d_2 {
    public final DigitConverter formatter;

    public IntegerAxisFormatter(VisitChartListener context, DigitConverter digitConverter) {
        formatter = digitConverter;
    }

    /**
     * Truncates toward zero before digit conversion, e.g. 3.9 becomes "3".
     */
    @Override
    public String a(float value, c.e.a.a.d.a_2 axis) {
        return formatter.convert(String.valueOf((int) value));
    }
}
