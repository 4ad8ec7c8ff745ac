/*
 * Wrapper for one LoginStepClickListener, set once at construction and never changed.
 */
package app.ui;

/**
 * Hands ResendTimer the login step listener whose resend views it updates.
 */
public class ResendOwner {
    public final LoginStepClickListener loginListener;

    public ResendOwner(LoginStepClickListener loginListener) {
        this.loginListener = loginListener;
    }
}
