/*
 * Click handler on home's resend link. It builds a GET request from the mobile field with its
 * digits converted to ASCII and shows a progress dialog. On a reply whose result is "OK" it sets
 * home's login step, hides the link and starts a 60-second countdown that drives the link, timer
 * row and seconds text through an AddNewlineTimerHost. Both callbacks dismiss the progress dialog;
 * after an error the link stays visible for another try.
 */
package app.ui;

import android.app.ProgressDialog;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import com.example.khatyab.AddNewlineTimerHost;
import com.example.khatyab.home;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Resend link of home's login dialog: asks for a new SMS code for the number in the mobile field
 * and swaps the link for a countdown until it may be used again.
 */
public class RepeatSmsClickListener implements View.OnClickListener {

    public final home homeActivity;
    public final EditText phoneInput;
    public final TextView resendLink;
    public final LinearLayout timerLayout;
    public final TextView timerText;

    public RepeatSmsClickListener(home homeActivity, EditText phoneInput, TextView resendLink, LinearLayout timerLayout, TextView timerText) {
        this.homeActivity=homeActivity;
        this.phoneInput=phoneInput;
        this.resendLink=resendLink;
        this.timerLayout=timerLayout;
        this.timerText=timerText;
    }

    @Override
    public void onClick(View v) {
        // Persian or Arabic-Indic digits typed into the field become ASCII before going into the
        // query string; other characters go in as typed.
        String url = "https://www.service.example/api/sms?mobile=" + new DigitConverter().toEnglishDigits(phoneInput.getText().toString());
        final ProgressDialog progressDialog = new ProgressDialog(homeActivity);
        progressDialog.setMessage("صبر کنید...");
        progressDialog.show();
        Request<JSONObject> sms = new JsonObjectRequest(Request.Method.GET,
                url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // Any other result value, or a reply without a result key (a
                            // JSONException), leaves the dialog's views unchanged; the progress
                            // dialog is dismissed either way.
                            if (response.get("result").toString().equals("OK")) {
                                // The code step stays active; the link comes back when the
                                // countdown (the one of addnewline's login dialog) ends.
                                homeActivity.loginState = 1;
                                resendLink.setVisibility(View.GONE);
                                timerLayout.setVisibility(View.VISIBLE);
                                // 60000 ms in total with a 1000 ms interval, so the seconds text
                                // updates about once a second for one minute.
                                new ResendCountdown(new AddNewlineTimerHost(resendLink, timerLayout, timerText), 60000L, 1000L).start();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        progressDialog.dismiss();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("Volley", error.toString());
                progressDialog.dismiss();
            }
        });
        // A new queue is created on each click and stored on home, replacing the previous
        // reference.
        homeActivity.requestQueue = Volley.newRequestQueue(homeActivity);
        // Timeout 0 with a negative retry count: Volley sends the request once and does not retry
        // it.
        sms.setRetryPolicy(new DefaultRetryPolicy(0, -1, 1.0f));
        homeActivity.requestQueue.add(sms);
    }
}
