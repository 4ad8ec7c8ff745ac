/*
 * Volley error callback for the my-ads screen. It logs the error under the "Volley" tag and closes
 * the progress dialog, so a failed request does not leave the progress indicator showing.
 */
package app.ui;

import android.app.ProgressDialog;
import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import com.example.khatyab.myadvs;

public class DismissOnErrorListener implements Response.ErrorListener {

    public final myadvs activity;
    public final ProgressDialog progressDialog;

    public DismissOnErrorListener(myadvs activity, ProgressDialog progressDialog) {
        this.activity = activity;
        this.progressDialog = progressDialog;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        Log.e("Volley", error.toString());
        progressDialog.dismiss();
    }
}
