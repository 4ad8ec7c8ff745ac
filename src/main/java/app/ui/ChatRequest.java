package app.ui;

import com.example.khatyab.chat;

import java.util.HashMap;
import java.util.Map;

/**
 * A request that sends a JSON content-type header.
 */
public class ChatRequest extends c.b.b.w.h_2 {
    public final chat chatActivity;

    public ChatRequest(chat chatActivity, int method, String url, h.a.c_2 requestBody, c.b.b.q.b_2 listener, c.b.b.q.a_2 errorListener) {
        super(method, url, requestBody, listener, errorListener);
        this.chatActivity = chatActivity;
    }

    @Override
    public Map<String, String> l() {
        Map<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/json; charset=utf-8");
        return headers;
    }
}
