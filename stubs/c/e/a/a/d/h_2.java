// Thin name for com.github.mikephil.charting.components.XAxis (shortened in the shipped build).
package c.e.a.a.d;

import com.github.mikephil.charting.components.XAxis;

public class h_2 extends XAxis {
    /** setTextSize(float) */
    public void a(float size) {
        setTextSize(size);
    }
}
