// Thin name for com.android.volley.Response (shortened in the shipped build): holds the app's
// listener types, b_2 for Response.Listener and a_2 for Response.ErrorListener.
package c.b.b;

public final class q {
    private q() {
    }

    /** Response.Listener: a(response) = onResponse (a h.a.c_2, or a h.a.a_2 for array requests). */
    public interface b_2 {
        void a(Object response);
    }

    /** Response.ErrorListener: a(error) = onErrorResponse. */
    public interface a_2 {
        void a(u error);
    }
}
