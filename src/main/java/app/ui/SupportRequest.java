package app.ui;

import com.example.khatyab.support;

import java.util.HashMap;
import java.util.Map;

/**
 * A support request that adds a JSON content-type header.
 */
public class SupportRequest extends c.b.b.w.h_2 {
    public final support supportActivity;

    public SupportRequest(support supportActivity, int method, String url, h.a.c_2 requestBody, c.b.b.q.b_2 listener, c.b.b.q.a_2 errorListener) {
        super(method, url, requestBody, listener, errorListener);
        this.supportActivity = supportActivity;
    }

    @Override
    public Map<String, String> l() {
        Map<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/json; charset=utf-8");
        return headers;
    }
}
