package app.ui;

/**
 * Hands ResendTimer the login step listener whose resend views it updates.
 */
public class ResendOwner {
    public final LoginStepClickListener outer;

    public ResendOwner(LoginStepClickListener outer) {
        this.outer = outer;
    }
}
