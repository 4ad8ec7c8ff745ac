/*
 * An EventRequest job preloaded with the click URL from PushHelper.getEventUrl and a JSON body
 * naming the app, device, event type and notification id. The body is built once at construction
 * and is persisted with the job.
 */
package app.push.jobs;

import org.json.JSONException;
import org.json.JSONObject;

import app.ads.request.EventRequest;
import app.push.PushHelper;
import app.push.data.PushPreferences;

/**
 * Sends a notification event ({appKey, deviceId, eventType, notificationId}) to the event
 * server's click URL.
 */
public class EventJob extends EventRequest {

    public EventJob(String eventType, int notificationId) {
        // The body comes from a static helper because super(...) must be the constructor's first
        // statement.
        super(PushHelper.getEventUrl("click"), body(eventType, notificationId));
    }

    private static String body(String eventType, int notificationId) {
        JSONObject json = new JSONObject();
        try {
            // Reads PushPreferences.instance without a null check, so instance must be set before
            // this job is created.
            json.put("appKey", PushPreferences.instance.getAppKey());
            json.put("deviceId", PushPreferences.instance.getDeviceId());
            json.put("eventType", eventType);
            json.put("notificationId", notificationId);
        } catch (JSONException ignored) {
        }
        return json.toString();
    }
}
