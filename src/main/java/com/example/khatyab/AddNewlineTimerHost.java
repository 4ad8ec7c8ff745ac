/*
 * Plain holder of three final view references. RepeatSmsClickListener also builds one from home's
 * views, so the countdown can drive the link, timer row and seconds text of any screen.
 */
package com.example.khatyab;

import android.view.View;
import android.widget.TextView;

/**
 * The three views of addnewline's login dialog that the resend countdown drives: the resend
 * button, the countdown row and the text that shows the seconds.
 */
public class AddNewlineTimerHost {
    public final View resendButton;
    public final View countdownLabel;
    public final TextView countdownText;

    public AddNewlineTimerHost(View resendButton, View countdownLabel, TextView countdownText) {
        this.resendButton = resendButton;
        this.countdownLabel = countdownLabel;
        this.countdownText = countdownText;
    }
}
