/*
 * Handles the promotion server's JSON reply. An OK result shows a non-cancelable dialog whose
 * button goes back through BackPressListener. Any other result clears the login flag in memory and
 * in shared preferences, shows a retry dialog that leads home, and toasts the server's describe
 * text. The progress dialog is closed on every path, including when parsing throws.
 */
package app.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.util.Log;
import android.widget.Toast;

import com.android.volley.Response;

import com.example.khatyab.promotion;

import org.json.JSONException;
import org.json.JSONObject;

public class PromotionResponseListener implements Response.Listener<JSONObject> {
        public final promotion promotionScreen;
        public final ProgressDialog progressDialog;

        public PromotionResponseListener(promotion promotionScreen, ProgressDialog progressDialog) {
                this.promotionScreen = promotionScreen;
                this.progressDialog = progressDialog;
        }

            @Override
    public void onResponse(JSONObject response) {
            try {
                // get throws JSONException when a key is missing. A reply lacking result or
                // describe therefore skips both branches, and only the final dismiss runs.
                String result = response.get("result").toString();
                String describe = response.get("describe").toString();
                Log.d("Response", String.valueOf(result));
                // matches needs the whole string to equal OK, so values such as ok or " OK" fall
                // into the logout branch.
                if (result.matches("OK")) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(promotionScreen);
                    builder.setMessage("ارتقاء آگهی شما با موفقیت انجام گردید").setCancelable(false).setNegativeButton("بازگشت به لیست آگهی ها", new BackPressListener(this));
                    builder.create().show();
                    progressDialog.dismiss();
                } else {
                    // token rejected by the server: log the user out
                    AppState.loggedIn = false;
                    // The loginuser flag is stored with apply, which updates the in-memory
                    // preferences at once and writes to disk later.
                    SharedPreferences.Editor editor = promotionScreen.sharedPreferences.edit();
                    editor.putBoolean("loginuser", false);
                    editor.apply();

                    AlertDialog.Builder builder = new AlertDialog.Builder(promotionScreen);
                    // Because setCancelable(false) is set, this button is the only way out of the
                    // dialog, and it takes the user home.
                    builder.setMessage("توکن شما معتبر نمی باشد.لطفا به صفحه اول برگشته و دوباره تلاش کنید.").setCancelable(false).setNegativeButton("تلاش دوباره", new OpenHomeFromPromotionListener(this));
                    builder.create().show();
                    progressDialog.dismiss();
                    Toast.makeText(promotionScreen, describe, Toast.LENGTH_LONG).show();
                }
            } catch (JSONException e) {
                // A JSONException is only printed, and the dismiss below still runs on every path.
                e.printStackTrace();
            }
            progressDialog.dismiss();
        }
}
