package app.ui;

import android.app.ProgressDialog;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.khatyab.Detailproduct;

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
        // The request URL is built from the raw input text and stored in product.productId. The
        // request below reads it from there.
        product.productId=new StringBuilder("https://www.api-host.example/api/sms?mobile=").append(phoneInput.getText().toString()).toString();
        final ProgressDialog progressDialog = new ProgressDialog(product);
        progressDialog.setMessage("صبر کنید...");
        progressDialog.show();
        c.b.b.o sms = new c.b.b.w.h_2(0,
                product.productId, null,
                new c.b.b.q.b_2() {
                    @Override
                    public void a(Object value) {
                        h.a.c_2 Jobj = (h.a.c_2) value;
                        try {
                            String result = Jobj.a("result").toString();
                            if (result.equals("OK")) {
                                // On "OK" the attempt count is reset to 1 and the resend link is
                                // swapped for the timer. A 120,000 ms countdown then starts,
                                // ticking every 1,000 ms. The link comes back when the countdown
                                // finishes.
                                product.smsAttempts = 1;
                                resendLink.setVisibility(View.GONE);
                                timerLayout.setVisibility(View.VISIBLE);
                                ResendCountdown2 countdown = new ResendCountdown2(SmsSendClickListener.this,
                                        120000L, 1000L);
                                countdown.start();
                            }

                        }catch (h.a.b_2 e) {
                            e.printStackTrace();
                            // The dialog is also dismissed after the try block. The second dismiss
                            // has no effect.
                            progressDialog.dismiss();
                        }
                        progressDialog.dismiss();
                    }
                }, new c.b.b.q.a_2() {
            @Override
            public void a(c.b.b.u error) {
                Log.e("Volley", error.toString());
                // On a network error only the progress dialog is closed. The resend link and timer
                // keep their current state.
                progressDialog.dismiss();
            }
        });
        product.requestQueue = a.a.a.a.a_2.Y(product);
        sms.setRetryPolicy(new c.b.b.f_2(0, -1, 1.0f));
        product.requestQueue.a(sms);
    }
}
