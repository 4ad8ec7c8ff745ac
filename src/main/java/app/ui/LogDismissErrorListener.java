/*
 * Volley error callback for an addnewline request. The error goes to Logcat under the tag
 * "Volley", and the dialog passed at construction is dismissed, so that must be the dialog shown
 * for the request.
 */
package app.ui;

import android.app.ProgressDialog;
import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import com.example.khatyab.addnewline;

/**
 * Logs the error and closes the progress dialog. The user sees no message.
 */
public class LogDismissErrorListener implements Response.ErrorListener {
    public final addnewline activity;
    public final ProgressDialog dialog;

    public LogDismissErrorListener(addnewline activity, ProgressDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onErrorResponse(VolleyError requestError) {
        Log.e("Volley", requestError.toString());
        dialog.dismiss();
    }
}
