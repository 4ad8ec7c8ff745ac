/*
 * Volley error callback used by the chat screen. The progress dialog is passed in rather than read
 * from the activity, so the callback closes the dialog that was shown for this request.
 */
package app.ui;

import android.app.ProgressDialog;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import com.example.khatyab.chat;

/**
 * Error callback for the chat screen: closes the progress dialog and shows a long toast.
 */
public class DeleteChatErrorListener implements Response.ErrorListener {
    public final chat activity;
    public final ProgressDialog progressDialog;

    public DeleteChatErrorListener(chat activity, ProgressDialog progressDialog) {
        this.activity = activity;

        this.progressDialog = progressDialog;
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {
        progressDialog.dismiss();
        // The activity serves only as the toast's context.
        Toast.makeText(activity, " با مشکل مواجه شد لطفا بعدا سعی نمایید", Toast.LENGTH_LONG).show();
    }
}
