/*
 * A JsonObjectRequest for the support screen whose only change is the header map; everything else
 * is passed to the superclass, and the support activity is kept but not used here.
 */
package app.ui;

import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;

import com.example.khatyab.support;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class SupportRequest extends JsonObjectRequest {
    public final support supportActivity;

    public SupportRequest(support supportActivity, int method, String url, JSONObject requestBody, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        super(method, url, requestBody, listener, errorListener);
        this.supportActivity = supportActivity;
    }

    @Override
    public Map<String, String> getHeaders() {
        // Built anew on each call, so the request sends just the JSON content type and no other
        // header.
        Map<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/json; charset=utf-8");
        return headers;
    }
}
