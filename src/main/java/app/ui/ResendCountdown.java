/*
 * Countdown for the resend step. Each tick writes the remaining seconds to the host's countdown
 * text, and on finish the resend button appears and the countdown label hides.
 */
package app.ui;

import android.os.CountDownTimer;
import android.view.View;

import com.example.khatyab.AddNewlineTimerHost;

import java.util.concurrent.TimeUnit;

public class ResendCountdown extends CountDownTimer {
        public final AddNewlineTimerHost parent;

        public ResendCountdown(AddNewlineTimerHost parent, long millisInFuture, long countdownInterval) {
        super(millisInFuture, countdownInterval);
        this.parent = parent;
        }

            @Override
    public void onFinish() {
        parent.resendButton.setVisibility(View.VISIBLE);
        parent.countdownLabel.setVisibility(View.GONE);
        }

            @Override
    public void onTick(long millisUntilFinished) {
        long minutes = TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished);
        // Gives the seconds within the current minute: 125,000 ms is 2 minutes and 125 seconds, so
        // 125 - 120 = 5.
        long seconds = TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) - TimeUnit.MINUTES.toSeconds(minutes);
        String secString = seconds + "";
        // pad the seconds to two digits
        if (secString.length() == 1) secString = "0" + secString;
        // Only the padded seconds are shown, here 05, and the minutes are dropped from the
        // display.
        parent.countdownText.setText(secString);
        }
}
