// Thin name for com.squareup.picasso.Picasso (shortened in the shipped build); Picasso has no
// public constructor, so this wraps the shared instance.
package c.g.b;

import android.content.Context;

import com.squareup.picasso.Picasso;

public class t {
    private final Picasso picasso;

    private t(Picasso picasso) {
        this.picasso = picasso;
    }

    /** with(Context) */
    public static t f(Context context) {
        return new t(Picasso.with(context));
    }

    /** load(int) */
    public x d(int resourceId) {
        return new x(picasso.load(resourceId));
    }
}
