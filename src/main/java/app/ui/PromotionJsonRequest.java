package app.ui;

import c.b.b.q.a_2;
import c.b.b.q.b_2;
import c.b.b.w.h_2;

import com.example.khatyab.promotion;

import java.util.Map;

/**
 * Keeps the promotion screen; method, URL, body and both listeners go unchanged to h_2.
 */
public class PromotionJsonRequest extends h_2 {
        public final promotion promotionScreen;
        public PromotionJsonRequest(promotion screen, int method, String url, h.a.c_2 data, b_2 success, a_2 fail) {
                super(method, url, data, success, fail);
                this.promotionScreen = screen;
        }

        /**
         * Every request of this type declares a JSON body in UTF-8.
         */
        @Override
    public Map<String, String> l()  {
            return c.b.a.a.a_2.o("Content-Type", "application/json; charset=utf-8");
}
}
