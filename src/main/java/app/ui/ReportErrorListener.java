/*
 * Volley error callback for the report request. It hides the progress dialog and shows a long
 * toast with a fixed message, ignoring the error's details.
 */
package app.ui;

import android.app.ProgressDialog;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import com.example.khatyab.report;

public class ReportErrorListener implements Response.ErrorListener {

    public final report report;
    public final ProgressDialog progressDialog;

    public ReportErrorListener(report report, ProgressDialog progressDialog){
        this.report=report;
        this.progressDialog=progressDialog;
    }



    @Override
    public void onErrorResponse(VolleyError error) {
        progressDialog.dismiss();
        Toast.makeText(report," با مشکل مواجه شد لطفا بعدا سعی نمایید",Toast.LENGTH_LONG).show();
    }
}
