/*
 * Volley error handler for the favorite screen. On any request failure it closes the progress
 * dialog and shows a long toast with a fixed message.
 */
package app.ui;

import android.app.ProgressDialog;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import com.example.khatyab.favorite;

public class FavoriteErrorListener implements Response.ErrorListener {
        public final favorite favoriteScreen;
        public final ProgressDialog progressDialog;

        public FavoriteErrorListener(favorite favoriteScreen, ProgressDialog progressDialog) {
                this.favoriteScreen = favoriteScreen;
                this.progressDialog = progressDialog;
        }

            @Override
    public void onErrorResponse(VolleyError error) {
                this.progressDialog.dismiss();
                // The VolleyError is not inspected, so timeouts, server errors and parse failures
                // all show the same text.
                Toast.makeText(this.favoriteScreen, " با مشکل مواجه شد لطفا بعدا سعی نمایید", Toast.LENGTH_LONG).show();
        }
}
