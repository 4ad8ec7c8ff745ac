/*
 * Countdown that, on each tick, writes the seconds left within the current minute, zero-padded, to
 * the owner's login listener. When it finishes, it shows the resend hint and hides the resend
 * layout.
 */
package app.ui;

import android.os.CountDownTimer;
import android.view.View;

import java.util.concurrent.TimeUnit;

public class ResendTimer extends CountDownTimer {

    public final ResendOwner owner;

    public ResendTimer(ResendOwner owner, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.owner=owner;
    }

    @Override
    public void onFinish() {
        owner.loginListener.resendHint.setVisibility(View.VISIBLE);
        owner.loginListener.resendLayout.setVisibility(View.GONE);
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Seconds modulo a minute: 125000 ms gives 125 - 120 = 5, padded to "05". Whole minutes
        // are dropped.
        String text = ""
                + (TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished)));
        if(text.length()==1)
        {
            text="0"+text;
        }
        owner.loginListener.extraText.setText(text);
    }
}
