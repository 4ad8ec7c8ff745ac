/*
 * Volley JSON request tied to the favorite screen. It passes everything else to JsonObjectRequest
 * and sends a single fixed Content-Type header.
 */
package app.ui;

import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;

import com.example.khatyab.favorite;

import java.util.Collections;
import java.util.Map;

import org.json.JSONObject;

/**
 * Keeps the favorite screen; method, URL, body and both listeners go unchanged to JsonObjectRequest.
 */
public class FavoriteJsonRequest extends JsonObjectRequest {
        /**
         * Holds the favorite screen for code that uses this request. The request methods shown
         * never read it.
         */
        public final favorite favoriteScreen;
        public FavoriteJsonRequest(favorite screen, int method, String url, JSONObject data, Response.Listener<JSONObject> success, Response.ErrorListener fail) {
            super(method, url, data, success, fail);
                this.favoriteScreen = screen;
        }

        @Override
    public Map<String, String> getHeaders()  {
            // Replaces every header with this one immutable entry, so no other header goes out
            // unless it is added here.
            return Collections.singletonMap("Content-Type", "application/json; charset=utf-8");
}
}
