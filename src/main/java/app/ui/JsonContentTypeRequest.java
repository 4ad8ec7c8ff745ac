/*
 * A JsonObjectRequest for the search screen that sends its headers as a single JSON Content-Type
 * entry. Method, URL, body and callbacks go straight to the Volley superclass.
 */
package app.ui;

import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import org.json.JSONObject;

import com.example.khatyab.search;

import java.util.HashMap;
import java.util.Map;

public class JsonContentTypeRequest extends JsonObjectRequest {

    public final search activity;

    public JsonContentTypeRequest(search activity, int method, String url, JSONObject query, Response.Listener<JSONObject> responseListener, Response.ErrorListener errorListener) {
        super(method, url, query, responseListener, errorListener);
        this.activity = activity;
    }
    @Override
    public Map<String, String> getHeaders() {
        // A new map is built on each call with only this entry; no headers from the superclass are
        // merged in.
        Map<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/json; charset=utf-8");
        return headers;
    }
}
