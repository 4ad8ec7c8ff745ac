/*
 * Volley error callback that logs the failure under the "Volley" tag and dismisses the progress
 * dialog it was given at construction. The stored search activity is not touched here.
 */
package app.ui;

import android.app.ProgressDialog;
import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import com.example.khatyab.search;

public class ErrorDismissListener implements Response.ErrorListener {
    public final search searchActivity;
    public final ProgressDialog progressDialog;

    public ErrorDismissListener(search search, ProgressDialog dialog) {
        searchActivity = search;
        progressDialog = dialog;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        Log.e("Volley", error.toString());
        progressDialog.dismiss();
    }
}
