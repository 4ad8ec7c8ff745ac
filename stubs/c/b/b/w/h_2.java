// Thin name for com.android.volley.toolbox.JsonObjectRequest (shortened in the shipped build).
package c.b.b.w;

import c.b.b.o;
import c.b.b.q;
import c.b.b.u;
import h.a.c_2;

import com.android.volley.AuthFailureError;

import java.util.Map;

import org.json.JSONObject;

public class h_2 extends o {
    /** The listener gets the reply as a c_2, the error listener the error as a u. */
    public h_2(int method, String url, JSONObject body, q.b_2 listener, q.a_2 errorListener) {
        super(method, url, body, response -> listener.a(c_2.of(response)),
                error -> errorListener.a(new u(error)));
    }

    /** The app's name for getHeaders(); subclasses override it. */
    public Map<String, String> l() throws AuthFailureError {
        return super.getHeaders();
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        return l();
    }
}
