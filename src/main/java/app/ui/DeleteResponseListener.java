/*
 * Handles the server's reply to an ad delete from detailmyadvs. A result of "OK" confirms with a
 * toast and opens myadvs. Any other result logs the user out locally, shows a non-cancelable
 * dialog and toasts the server's describe text.
 */
package app.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;
import android.widget.Toast;

import com.android.volley.Response;

import com.example.khatyab.detailmyadvs;
import com.example.khatyab.myadvs;

import org.json.JSONException;
import org.json.JSONObject;

public class DeleteResponseListener implements Response.Listener<JSONObject>
{
    public final detailmyadvs detailActivity;
    public final ProgressDialog progressDialog;
    
    @Override
    public void onResponse(final JSONObject json) {
        try {
            final String result = json.get("result").toString();
            // describe is read before the branch, so a reply missing it throws even when result is
            // OK, and then only the final dismiss runs.
            final String describe = json.get("describe").toString();
            Log.d("Response", String.valueOf(result));
            // matches tests the whole string, and OK holds no regex metacharacters, so only
            // exactly "OK" counts; "ok" or "OK " takes the logout branch.
            if (result.matches("OK")) {
                this.progressDialog.dismiss();
                Toast.makeText(this.detailActivity, "\u0622\u06af\u0647\u06cc \u0634\u0645\u0627 \u0628\u0627 \u0645\u0648\u0641\u0642\u06cc\u062a \u062d\u0630\u0641 \u0634\u062f", Toast.LENGTH_SHORT).show();
                final Intent intent = new Intent(this.detailActivity, myadvs.class);
                this.detailActivity.startActivity(intent);
            }
            else {
                // Both the in-memory flag and the saved loginuser preference are cleared, so the
                // stored value agrees with AppState.
                AppState.loggedIn = false;
                final SharedPreferences.Editor editor = this.detailActivity.preferences.edit();
                editor.putBoolean("loginuser", false);
                editor.apply();
                final AlertDialog.Builder builder = new AlertDialog.Builder(this.detailActivity).setMessage("\u062a\u0648\u06a9\u0646 \u0634\u0645\u0627 \u0645\u0639\u062a\u0628\u0631 \u0646\u0645\u06cc \u0628\u0627\u0634\u062f.\u0644\u0637\u0641\u0627 \u0628\u0647 \u0635\u0641\u062d\u0647 \u0627\u0648\u0644 \u0628\u0631\u06af\u0634\u062a\u0647 \u0648 \u062f\u0648\u0628\u0627\u0631\u0647 \u062a\u0644\u0627\u0634 \u06a9\u0646\u06cc\u062f.").setCancelable(false);
                builder.setNegativeButton("\u062a\u0644\u0627\u0634 \u062f\u0648\u0628\u0627\u0631\u0647", new HomeDialogClickListener(this)).create().show();
                this.progressDialog.dismiss();
                Toast.makeText(this.detailActivity, describe, Toast.LENGTH_LONG).show();
            }
        }
        catch (JSONException e) {
            e.printStackTrace();
        }
        // This runs on every path, including after a JSONException, so the dialog is closed even
        // when parsing fails.
        this.progressDialog.dismiss();
    }
    
    public DeleteResponseListener(final detailmyadvs detailActivity, final ProgressDialog progressDialog) {
        this.detailActivity = detailActivity;
        this.progressDialog = progressDialog;
    }
}
