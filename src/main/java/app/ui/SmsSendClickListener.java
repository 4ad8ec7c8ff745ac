/*
 * Requests an SMS code for the typed mobile number. A GET request goes through a new Volley queue
 * stored on the product activity while a progress dialog is shown. On an OK result, loginState
 * becomes 1, the resend link is hidden and a two-minute countdown starts. The progress dialog is
 * dismissed on every response and on errors.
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

import com.example.khatyab.Detailproduct;

import org.json.JSONException;
import org.json.JSONObject;

public class SmsSendClickListener implements View.OnClickListener {

    public final Detailproduct product;
    public final EditText phoneInput;
    public final TextView resendLink;
    public final LinearLayout timerLayout;
    public final TextView timerText;

    public SmsSendClickListener(Detailproduct product, EditText phoneInput, TextView resendLink, LinearLayout timerLayout, TextView timerText) {
        this.product=product;
        this.phoneInput=phoneInput;
        this.resendLink=resendLink;
        this.timerLayout=timerLayout;
        this.timerText=timerText;
    }

    @Override
    public void onClick(View v) {
        // The request URL is built from the raw input text and stored in product.url. The
        // request below reads it from there.
        product.url=new StringBuilder("https://www.api-host.example/api/sms?mobile=").append(phoneInput.getText().toString()).toString();
        final ProgressDialog progressDialog = new ProgressDialog(product);
        progressDialog.setMessage("صبر کنید...");
        progressDialog.show();
        Request<JSONObject> sms = new JsonObjectRequest(Request.Method.GET,
                product.url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            String result = response.get("result").toString();
                            // Any other result leaves the UI unchanged except that the progress
                            // dialog closes.
                            if (result.equals("OK")) {
                                product.loginState = 1;
                                resendLink.setVisibility(View.GONE);
                                timerLayout.setVisibility(View.VISIBLE);
                                // 120000 ms in 1000 ms steps gives one-second ticks over two
                                // minutes.
                                SmsSendCountdown countdown = new SmsSendCountdown(SmsSendClickListener.this,
                                        120000L, 1000L);
                                countdown.start();
                            }

                        }catch (JSONException e) {
                            e.printStackTrace();
                            progressDialog.dismiss();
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
        // Each click creates a new request queue that replaces product.requestQueue.
        product.requestQueue = Volley.newRequestQueue(product);
        // A timeout of 0 sets no connection time limit, and a retry count of -1 means a failed
        // attempt is never retried.
        sms.setRetryPolicy(new DefaultRetryPolicy(0, -1, 1.0f));
        product.requestQueue.add(sms);
    }
}
