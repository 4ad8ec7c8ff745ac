/*
 * Handles the report server's JSON reply. result and describe are both read first, so a reply
 * missing either key is only printed and no dialog appears. An OK result shows a non-cancelable
 * confirmation dialog. Any other result logs the user out in AppState and preferences, shows a
 * non-cancelable retry dialog and toasts describe. The progress dialog is dismissed at the end in
 * every case.
 */
package app.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.util.Log;
import android.widget.Toast;

import com.android.volley.Response;

import com.example.khatyab.report;

import org.json.JSONException;
import org.json.JSONObject;

public class ReportSendListener implements Response.Listener<JSONObject> {
    public final report report;
    public final ProgressDialog progressDialog;

    public ReportSendListener(report report, ProgressDialog progressDialog){
        this.report=report;
        this.progressDialog=progressDialog;
    }


    @Override
    public void onResponse(JSONObject response) {
        try {
            String result = response.get("result").toString();
            String describe = response.get("describe").toString();
            Log.d("Response", String.valueOf(result));
            // matches treats "OK" as a regex over the whole string, so only exactly "OK" passes.
            if(result.matches("OK")){
                progressDialog.dismiss();
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(report);
                // set dialog message
                alertDialogBuilder
                        .setMessage("گزارش شما با موفقیت ارسال شد و در اسرع وقت رسیدگی خواهد شد.با تشکر")
                        .setCancelable(false)
                        .setNegativeButton("بستن", new DismissReportListener(this));

                // create alert dialog
                AlertDialog alertDialog = alertDialogBuilder.create();

                // show it
                alertDialog.show();
            }else{
                // Any non-OK result counts as a failed login: the flag is cleared in memory and
                // saved as false under loginuser.
                AppState.loggedIn = false;
                SharedPreferences.Editor editor = report.prefs.edit();
                editor.putBoolean("loginuser", false);
                editor.apply();


                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(report);
                // set dialog message
                alertDialogBuilder
                        .setMessage("توکن شما معتبر نمی باشد.لطفا به صفحه اول برگشته و دوباره تلاش کنید.")
                        .setCancelable(false)
                        .setNegativeButton("تلاش دوباره",new RetryReportListener(this));

                // create alert dialog
                AlertDialog alertDialog = alertDialogBuilder.create();

                // show it
                alertDialog.show();
                progressDialog.dismiss();
                Toast.makeText(report,describe,Toast.LENGTH_LONG).show();
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Runs after the try too, so the dialog also closes when a key was missing.
        progressDialog.dismiss();
    }
}
