package app.push.gcm;

import android.content.Context;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import app.jobqueue.JobQueue;
import app.json.JsonArray;
import app.json.JsonObject;
import app.push.PushHelper;
import app.push.data.PushPreferences;
import app.push.db.EventStore;
import app.push.jobs.PushEventJob;
import me.cheshmak.android.sdk.core.Cheshmak;

/**
 * Handles a message-sync response: it applies server "listeners", sets the event limit, and stores
 * the sync time and server time.
 */
public class MessagesResponseHandler implements RegistrationCallback {

  public final WeakReference ref;

  public MessagesResponseHandler(PushManager manager, WeakReference ref) {

    this.ref = ref;
  }

  @Override
  public void onSuccess() {
  }

  @Override
  public void onFailure(Exception e) {
  }

  /**
   * Any Throwable, such as a missing or short "results" array, is swallowed. The steps after the
   * failing one are skipped.
   */
  @Override
  public void onMessage(String response) {

    try {

      final JsonObject postBody = new JsonObject(response);

      final List<Object> messages = new ArrayList<>();

        if (postBody.map.containsKey("isSuccess")) {
          postBody.getBoolean("isSuccess");
        }

        if (postBody.map.containsKey("messages")) {
          final JsonArray array = postBody.getJsonArray("messages");
          for (int i = 0, count = array.length(); i < count; i++) {
            messages.add(array.get(i));
          }
        }

        // Each listener entry is matched by its "name". Entries without a name, or with an unknown
        // name, are ignored.
        if (postBody.map.containsKey("listeners")) {
          final JsonArray array = postBody.getJsonArray("listeners");
          for (int i = 0; i < array.length(); i++) {
            final JsonObject listener = array.getJsonObject(i);
            if(listener.map.containsKey("name")) {
              switch (listener.get("name").toString()) {
                case "regIdExists":
                  // A missing "value" counts as true, so nothing is registered.
                  final boolean regIdExists = listener.optBoolean("value", true);
                  final String regId = PushPreferences.instance.getRegId();
                  if (!regIdExists && listener.map.containsKey("id") && regId != null) {
                    final String id = listener.get("id").toString();
                    final String prevServerId = PushPreferences.instance.getServerId();
                    if (!id.equals(prevServerId)) {
                      final Context context = Cheshmak.applicationContext;
                      if (context != null) {
                        JobQueue sdkInstance = PushHelper.getSdkInstance(context);
                        if (sdkInstance != null) {
                          sdkInstance.addJob(new PushEventJob(
                              "fcm_register",
                              regId,
                              PushHelper.generateUuid()));
                        }
                        // Stored whenever a context exists, even if no job queue came back, so the
                        // same id will not trigger registration again.
                        PushPreferences.instance.updateServerId(id);
                      }
                    }
                  }
                  break;
                case "config":
                  if(listener.map.containsKey("id")) {
                    final String configId = listener.get("id").toString();
                    PushHelper.fetchConfigIfChanged(configId);
                  }
                  break;
              }
            }
          }
        }

        final JsonArray results = postBody.getJsonArray("results");

        long[] resultArray = PushHelper.toLongArray(results);

        final long countPerRequest;
        synchronized (PushPreferences.instance) {
          countPerRequest = PushPreferences.instance.sharedPreferences.getLong("COUNT_PER_REQUEST", 50L);
        }
        // The limit comes from COUNT_PER_REQUEST, which defaults to 50.
        EventStore.setEventLimit(countPerRequest);
        PushPreferences.instance.setLastSyncTime(PushHelper.currentTimeSeconds());
        // Index 7 needs at least eight results. A shorter array throws here, after the last sync
        // time is already stored.
        PushHelper.updateServerTime(resultArray[7], resultArray[7]);

    } catch (Throwable e) {
      e.getMessage();
    }
  }

  @Override
  public void onStatus(int status, String message) {}
}
