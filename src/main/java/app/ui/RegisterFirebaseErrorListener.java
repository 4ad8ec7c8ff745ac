package app.ui;

import com.example.khatyab.addnewline;

/**
 * A failed push registration from addnewline is ignored.
 */
public class RegisterFirebaseErrorListener implements c.b.b.q.a_2 {
    public final addnewline activity;

    public RegisterFirebaseErrorListener(addnewline activity) {
        this.activity = activity;
    }

    @Override
    public void a(c.b.b.u error) {
    }
}
