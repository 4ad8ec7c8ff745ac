package app.ui;

import c.b.b.q.a_2;
import c.b.b.q.b_2;
import h.a.c_2;

import com.example.khatyab.search;

import java.util.HashMap;
import java.util.Map;

/**
 * Request for the search screen that sends a JSON content type with UTF-8 charset.
 */
public class JsonContentTypeRequest extends c.b.b.w.h_2 {

    public final search activity;

    public JsonContentTypeRequest(search activity, int method, String url, c_2 query, b_2 responseListener, a_2 errorListener) {
        super(method, url, query, responseListener, errorListener);
        this.activity = activity;
    }
    @Override
    public Map<String, String> l() {
        Map<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/json; charset=utf-8");
        return headers;
    }
}
