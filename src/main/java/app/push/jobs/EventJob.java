package app.push.jobs;

import app.ads.request.EventRequest;
import app.push.PushHelper;
import app.push.data.PushPreferences;

/**
 * Sends a notification event ({appKey, deviceId, eventType, notificationId}) to the event
 * server's click URL.
 */
public class EventJob extends EventRequest {

    public EventJob(String eventType, int notificationId) {
        super(PushHelper.getEventUrl("click"), body(eventType, notificationId));
    }

    private static String body(String eventType, int notificationId) {
        h.a.c_2 json = new h.a.c_2();
        try {
            json.y("appKey", PushPreferences.instance.getAppKey());
            json.y("deviceId", PushPreferences.instance.getDeviceId());
            json.y("eventType", eventType);
            json.y("notificationId", notificationId);
        } catch (h.a.b_2 ignored) {
        }
        return json.toString();
    }
}
