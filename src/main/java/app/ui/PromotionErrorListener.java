/*
 * Volley error handler for the promotion screen. On any request failure it closes the progress
 * dialog and shows a long toast with a fixed message.
 */
package app.ui;

import android.app.ProgressDialog;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import com.example.khatyab.promotion;

public class PromotionErrorListener implements Response.ErrorListener {
        public final promotion promotionScreen;
        public final ProgressDialog progressDialog;

        public PromotionErrorListener(promotion promotionScreen, ProgressDialog progressDialog) {
                this.promotionScreen = promotionScreen;
                this.progressDialog = progressDialog;
        }

            @Override
    public void onErrorResponse(VolleyError error) {
                this.progressDialog.dismiss();
                // The VolleyError is not read, so every kind of failure gives the user the same
                // text.
                Toast.makeText(this.promotionScreen, " با مشکل مواجه شد لطفا بعدا سعی نمایید", Toast.LENGTH_LONG).show();
        }
}
