/*
 * Countdown that drives the resend views of an SmsSendClickListener. Each tick writes the
 * remaining seconds into owner.timerText, and when it finishes the resend link shows again and the
 * timer row hides. Whoever starts it must hide the link and show the timer row first, since only
 * onFinish reverses that.
 */
package app.ui;

import android.os.CountDownTimer;
import android.view.View;

import java.util.concurrent.TimeUnit;

public class SmsSendCountdown extends CountDownTimer {

    public final SmsSendClickListener owner;

    public SmsSendCountdown(SmsSendClickListener owner, long startTime, long interval) {
        super(startTime, interval);
        this.owner=owner;
    }

    @Override
    public void onFinish() {
        owner.resendLink.setVisibility(View.VISIBLE);
        owner.timerLayout.setVisibility(View.GONE);
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Shows only the seconds part of the remaining time, padded to two digits. For example,
        // 75,000 ms gives 75 − 60 = 15, shown as "15". 5,000 ms gives "05". 120,000 ms gives "00"
        // because minutes are dropped.
        String text = ""
                + (TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished)));
        if(text.length()==1)
        {
            text="0"+text;
        }
        owner.timerText.setText(text);
    }
}
