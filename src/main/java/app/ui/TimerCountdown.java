/*
 * Countdown for the login code step. Each tick writes the remaining seconds into the info text. On
 * finish the hint text appears and the code layout hides, and all views are reached through the
 * owner of the TimerViews parent.
 */
package app.ui;

import android.os.CountDownTimer;
import android.view.View;

import java.util.concurrent.TimeUnit;

public class TimerCountdown extends CountDownTimer {
        public final LoginClickListener.TimerViews parent;

        public TimerCountdown(LoginClickListener.TimerViews parent, long millisInFuture, long countdownInterval) {
                super(millisInFuture, countdownInterval);
                this.parent = parent;
        }

            @Override
    public void onFinish() {
            parent.owner.hintText.setVisibility(View.VISIBLE);
                parent.owner.codeLayout.setVisibility(View.GONE);
        }

            @Override
    public void onTick(long millisUntilFinished) {
                long minutes = TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished);
                // toSeconds truncates, so 59,999 ms gives 0 minutes and 59 seconds. A value of
                // 9,000 ms gives 9, which the padding below turns into 09.
                long seconds = TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) - TimeUnit.MINUTES.toSeconds(minutes);
                String secString = seconds + "";
                // pad the seconds to two digits
                if (secString.length() == 1) secString = "0" + secString;
                parent.owner.infoText.setText(secString);
        }
}
