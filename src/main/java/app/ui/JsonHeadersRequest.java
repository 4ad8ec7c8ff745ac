package app.ui;

import com.example.khatyab.home;

import java.util.HashMap;
import java.util.Map;

/**
 * Request whose headers are replaced entirely; the held home reference is not read in this class.
 */
public class JsonHeadersRequest extends c.b.b.w.h_2 {
    public final home home;

    public JsonHeadersRequest(home home, int method, String url, h.a.c_2 requestBody, c.b.b.q.b_2 listener, c.b.b.q.a_2 errorListener) {
        super(method, url, requestBody, listener, errorListener);
        this.home = home;
    }

    /**
     * Returns a new map holding only the JSON content type, so no other headers are sent.
     */
    @Override
    public Map<String, String> l() {
        Map<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/json; charset=utf-8");
        return headers;
    }
}
