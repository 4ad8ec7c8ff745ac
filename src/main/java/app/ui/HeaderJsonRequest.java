/*
 * A Volley JSON object request that keeps a reference to the report activity and sends a single
 * JSON content-type header.
 */
package app.ui;

import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;

import com.example.khatyab.report;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class HeaderJsonRequest extends JsonObjectRequest {

    public final report reportActivity;

    public HeaderJsonRequest(report reportActivity, int method, String url, JSONObject jsonRequest, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener){

        super(method, url, jsonRequest, listener, errorListener);
        this.reportActivity=reportActivity;

    }


    //change headers
    @Override
    public Map<String,String> getHeaders(){
        // A new map is built on each call, so headers from the superclass are replaced rather than
        // extended.
        HashMap<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/json; charset=utf-8");
        return headers;

    }
}
