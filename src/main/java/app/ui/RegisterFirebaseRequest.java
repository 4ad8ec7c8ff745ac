package app.ui;

import com.example.khatyab.addnewline;

import java.util.Map;

public class RegisterFirebaseRequest extends c.b.b.w.h_2
{
    public final addnewline activity;

    public RegisterFirebaseRequest(final addnewline activity, final int n, final String s, final h.a.c_2 body, final c.b.b.q.b_2 listener, final c.b.b.q.a_2 errorListener) {
        super(n, s, body, listener, errorListener);
        this.activity = activity;
    }

    /**
     * The push registration is sent as a JSON body in UTF-8.
     */
    @Override
    public Map<String, String> l() {
        return c.b.a.a.a_2.o("Content-Type", "application/json; charset=utf-8");
    }
}
