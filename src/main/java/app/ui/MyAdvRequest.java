/*
 * JSON Volley request for the detailmyadvs screen that sends a single Content-Type header
 * declaring UTF-8 JSON in place of any headers the base request would supply.
 */
package app.ui;

import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;

import com.example.khatyab.detailmyadvs;

import java.util.Collections;
import java.util.Map;

import org.json.JSONObject;

public class MyAdvRequest extends JsonObjectRequest
{
    public final detailmyadvs activity;
    
    public MyAdvRequest(final detailmyadvs activity, final int method, final String url, final JSONObject body, final Response.Listener<JSONObject> listener, final Response.ErrorListener errorListener) {
        super(method, url, body, listener, errorListener);
        this.activity = activity;
    }
    
    @Override
    public Map<String, String> getHeaders() {
        // The map is immutable, so callers cannot add headers to it.
        return Collections.singletonMap("Content-Type", "application/json; charset=utf-8");
    }
}
