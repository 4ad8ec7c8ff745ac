/*
 * Builds error, list and map reports into Event objects and hands each one to a shared two-thread
 * pool, where an EventTask stores it off the caller's thread. All instances share one static
 * executor, so at least one dispatcher must be constructed before dispatch is called. The send
 * methods swallow every exception, so an event that fails to build or dispatch is silently
 * dropped.
 */
package app.events.dispatch;

import app.events.model.ErrorEvent;
import app.events.model.Event;
import app.events.model.ListEvent;
import app.events.model.MapEvent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class EventDispatcher {

    /**
     * Created by the first constructor and reused by every later instance. Tasks wait in an
     * unbounded queue, and at most two run at the same time.
     */
    public static ThreadPoolExecutor executor;

    public HashMap<String, Object> params = new HashMap<>();

    public EventDispatcher() {
        if (executor == null) {
            executor = new ThreadPoolExecutor(2, 2, 1, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
        }
    }

    public void sendErrorEvent(String screenName, Throwable t, boolean isFatal) {
        try {
            Event event;
            if (isFatal) {
                event = new ErrorEvent(2L, 13L, screenName, t);
            } else {
                event = new ErrorEvent(2L, 15L, screenName, t);
            }
            dispatch(event);

        } catch (Exception ignored) {

        }
    }

    public void sendListEvent(String screenName, List<String> tokens) {
        try {
            dispatch(new ListEvent(3L, 24L, screenName, tokens));
        } catch (Exception ignored) {

        }
    }

    /**
     * Does nothing for a null screen name. When both keys are present, both are parsed before
     * either is removed. A non-numeric value therefore throws while the caller's map is still
     * unchanged, and the catch drops the event. On success, both keys are removed from the
     * caller's own map before it becomes the attributes.
     */
    public void sendMapEvent(String screenName, Map<String, String> attribute) {
        if (null != screenName){
            try {
                Event event;
                if (attribute.containsKey("CH_EVENT_CATEGORY") && attribute.containsKey("CH_EVENT_ACTION")) {
                    long category = Long.valueOf(attribute.get("CH_EVENT_CATEGORY"));
                    long action = Long.valueOf(attribute.get("CH_EVENT_ACTION"));
                    attribute.remove("CH_EVENT_CATEGORY");
                    attribute.remove("CH_EVENT_ACTION");
                    event = new MapEvent(category, action, screenName, attribute);
                } else {
                    event = new MapEvent(3L, 18L, screenName, attribute);
                }
                dispatch(event);

            } catch (Exception ignored) {

            }
        }

    }

    public final void dispatch(Event event) {
        executor.execute(new EventTask(event));
    }
}
