/*
 * Callback for the config fetch that reacts only to a 2xx reply. It parses the reply as JSON,
 * saves the config hash, then applies the user config.
 */
package app.push.gcm;

import org.json.JSONException;
import org.json.JSONObject;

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
            // Text that is not a JSON object throws here and is dropped, before anything is
            // stored.
            JSONObject config = new JSONObject(message);
            PushHelper.saveConfigHash(config);
            PushHelper.applyUserConfig(config);
        } catch (JSONException ignored) {
        }
    }

    @Override
    public void onStatus(int code, String message) {
    }
}
