/*
 * Volley error callback for the search screen. It closes the progress dialog, then shows a long
 * toast saying the request ran into a problem and to try again later; the error itself is not
 * logged.
 */
package app.ui;

import android.app.ProgressDialog;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import com.example.khatyab.search;

public class SearchErrorListener implements Response.ErrorListener {
    public final search activity;
    public final ProgressDialog progressDialog;

    public SearchErrorListener(search activity, ProgressDialog progressDialog) {
        this.activity = activity;

        this.progressDialog = progressDialog;
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {
        progressDialog.dismiss();
        Toast.makeText(activity, " با مشکل مواجه شد لطفا بعدا سعی نمایید", Toast.LENGTH_LONG).show();
    }
}
