/*
 * Handles the support server's JSON reply after a message is sent. An OK result shows a
 * non-cancelable confirmation whose button goes back through SupportBackListener. Any other result
 * clears the login flag in memory and in shared preferences, shows a retry dialog that leads home,
 * and toasts the server's describe text. The progress dialog is closed on every path.
 */
package app.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.util.Log;
import android.widget.Toast;

import com.android.volley.Response;

import com.example.khatyab.support;

import org.json.JSONException;
import org.json.JSONObject;

public class SupportResponseListener implements Response.Listener<JSONObject> {
        public final support supportScreen;
        public final ProgressDialog progressDialog;

        public SupportResponseListener(support supportScreen, ProgressDialog progressDialog) {
                this.supportScreen = supportScreen;
                this.progressDialog = progressDialog;
        }

            @Override
    public void onResponse(JSONObject response) {
                // The input is cleared before parsing, so the typed message is gone even when the
                // reply is an error or cannot be parsed.
                supportScreen.describeInput.setText("");
                try {
                // get throws JSONException for a missing key. A reply without result or describe
                // therefore shows no dialog and only reaches the final dismiss.
                String result = response.get("result").toString();
                String describe = response.get("describe").toString();
                Log.d("Response", String.valueOf(result));
                // matches compares the whole string, so only exactly OK counts as success and
                // every other value logs the user out.
                if (result.matches("OK")) {
                        progressDialog.dismiss();
                        AlertDialog.Builder builder = new AlertDialog.Builder(supportScreen);
                        // Because the dialog cannot be cancelled, the close button, which goes
                        // back through SupportBackListener, is its only exit.
                        builder.setMessage("پیام شما با موفقیت ارسال شد. پس از بررسی کارشناسان به شما اطلاع رسانی خواهد شد").setCancelable(false).setNegativeButton("بستن", new SupportBackListener(this));
                        builder.create().show();
                    } else {
                    // token rejected by the server: log the user out
                    AppState.loggedIn = false;
                    // Both the static flag and the stored loginuser preference are cleared, so the
                    // logged-out state is also kept in shared preferences.
                    SharedPreferences.Editor editor = supportScreen.preferences.edit();
                    editor.putBoolean("loginuser", false);
                    editor.apply();
                    AlertDialog.Builder builder = new AlertDialog.Builder(supportScreen);
                    builder.setMessage("توکن شما معتبر نمی باشد.لطفا به صفحه اول برگشته و دوباره تلاش کنید.")
                            .setCancelable(false).setNegativeButton("تلاش دوباره", new SupportRetryListener(this));
                    builder.create().show();
                    progressDialog.dismiss();
                    Toast.makeText(supportScreen, describe, Toast.LENGTH_LONG).show();
}
                } catch (JSONException e) {
                    // A JSONException is only printed, and the dismiss below still runs on every path.
                    e.printStackTrace();
                }
                progressDialog.dismiss();
        }
}
