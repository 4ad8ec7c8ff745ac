/*
 * Runs on the dispatcher's pool to save one event through EventStore and to maintain the session
 * counter in preferences. Two event types mark session boundaries. For these, the task may write a
 * duration record for the session that just ended, advance CURRENT_SESSION_ID and reset the last
 * event time. Every other event is stamped with the current session id and saved as JSON. The
 * session-start read and the id update lock on the PushPreferences instance.
 */
package app.events.dispatch;

import app.events.model.Event;
import app.push.db.EventStore;
import app.push.data.PushPreferences;
import app.push.PushHelper;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class EventTask implements Runnable {

    public final Event event;

    public EventTask(Event event) {
        this.event = event;
    }

    @Override
    public void run() {
        try {
            // Type 1 is handled here but is never saved itself; only its duration record, if one
            // is written, reaches the store.
            if (event.type == 13L || event.type == 1L) {
                // session events
                PushPreferences prefs = PushPreferences.instance;
                final long oldSessionStartTime;
                synchronized (PushPreferences.instance) {
                    oldSessionStartTime = prefs.sharedPreferences.getLong("FIRST_TIME_STAMP_EVENT_SESSION", 0L);
                }
                // Example: a stored session start of 1000 and an event timestamp of 1010 give 10,
                // which passes the check below. A timestamp of 1003 gives 3, and no record is
                // written.
                final long lastSessionDuration = this.event.timestamp - oldSessionStartTime;

                if (event.type == 13L) {
                    //type 13 is saved with the current session id, before it is increased
                    this.event.sessionId = PushPreferences.instance.getSessionId();
                    EventStore.save(this.event.toJson().toString());

                }
                // A stored start of 0 means no session start was recorded, so no duration record
                // is written. The sessionId read below still belongs to the session that is
                // ending, because the increment happens only after this record is saved.
                if (oldSessionStartTime != 0 && lastSessionDuration > 4) {
                    Map<String, String> durationMap = new HashMap<>();
                    durationMap.put("duration", lastSessionDuration + "");
                    long time = PushHelper.currentTimeSeconds();
                    Long sessionId = PushPreferences.instance.getSessionId();
                    // [sessionId, 2, 14, "", attributes, time]
                    JSONArray sessionLengthEvent = new JSONArray();
                    try {
                        sessionLengthEvent.put(sessionId);
                        sessionLengthEvent.put(2L);
                        sessionLengthEvent.put(14L);
                        sessionLengthEvent.put("");
                        JSONObject attributes = new JSONObject();
                        try {
                            for (Map.Entry<String, String> entry : durationMap.entrySet()) {
                                attributes.put(entry.getKey(), entry.getValue());
                            }
                        } catch (Exception ignored) {
                        }
                        sessionLengthEvent.put(attributes);
                        sessionLengthEvent.put(time);
                    } catch (Exception ignored) {
                    }
                    EventStore.save(sessionLengthEvent.toString());

                    //increase session id after each session
                    PushPreferences current = PushPreferences.instance;
                    synchronized (PushPreferences.instance) {
                        long currentSessionId = current.getSessionId();
                        // Wraps from Long.MAX_VALUE back to 1 instead of overflowing to a negative
                        // id.
                        long nextSessionId = currentSessionId != Long.MAX_VALUE ? 1L + currentSessionId : 1L;
                        try {
                            current.editor.putLong("CURRENT_SESSION_ID", nextSessionId).commit();
                        } catch (Exception ignored) {
                        }
                    }
                }
                //reset to 0 after a session event
                PushPreferences.instance.setLastEventTime(0);
            } else { //other events
                this.event.sessionId = PushPreferences.instance.getSessionId();
                EventStore.save(this.event.toJson().toString());
            }
            long newDate = this.event.timestamp;
            try {
                if (PushPreferences.instance.getLastTimestamp() != -1) {
                    long oldDate = PushPreferences.instance.getLastTimestamp();
                    // the result of the comparison is not used
                    int compare = newDate < oldDate ? -1 : (newDate == oldDate ? 0 : 1);
                }
            } catch (Exception ignored) {
            }

        } catch (Throwable ignored) {

        }

    }


}
