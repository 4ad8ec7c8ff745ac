package app.ui;

import android.app.ProgressDialog;
import android.util.Log;

import com.example.khatyab.search;

public class ErrorDismissListener implements c.b.b.q.a_2 {
    public final search searchActivity;
    public final ProgressDialog progressDialog;

    public ErrorDismissListener(search search, ProgressDialog dialog) {
        searchActivity = search;
        progressDialog = dialog;
    }

    /**
     * Logs the failure and closes the progress dialog so it does not stay open after a failed
     * request.
     */
    @Override
    public void a(c.b.b.u error) {
        Log.e("Volley", error.toString());
        progressDialog.dismiss();
    }
}
