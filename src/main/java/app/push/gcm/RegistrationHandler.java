/*
 * A RegistrationCallback for the initiate request whose four methods are all empty, so every
 * outcome of that call is discarded.
 */
package app.push.gcm;

/**
 * Reply of POST initiate; nothing is read from it.
 */
public class RegistrationHandler implements RegistrationCallback {

    @Override
    public void onSuccess() {
    }

    @Override
    public void onFailure(Exception e) {
    }

    @Override
    public void onMessage(String message) {
    }

    @Override
    public void onStatus(int code, String message) {
    }
}
