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

/**
 * Handles the support send reply. "OK" shows a confirmation, and anything else logs the user out.
 */
public class SupportResponseListener implements Response.Listener<JSONObject> {
        public final support supportScreen;
        public final ProgressDialog progressDialog;

        public SupportResponseListener(support ctx, ProgressDialog pd) {
                this.supportScreen = ctx;
                this.progressDialog = pd;
        }

            @Override
    public void onResponse(JSONObject response) {
                // The input is cleared before the reply is read, so the text is gone even on
                // rejection.
                supportScreen.describeInput.setText("");
                try {
                String OK = response.get("result").toString();
                String result = response.get("describe").toString();
                Log.d("Response", String.valueOf(OK));
                // matches needs the whole value to be OK; anything else takes the logout branch.
                if (OK.matches("OK")) {
                        progressDialog.dismiss();
                        AlertDialog.Builder adb = new AlertDialog.Builder(supportScreen);
                        adb.setMessage("پیام شما با موفقیت ارسال شد. پس از بررسی کارشناسان به شما اطلاع رسانی خواهد شد").setCancelable(false).setNegativeButton("بستن", new SupportBackListener(this));
                        adb.create().show();
                    } else {
                    // token rejected by the server: log the user out
                    AppState.loggedIn = false;
                    // Storing loginuser false keeps the user logged out after a restart.
                    SharedPreferences.Editor ll = supportScreen.preferences.edit();
                    ll.putBoolean("loginuser", false);
                    ll.apply();
                    AlertDialog.Builder adb = new AlertDialog.Builder(supportScreen);
                    adb.setMessage("توکن شما معتبر نمی باشد.لطفا به صفحه اول برگشته و دوباره تلاش کنید.")
                            .setCancelable(false).setNegativeButton("تلاش دوباره", new SupportRetryListener(this));
                    adb.create().show();
                    progressDialog.dismiss();
                    // On rejection the toast shows the server's describe value.
                    Toast.makeText(supportScreen, result, Toast.LENGTH_LONG).show();
}
                } catch (JSONException e) {
                    // A JSONException is only printed, and the dismiss below still runs on every path.
                    e.printStackTrace();
                }
                progressDialog.dismiss();
        }
}
