/*
 * Countdown for the addnewline code step. Each tick writes the remaining seconds to the countdown
 * text, and on finish the resend button appears and the countdown label hides. All views are
 * reached through parent.owner.
 */
package app.ui;

import android.os.CountDownTimer;
import android.view.View;

import com.example.khatyab.AddNewlineTimerHolder;

import java.util.concurrent.TimeUnit;

public class CodeCountdown extends CountDownTimer {
        public final AddNewlineTimerHolder parent;

        public CodeCountdown(AddNewlineTimerHolder parent, long millisInFuture, long countdownInterval) {
        super(millisInFuture, countdownInterval);
        this.parent = parent;
        }

            @Override
    public void onFinish() {
        parent.owner.resendButton.setVisibility(View.VISIBLE);
        parent.owner.countdownLabel.setVisibility(View.GONE);
        }

            @Override
    public void onTick(long millisUntilFinished) {
        long minutes = TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished);
        // Gives the seconds within the current minute: 65,000 ms is 1 minute and 65 seconds, so 65
        // - 60 = 5.
        long seconds = TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) - TimeUnit.MINUTES.toSeconds(minutes);
        String secString = seconds + "";
        // pad the seconds to two digits
        if (secString.length() == 1) secString = "0" + secString;
        // Only the padded seconds are written, for example 05, and the minutes value is not shown.
        parent.owner.countdownText.setText(secString);
        }
}
