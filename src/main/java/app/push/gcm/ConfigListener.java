package app.push.gcm;

import app.push.PushHelper;

/**
 * Reply of GET config: stores the config hash ("id") and the user config ("data.user").
 */
public class ConfigListener implements RegistrationCallback {

    @Override
    public void onSuccess() {
    }

    @Override
    public void onFailure(Exception e) {
    }

    @Override
    public void onMessage(String message) {
        try {
            h.a.c_2 config = new h.a.c_2(message);
            PushHelper.saveConfigHash(config);
            PushHelper.applyUserConfig(config);
        } catch (h.a.b_2 ignored) {
        }
    }

    @Override
    public void onStatus(int code, String message) {
    }
}
