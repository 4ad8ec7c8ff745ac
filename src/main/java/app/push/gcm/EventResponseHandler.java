/*
 * Handles the server's reply to an event upload. Both onMessage and onStatus parse the JSON body
 * and act on its listeners array: they queue re-registration of the push token when the server
 * reports it lacks it, and request a config fetch when a config id arrives. onMessage then applies
 * the per-request event limit and clears the sent-id set. If more events are stored than one
 * request carries and pending sends remain, it posts a delayed EventSyncTask on the main thread,
 * then records the sync time and server time. onStatus checks the first message code to end
 * syncing or, on failure or retry, delete the sent rows.
 */
package app.push.gcm;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import com.birbit.android.jobqueue.JobManager;
import org.json.JSONArray;
import org.json.JSONObject;
import app.push.PushHelper;
import app.push.data.EventResultCode;
import app.push.data.PushPreferences;
import app.push.db.EventStore;
import app.push.jobs.PushEventJob;
import me.cheshmak.android.sdk.core.Cheshmak;

public class EventResponseHandler implements RegistrationCallback {

  /**
   * Weak, so a delayed send does not keep the context alive. The delayed task passes whatever the
   * reference holds at run time to EventSyncTask.
   */
  public final WeakReference<Context> ref;

  public EventResponseHandler(PushManager manager, WeakReference<Context> ref) {

    this.ref = ref;
  }

  @Override
  public void onSuccess() {
  }

  @Override
  public void onFailure(Exception e) {
  }

  @Override
  public void onMessage(String response) {

    // Any parse error or missing field lands in the catch, so a malformed reply skips every later
    // step, including the sync time update.
    try {

      final JSONObject responseJson = new JSONObject(response);

      final List<Object> messages = new ArrayList<>();

      if (responseJson.has("isSuccess")) {
        responseJson.getBoolean("isSuccess");
      }

      if (responseJson.has("messages")) {
        final JSONArray array = responseJson.getJSONArray("messages");
        for (int i = 0, count = array.length(); i < count; i++) {
          messages.add(array.get(i));
        }
      }

      if (responseJson.has("listeners")) {
        final JSONArray array = responseJson.getJSONArray("listeners");
        for (int i = 0; i < array.length(); i++) {
          final JSONObject listener = array.getJSONObject(i);
          if(listener.has("name")) {
            switch (listener.get("name").toString()) {
              case "regIdExists":
                // A missing value counts as true, so only an explicit false from the server
                // triggers re-registration, and only when a local token exists.
                final boolean regIdExists = listener.optBoolean("value", true);
                final String regId = PushPreferences.instance.getRegId();
                if (!regIdExists && listener.has("id") && regId != null) {
                  final String id = listener.get("id").toString();
                  final String prevServerId = PushPreferences.instance.getServerId();
                  // Comparing with the stored server id makes re-registration happen once per new
                  // id. updateServerId runs whenever an application context exists, even if no job
                  // manager is returned.
                  if (!id.equals(prevServerId)) {
                    final Context context = Cheshmak.applicationContext;
                    if (context != null) {
                      JobManager sdkInstance = PushHelper.getSdkInstance(context);
                      if (sdkInstance != null) {
                        sdkInstance.addJobInBackground(new PushEventJob(
                            "fcm_register",
                            regId,
                            PushHelper.generateUuid()));
                      }
                      PushPreferences.instance.updateServerId(id);
                    }
                  }
                }
                break;
              case "config":
                if(listener.has("id")) {
                  final String configId = listener.get("id").toString();
                  PushHelper.fetchConfigIfChanged(configId);
                }
                break;
            }
          }
        }
      }

      // getJSONArray throws when results is absent, which aborts the rest of this method.
      final JSONArray results = responseJson.getJSONArray("results");

      long[] resultArray = PushHelper.toLongArray(results);

      final long countPerRequest;
      synchronized (PushPreferences.instance) {
        countPerRequest = PushPreferences.instance.sharedPreferences.getLong("COUNT_PER_REQUEST", 50L);
      }
      EventStore.setEventLimit(countPerRequest);
      // The upload was answered, so the set of ids sent in it is reset to empty.
      PushPreferences.instance.setSentEventIds(new HashSet<>());
      final long eventCount = EventStore.getEventCount();
      final long countLimit;
      synchronized (PushPreferences.instance) {
        countLimit = PushPreferences.instance.sharedPreferences.getLong("COUNT_PER_REQUEST", 50L);
      }
      // More events are waiting: schedule another send after the configured delay.
      if(eventCount > countLimit &&
          PushPreferences.instance.getPendingCount() > 0L) {
        // Posting to the main looper lets this run from any thread. The runnable lowers the
        // pending count just before starting another sync, so the count bounds how many follow-up
        // sends chain. With the defaults, 120 stored events exceed the 50 per request; with a
        // pending count of 2, a send starts after 60000 milliseconds and leaves a count of 1.
        final Handler handler = new Handler(Looper.getMainLooper());
        final Runnable sendTask = new Runnable() {
          @Override
          public void run() {
            final PushPreferences preferences = PushPreferences.instance;
            preferences.setPendingCount(preferences.getPendingCount() - 1L);
            new EventSyncTask(ref.get()).execute(new Void[0]);
          }
        };
        final long sendIntervalDistance;
        synchronized (PushPreferences.instance) {
          sendIntervalDistance = PushPreferences.instance.sharedPreferences.getLong("SEND_INTERVAL_DISTANCE", 60000L);
        }
        handler.postDelayed(sendTask, sendIntervalDistance);
      }
      PushPreferences.instance.setLastSyncTime(PushHelper.currentTimeSeconds());

      // Entries 7 and 6 of the results are passed, in that order, so results needs at least eight
      // numbers. A shorter array throws into the catch after the sync time is already saved.
      PushHelper.updateServerTime(resultArray[7], resultArray[6]);
    } catch (Exception e) {
      e.getMessage();
    }
  }

  @Override
  public void onStatus(int status, String message) {

    if (message != null) {
      try {
        final JSONObject responseJson = new JSONObject(message);

        final List<Object> messages = new ArrayList<>();

        if (responseJson.has("isSuccess")) {
          responseJson.getBoolean("isSuccess");
        }

        if (responseJson.has("messages")) {
          final JSONArray array = responseJson.getJSONArray("messages");
          for (int i = 0, count = array.length(); i < count; i++) {
            messages.add(array.get(i));
          }
        }

        if (responseJson.has("listeners")) {
          final JSONArray array = responseJson.getJSONArray("listeners");
          for (int i = 0; i < array.length(); i++) {
            final JSONObject listener = array.getJSONObject(i);
            if(listener.has("name")) {
              switch (listener.get("name").toString()) {
                case "regIdExists":
                  final boolean regIdExists = listener.optBoolean("value", true);
                  final String regId = PushPreferences.instance.getRegId();
                  if (!regIdExists && listener.has("id") && regId != null) {
                    final String id = listener.get("id").toString();
                    final String prevServerId = PushPreferences.instance.getServerId();
                    if (!id.equals(prevServerId)) {
                      final Context context = Cheshmak.applicationContext;
                      if (context != null) {
                        JobManager sdkInstance = PushHelper.getSdkInstance(context);
                        if (sdkInstance != null) {
                          sdkInstance.addJobInBackground(new PushEventJob(
                              "fcm_register",
                              regId,
                              PushHelper.generateUuid()));
                        }
                        PushPreferences.instance.updateServerId(id);
                      }
                    }
                  }
                  break;
                case "config":
                  if(listener.has("id")) {
                    final String configId = listener.get("id").toString();
                    PushHelper.fetchConfigIfChanged(configId);
                  }
                  break;
              }
            }
          }
        }

        final JSONArray results = responseJson.getJSONArray("results");

        PushHelper.toLongArray(results);
        if(messages != null && messages.size() > 0) {
          // Only the first message code decides the outcome. SUCCESS clears the syncing flag,
          // FAILURE or RETRY discard the events that were sent, and any other code changes
          // nothing.
          if (EventResultCode.SUCCESS.equals(messages.get(0))) {
            PushPreferences.instance.setSyncing(false);
          } else if (EventResultCode.FAILURE.equals(messages.get(0)) || EventResultCode.RETRY.equals(messages.get(0))) {
            String ids;
            synchronized (PushPreferences.instance) {
              // The stored sent-id string becomes the IN list of the delete. Any error from the
              // delete is ignored, and clearEvents and the id reset still run.
              ids = PushPreferences.instance.sharedPreferences.getString("SENT_EVENT_IDS", null);
            }
            try {
              EventStore.getDatabase().execSQL(String.format("DELETE FROM rows WHERE ids IN (%s);", ids));
            } catch (Throwable e) {}
            EventStore.clearEvents();
            PushPreferences.instance.setSentEventIds(new HashSet<>());
          }
        }
        try {
          if (messages != null && messages.size() > 0 && EventResultCode.SUCCESS.equals(messages.get(0))) {
            PushPreferences.instance.setSyncing(false);
          }
        }catch (Exception e) {
          e.getMessage();
        }
      } catch (Exception e) {}
    }
  }
}
