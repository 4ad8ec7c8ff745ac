// Stands in for an R8 outline helper of the shipped build: Y = Volley.newRequestQueue(Context).
package a.a.a.a;

import android.content.Context;

import c.b.b.p;

import com.android.volley.toolbox.Volley;

public final class a_2 {
    private a_2() {
    }

    public static p Y(Context context) {
        return new p(Volley.newRequestQueue(context));
    }
}
