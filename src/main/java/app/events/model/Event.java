/*
 * Base of the analytics events. It fixes category, action code and screen name at construction and
 * stamps the time in seconds. sessionId is left for the caller to set before toJson serializes the
 * event together with the subclass's attributes.
 */
package app.events.model;

import app.push.PushHelper;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * One analytics event. Stored as the JSON array
 * [sessionId, category, action, screenName, attributes, time] (time in seconds).
 */
public abstract class Event {

    public final long category;
    // The action code; EventTask treats 13 and 1 as session events.
    public final long type;
    public final String screenName;
    public long timestamp;
    /**
     * Zero until a caller assigns it; toJson writes whatever value it holds at that moment.
     */
    public long sessionId;

    public Event(long category, long action, String screenName) {
        this.category = category;
        this.type = action;
        this.screenName = screenName;
        this.timestamp = PushHelper.currentTimeSeconds();
    }

    public abstract Object attributes() throws JSONException;

    public JSONArray toJson() throws JSONException {
        JSONArray json = new JSONArray();
        json.put(sessionId);
        json.put(category);
        json.put(type);
        json.put(screenName);
        // Calls the subclass's attributes(), so a JSONException thrown there aborts the whole
        // serialization.
        json.put(attributes());
        json.put(timestamp);
        return json;
    }
}
