package app.ui;

import com.example.khatyab.detailmyadvs;

import java.util.Map;

public class MyAdvRequest extends c.b.b.w.h_2
{
    public final detailmyadvs activity;
    
    public MyAdvRequest(final detailmyadvs activity, final int n, final String s, final h.a.c_2 body, final c.b.b.q.b_2 listener, final c.b.b.q.a_2 errorListener) {
        super(n, s, body, listener, errorListener);
        this.activity = activity;
    }
    
    /**
     * Every request from this class carries a JSON content type. The body is the JSON object given
     * to the constructor.
     */
    @Override
    public Map<String, String> l() {
        return c.b.a.a.a_2.o("Content-Type", "application/json; charset=utf-8");
    }
}
