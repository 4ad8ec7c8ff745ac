/*
 * Volley error callback for addnewline's push registration. The method body is empty, so a failure
 * produces no log, toast or state change.
 */
package app.ui;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import com.example.khatyab.addnewline;

/**
 * A failed push registration from addnewline is ignored.
 */
public class RegisterFirebaseErrorListener implements Response.ErrorListener {
    public final addnewline activity;

    public RegisterFirebaseErrorListener(addnewline activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
    }
}
