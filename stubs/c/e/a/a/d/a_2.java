// Thin name for com.github.mikephil.charting.components.AxisBase as the app's axis formatters
// receive it (shortened in the shipped build): wraps the axis a label is asked for.
package c.e.a.a.d;

import com.github.mikephil.charting.components.AxisBase;

public class a_2 {
    public final AxisBase axis;

    public a_2(AxisBase axis) {
        this.axis = axis;
    }
}
