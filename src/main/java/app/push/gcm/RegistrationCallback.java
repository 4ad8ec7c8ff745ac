/*
 * Callback for registration outcomes, relayed messages and numeric status codes.
 */
package app.push.gcm;

public interface RegistrationCallback {
    void onSuccess();

    void onFailure(Exception e);

    void onMessage(String message);

    void onStatus(int code, String message);
}
