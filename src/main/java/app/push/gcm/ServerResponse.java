/*
 * Parses a JSON response body into a success flag and a list of message entries, and acts on its
 * listener entries while it is being constructed. A "config" listener passes its id to
 * PushHelper.fetchConfigIfChanged. A "regIdExists" listener with value false queues an
 * "fcm_register" PushEventJob that carries the stored registration id and a fresh UUID, then
 * records the listener id in PushPreferences. These side effects read the shared
 * PushPreferences.instance and Cheshmak.applicationContext.
 */
package app.push.gcm;

import android.content.Context;

import com.birbit.android.jobqueue.JobManager;

import app.push.jobs.PushEventJob;
import app.push.data.PushPreferences;

import app.push.PushHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import me.cheshmak.android.sdk.core.Cheshmak;

/**
 * Parses a server response: the success flag, the message codes and the listener entries.
 */
public class ServerResponse {
    public JSONObject json;
    /**
     * Stays false when the body has no "isSuccess" key.
     */
    public boolean success = false;
    /**
     * Null when the body has no "messages" key; otherwise holds every array element in order.
     */
    public List<Integer> messages;

    /**
     * Throws JSONException when the body is not a JSON object or when a known key holds a value of
     * the wrong type.
     */
    public ServerResponse(String body) throws JSONException {
        this.json = new JSONObject(body);
        if (this.json.has("isSuccess")) {
            this.success = this.json.getBoolean("isSuccess");
        }
        if (this.json.has("messages")) {
            JSONArray messageArray = this.json.getJSONArray("messages");
            ArrayList codes = new ArrayList();
            int count = messageArray.length();
            for (int i = 0; i < count; i++) {
                codes.add(messageArray.get(i));
            }
            this.messages = codes;
        }
        if (this.json.has("listeners")) {
            JSONArray listeners = this.json.getJSONArray("listeners");
            for (int i = 0; i < listeners.length(); i++) {
                JSONObject listener = listeners.getJSONObject(i);
                if (listener.has("name")) {
                    String name = listener.get("name").toString();
                    // A value of -1 marks an unrecognised name, which the second switch ignores.
                    int nameIndex = -1;
                    // The hash case only narrows the candidates; the equals check sets the index,
                    // so a different name with the same hash stays at -1.
                    switch (name.hashCode()) {
                        case -1354792126:
                            if (name.equals("config")) {
                                nameIndex = 0;
                                break;
                            }
                            break;
                        case 470398475:
                            if (name.equals("regIdExists")) {
                                nameIndex = 1;
                                break;
                            }
                            break;
                        default:
                            break;
                    }
                    switch (nameIndex) {
                        case 0:
                            if (listener.has("id")) {
                                PushHelper.fetchConfigIfChanged(listener.get("id").toString());
                                break;
                            }
                            break;
                        case 1:
                            // The server lacks the token: register it again once per new listener id.
                            boolean value = listener.optBoolean("value", true);
                            // Because "value" defaults to true, an entry without it never triggers
                            // registration.
                            String registrationId = PushPreferences.instance.getRegId();
                            if (!value && listener.has("id") && registrationId != null) {
                                String listenerId = listener.get("id").toString();
                                // If the stored server id is "7", a listener id of "7" does
                                // nothing, while "8" queues one job and stores "8".
                                if (!listenerId.equals(PushPreferences.instance.getServerId())) {
                                    Context context = Cheshmak.applicationContext;
                                    // Without a context the server id is left unchanged, so a
                                    // later response with the same id tries again.
                                    if (context != null) {
                                        JobManager sdkInstance = PushHelper.getSdkInstance(context);
                                        if (sdkInstance != null) {
                                            sdkInstance.addJobInBackground(new PushEventJob("fcm_register", registrationId, PushHelper.generateUuid()));
                                        }
                                        // Stored even when no job manager was returned, so that
                                        // listener id is not retried.
                                        PushPreferences.instance.updateServerId(listenerId);
                                        break;
                                    }
                                }
                            }
                            break;
                    }
                }
            }
        }
    }
}
