// Thin name for com.android.volley.toolbox.JsonArrayRequest (shortened in the shipped build).
package c.b.b.w;

import c.b.b.q;
import c.b.b.u;
import h.a.a_2;

import com.android.volley.toolbox.JsonArrayRequest;

public class g_2 extends JsonArrayRequest {
    /** A GET; the listener gets the reply as an a_2, the error listener the error as a u. */
    public g_2(String url, q.b_2 listener, q.a_2 errorListener) {
        super(url, response -> listener.a(a_2.of(response)), error -> errorListener.a(new u(error)));
    }
}
