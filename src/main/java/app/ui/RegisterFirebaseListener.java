package app.ui;

import com.example.khatyab.addnewline;

/**
 * Reply of the push registration sent from addnewline; nothing is read from it.
 */
public class RegisterFirebaseListener implements c.b.b.q.b_2 {
    public final addnewline activity;

    public RegisterFirebaseListener(addnewline activity) {
        this.activity = activity;
    }

    @Override
    public void a(Object response) {
    }
}
