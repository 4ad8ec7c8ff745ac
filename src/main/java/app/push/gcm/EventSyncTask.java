/*
 * Runs one upload round off the main thread. It sets the store's read limit from
 * COUNT_PER_REQUEST, reads that many of the oldest rows and records their ids in preferences. It
 * then sends them as one JSON body through an ApiRequest whose handler deletes exactly those rows
 * on a 2xx reply. Nothing is sent when the store is empty.
 */
package app.push.gcm;

import android.content.Context;
import android.os.AsyncTask;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

import app.push.PushHelper;
import app.push.data.PushPreferences;
import app.push.db.EventStore;

/**
 * Uploads the oldest stored events, at most COUNT_PER_REQUEST of them, to saveEvents as
 * {appKey, deviceId, events: [[sessionId, category, action, screenName, attributes, time], ...]}.
 * Their ids go to SENT_EVENT_IDS; a 2xx reply deletes those rows, then EventResponseHandler reads it.
 */
public class EventSyncTask extends AsyncTask<Void, Void, Void> {

  public final Context context;

  public EventSyncTask(Context context) {
    this.context = context;
  }

  @Override
  protected Void doInBackground(Void... params) {
    try {
      final long countPerRequest;
      // Read under the lock on PushPreferences.instance; a missing key falls back to 50, the same
      // value as EventStore's initial limit.
      synchronized (PushPreferences.instance) {
        countPerRequest = PushPreferences.instance.sharedPreferences.getLong("COUNT_PER_REQUEST", 50L);
      }
      // Must come before readEvents, which uses this static limit as its LIMIT clause.
      EventStore.setEventLimit(countPerRequest);
      final Map<Long, String> events = EventStore.readEvents();
      if (events.isEmpty()) {
        return null;
      }
      final Set<Long> ids = events.keySet();
      // Committed before the request starts, so the batch's ids are on disk whatever the reply
      // turns out to be.
      PushPreferences.instance.setSentEventIds(ids);

      final JSONArray list = new JSONArray();
      for (String event : events.values()) {
        // Each row's text must parse as a JSON array; a row that does not throws, and the round
        // ends with nothing sent.
        list.put(new JSONArray(event));
      }
      final JSONObject body = new JSONObject();
      body.put("appKey", PushPreferences.instance.getAppKey());
      body.put("deviceId", PushPreferences.instance.getDeviceId());
      body.put("events", list);

      // An anonymous subclass, so the ids captured here, not a later preference value, decide
      // which rows are deleted.
      final EventResponseHandler handler = new EventResponseHandler(PushManager.getInstance(), new WeakReference<>(context)) {
        @Override
        public void onMessage(String response) {
          // The server has the events: drop them before the handler counts what is left.
          EventStore.deleteEvents(ids);
          super.onMessage(response);
        }
      };
      PushHelper.executeAsync(new ApiRequest(null, body.toString(), ApiEndpoints.saveEventsPath, null, 0, handler,
          "saveEvents"), new Void[0]);
    } catch (Exception e) {
      // Any failure ends the round without an upload; the rows stay stored for a later round.
      e.getMessage();
    }
    return null;
  }
}
