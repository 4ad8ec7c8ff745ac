// Thin name for com.squareup.picasso.RequestCreator (shortened in the shipped build); its
// constructors are not public, so this wraps the one Picasso made.
package c.g.b;

import android.widget.ImageView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.RequestCreator;

public class x {
    private final RequestCreator creator;

    x(RequestCreator creator) {
        this.creator = creator;
    }

    public x fit() {
        creator.fit();
        return this;
    }

    /** centerInside() */
    public x a() {
        creator.centerInside();
        return this;
    }

    /** placeholder(int) */
    public x e(int resourceId) {
        creator.placeholder(resourceId);
        return this;
    }

    /** error(int) */
    public x b(int resourceId) {
        creator.error(resourceId);
        return this;
    }

    /** into(ImageView, Callback) */
    public void d(ImageView target, Callback callback) {
        creator.into(target, callback);
    }
}
