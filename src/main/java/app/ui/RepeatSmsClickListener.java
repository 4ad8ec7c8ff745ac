package app.ui;

import android.app.ProgressDialog;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.khatyab.AddNewlineTimerHost;
import com.example.khatyab.home;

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
        String url = "https://www.service.example/api/sms?mobile=" + new DigitConverter().toEnglishDigits(phoneInput.getText().toString());
        final ProgressDialog progressDialog = new ProgressDialog(homeActivity);
        progressDialog.setMessage("صبر کنید...");
        progressDialog.show();
        c.b.b.o sms = new c.b.b.w.h_2(0,
                url, null,
                new c.b.b.q.b_2() {
                    @Override
                    public void a(Object value) {
                        h.a.c_2 Jobj = (h.a.c_2) value;
                        try {
                            if (Jobj.a("result").toString().equals("OK")) {
                                // The code step stays active; the link comes back when the
                                // countdown (the one of addnewline's login dialog) ends.
                                homeActivity.loginState = 1;
                                resendLink.setVisibility(View.GONE);
                                timerLayout.setVisibility(View.VISIBLE);
                                new ResendCountdown(new AddNewlineTimerHost(resendLink, timerLayout, timerText), 60000L, 1000L).start();
                            }
                        } catch (h.a.b_2 e) {
                            e.printStackTrace();
                        }
                        progressDialog.dismiss();
                    }
                }, new c.b.b.q.a_2() {
            @Override
            public void a(c.b.b.u error) {
                Log.e("Volley", error.toString());
                progressDialog.dismiss();
            }
        });
        homeActivity.requestQueue = a.a.a.a.a_2.Y(homeActivity);
        sms.setRetryPolicy(new c.b.b.f_2(0, -1, 1.0f));
        homeActivity.requestQueue.a(sms);
    }
}
