/*
 * Volley JSON request used by the home screen that overrides the headers with a fresh map holding
 * only a UTF-8 JSON Content-Type. The home reference is kept in a field but is not read here.
 */
package app.ui;

import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;

import com.example.khatyab.home;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class JsonHeadersRequest extends JsonObjectRequest {
    public final home home;

    public JsonHeadersRequest(home home, int method, String url, JSONObject requestBody, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        super(method, url, requestBody, listener, errorListener);
        this.home = home;
    }

    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/json; charset=utf-8");
        return headers;
    }
}
