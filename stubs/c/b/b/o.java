// Thin name for com.android.volley.Request<JSONObject> (shortened in the shipped build). The app
// keeps c.b.b.w.h_2 requests in o variables; a new class cannot be a supertype of Volley's
// JsonObjectRequest, so o sits between JsonObjectRequest and h_2.
package c.b.b;

import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;

import org.json.JSONObject;

public abstract class o extends JsonObjectRequest {
    protected o(int method, String url, JSONObject body, Response.Listener<JSONObject> listener,
            Response.ErrorListener errorListener) {
        super(method, url, body, listener, errorListener);
    }
}
