/*
 * Volley error handler for detailmyadvs requests: on any failure it closes the progress dialog and
 * shows a long toast with a fixed message. It does not look at the VolleyError's kind or status.
 */
package app.ui;

import android.app.ProgressDialog;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import com.example.khatyab.detailmyadvs;

public class ErrorResponseListener implements Response.ErrorListener
{
    public final detailmyadvs detailActivity;
    public final ProgressDialog progressDialog;
    
    public ErrorResponseListener(final detailmyadvs detailActivity, final ProgressDialog progressDialog) {
        this.detailActivity = detailActivity;
        this.progressDialog = progressDialog;
    }
    
    @Override
    public void onErrorResponse(final VolleyError error) {
        this.progressDialog.dismiss();
        Toast.makeText(this.detailActivity, " \u0628\u0627 \u0645\u0634\u06a9\u0644 \u0645\u0648\u0627\u062c\u0647 \u0634\u062f \u0644\u0637\u0641\u0627 \u0628\u0639\u062f\u0627 \u0633\u0639\u06cc \u0646\u0645\u0627\u06cc\u06cc\u062f", Toast.LENGTH_LONG).show();
    }
}
