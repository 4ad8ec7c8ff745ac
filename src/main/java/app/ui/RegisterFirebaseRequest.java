/*
 * JsonObjectRequest for addnewline's push registration that changes only the header map. The
 * method, URL and body come from the caller, and Volley serializes the body as it does for any
 * JsonObjectRequest.
 */
package app.ui;

import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;

import com.example.khatyab.addnewline;

import java.util.Collections;
import java.util.Map;

import org.json.JSONObject;

public class RegisterFirebaseRequest extends JsonObjectRequest
{
    public final addnewline activity;

    public RegisterFirebaseRequest(final addnewline activity, final int method, final String url, final JSONObject body, final Response.Listener<JSONObject> listener, final Response.ErrorListener errorListener) {
        super(method, url, body, listener, errorListener);
        this.activity = activity;
    }

    /**
     * The push registration is sent as a JSON body in UTF-8.
     */
    @Override
    public Map<String, String> getHeaders() {
        // The returned map replaces Volley's default empty headers, so this is the only header
        // this class sends. singletonMap returns an immutable map.
        return Collections.singletonMap("Content-Type", "application/json; charset=utf-8");
    }
}
