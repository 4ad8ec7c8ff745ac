// Thin name for uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper (shortened in the shipped build).
package d.a.a.a;

import android.content.Context;
import android.content.ContextWrapper;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public final class g_2 {
    private g_2() {
    }

    /** wrap(Context) */
    public static ContextWrapper a(Context base) {
        return CalligraphyContextWrapper.wrap(base);
    }
}
