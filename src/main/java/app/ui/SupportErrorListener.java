/*
 * Volley error handler for the support screen: on any request failure it closes the progress
 * dialog it was given, then shows a long toast on the support activity; the error itself is not
 * logged or inspected.
 */
package app.ui;

import android.app.ProgressDialog;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import com.example.khatyab.support;

public class SupportErrorListener implements Response.ErrorListener {
    public final support supportActivity;
    public final ProgressDialog dialog;

    public SupportErrorListener(support supportActivity, ProgressDialog dialog) {
        this.supportActivity = supportActivity;
        this.dialog = dialog;
    }

    @Override
    public void onErrorResponse(VolleyError requestError) {
        dialog.dismiss();
        Toast.makeText(supportActivity, " با مشکل مواجه شد لطفا بعدا سعی نمایید", Toast.LENGTH_LONG).show();
    }
}
