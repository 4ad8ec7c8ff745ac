/*
 * Success callback paired with RegisterFirebaseErrorListener and RegisterFirebaseRequest. It keeps
 * a reference to addnewline but changes nothing on it.
 */
package app.ui;

import com.android.volley.Response;

import com.example.khatyab.addnewline;

import org.json.JSONObject;

/**
 * Reply of the push registration sent from addnewline; nothing is read from it.
 */
public class RegisterFirebaseListener implements Response.Listener<JSONObject> {
    public final addnewline activity;

    public RegisterFirebaseListener(addnewline activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(JSONObject response) {
    }
}
