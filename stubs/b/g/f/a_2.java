// Thin name for androidx.core.content.ContextCompat (shortened in the shipped build).
package b.g.f;

import android.content.Context;

import androidx.core.content.ContextCompat;

public class a_2 extends ContextCompat {
    /** getColor(Context, int) */
    public static int b(Context context, int id) {
        return getColor(context, id);
    }
}
