package app.ui;

import android.app.ProgressDialog;

import com.example.khatyab.search;

/**
 * Response callback for the search screen.
 */
public class SearchResponseListener implements c.b.b.q.b_2 {

    public final search activity;
    public final ProgressDialog progressDialog;

    public SearchResponseListener(search activity, ProgressDialog progressDialog) {
        this.activity = activity;
        this.progressDialog = progressDialog;
    }

    @Override
    public void a(Object response) {
        h.a.c_2 jsonObject = (h.a.c_2) response;
        try {
            jsonObject.e("result");
        } catch (h.a.b_2 e) {
            e.printStackTrace();
        }
        // Placed after the try block, so the dialog closes whether or not "result" could be read.
        progressDialog.dismiss();
    }
}
