/*
 * Processes the reply to a message request. After the listeners handling shared with the other
 * handlers, it applies the per-request event limit from preferences, records the sync time, and
 * passes two entries of the results array to the server time update. Unlike the event handler, it
 * neither clears sent ids nor schedules follow-up sends, and its other callbacks do nothing.
 */
package app.push.gcm;

import android.content.Context;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import com.birbit.android.jobqueue.JobManager;
import org.json.JSONArray;
import org.json.JSONObject;
import app.push.PushHelper;
import app.push.data.PushPreferences;
import app.push.db.EventStore;
import app.push.jobs.PushEventJob;
import me.cheshmak.android.sdk.core.Cheshmak;

public class MessagesResponseHandler implements RegistrationCallback {

  public final WeakReference<Context> ref;

  public MessagesResponseHandler(PushManager manager, WeakReference<Context> ref) {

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

    // Any Throwable, including one from a missing results array, is swallowed, so a bad reply
    // leaves the limit and sync time unchanged.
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
                  final boolean regIdExists = listener.optBoolean("value", true);
                  final String regId = PushPreferences.instance.getRegId();
                  // An explicit false with a new id queues a registration job using the stored
                  // token; the server id is stored only when an application context exists.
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

        long[] resultArray = PushHelper.toLongArray(results);

        final long countPerRequest;
        synchronized (PushPreferences.instance) {
          // Defaults to 50 when no limit has been stored.
          countPerRequest = PushPreferences.instance.sharedPreferences.getLong("COUNT_PER_REQUEST", 50L);
        }
        EventStore.setEventLimit(countPerRequest);
        PushPreferences.instance.setLastSyncTime(PushHelper.currentTimeSeconds());
        // results must hold at least eight numbers because entries 7 and 6 are read. The sync time
        // is saved on the line before, so it is kept even when this throws.
        PushHelper.updateServerTime(resultArray[7], resultArray[6]);

    } catch (Throwable e) {
      e.getMessage();
    }
  }

  @Override
  public void onStatus(int status, String message) {}
}
