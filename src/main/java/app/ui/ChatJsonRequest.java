package app.ui;

import c.b.b.q.a_2;
import c.b.b.q.b_2;
import c.b.b.w.h_2;

import com.example.khatyab.chat;

import java.util.Map;

/**
 * Keeps the chat screen; method, URL, body and both listeners go unchanged to h_2.
 */
public class ChatJsonRequest extends h_2 {
        public final chat chatScreen;
        public ChatJsonRequest(chat screen, int method, String url, h.a.c_2 data, b_2 success, a_2 fail) {
            super(method, url, data, success, fail);
        chatScreen = screen;
        }

        /**
         * Every request of this type declares a JSON body in UTF-8.
         */
        @Override
    public Map<String, String> l()  {
            return c.b.a.a.a_2.o("Content-Type", "application/json; charset=utf-8");
}
}
