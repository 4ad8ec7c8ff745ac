// Thin name for com.github.mikephil.charting.components.YAxis (shortened in the shipped build).
package c.e.a.a.d;

import com.github.mikephil.charting.components.YAxis;

public class i extends YAxis {
    /** setTextSize(float) */
    public void a(float size) {
        setTextSize(size);
    }
}
