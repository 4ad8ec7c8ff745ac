/*
 * An Event whose attributes describe a Throwable: its string form and the stack frames from
 * PushHelper.toStackTraceArray, put into a JSONObject each time Event.toJson asks for them.
 */
package app.events.model;

import app.push.PushHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An error; its attributes are {message, stackTrace} (frames as PushHelper.toStackTraceArray lists them).
 */
public class ErrorEvent extends Event {

    public final Throwable throwable;

    public ErrorEvent(long category, long action, String screenName, Throwable throwable) {
        super(category, action, screenName);
        this.throwable = throwable;
    }

    @Override
    public Object attributes() throws JSONException {
        JSONObject attributes = new JSONObject();
        // String.valueOf turns a null throwable into the text null instead of throwing.
        attributes.put("message", String.valueOf(throwable));
        attributes.put("stackTrace", PushHelper.toStackTraceArray(throwable));
        return attributes;
    }
}
