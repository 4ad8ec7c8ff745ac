/*
 * Volley error callback for home's province request, paired with ProvinceSuccessListener. It holds
 * home and the request's progress dialog. On failure, home.provinceList is left as it was.
 */
package app.ui;

import android.app.ProgressDialog;
import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import com.example.khatyab.home;

public class ProvinceErrorListener implements Response.ErrorListener {
    public final home homeActivity;
    public final ProgressDialog progressDialog;

    public ProvinceErrorListener(home home, ProgressDialog dialog) {
        homeActivity = home;
        progressDialog = dialog;
    }

    /**
     * Logs the failure of the province request and closes its progress dialog.
     */
    @Override
    public void onErrorResponse(VolleyError error) {
        Log.e("Volley", error.toString());
        progressDialog.dismiss();
    }
}
