/*
 * A Volley JSON request for the chat screen that differs from JsonObjectRequest only in its
 * headers; method, URL, body and listeners go straight to the superclass, and the stored activity
 * is not read here.
 */
package app.ui;

import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;

import com.example.khatyab.chat;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ChatRequest extends JsonObjectRequest {
    public final chat chatActivity;

    public ChatRequest(chat chatActivity, int method, String url, JSONObject requestBody, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        super(method, url, requestBody, listener, errorListener);
        this.chatActivity = chatActivity;
    }

    @Override
    public Map<String, String> getHeaders() {
        // A fresh map on each call holding only the JSON content type, so no other header is sent.
        Map<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/json; charset=utf-8");
        return headers;
    }
}
