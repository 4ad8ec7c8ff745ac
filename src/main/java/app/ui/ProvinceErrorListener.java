package app.ui;

import android.app.ProgressDialog;
import android.util.Log;

import com.example.khatyab.home;

public class ProvinceErrorListener implements c.b.b.q.a_2 {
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
    public void a(c.b.b.u error) {
        Log.e("Volley", error.toString());
        progressDialog.dismiss();
    }
}
