/*
 * Reacts only to the listeners array of a server reply, ignoring every other field and every other
 * callback. For each named entry, regIdExists set to false with a new id queues an fcm_register
 * job with the stored token and records the id. config passes its id to
 * PushHelper.fetchConfigIfChanged, and entries with other names are skipped.
 */
package app.push.gcm;

import android.content.Context;

import com.birbit.android.jobqueue.JobManager;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import app.push.PushHelper;
import app.push.data.PushPreferences;
import app.push.jobs.PushEventJob;
import me.cheshmak.android.sdk.core.Cheshmak;

public class ListenerResponseHandler implements RegistrationCallback {

  public ListenerResponseHandler(PushManager pushManager) {

  }

  @Override
  public void onSuccess() {
  }

  @Override
  public void onFailure(Exception e) {
  }

  @Override
  public void onMessage(String response) {
    // Only JSON errors are caught. An entry that is not an object raises JSONException and stops
    // processing of the remaining entries, though earlier entries have already taken effect.
    try {
      final JSONObject responseJson = new JSONObject(response);

      if (responseJson.has("listeners")) {
        final JSONArray array = responseJson.getJSONArray("listeners");
        for (int i = 0; i < array.length(); i++) {
          final JSONObject listener = array.getJSONObject(i);
          if(listener.has("name")) {
            switch (listener.get("name").toString()) {
              case "regIdExists":
                final boolean regIdExists = listener.optBoolean("value", true);
                final String regId = PushPreferences.instance.getRegId();
                // Needs an explicit false, an id field and a stored token; a missing value
                // defaults to true and the entry is skipped.
                if (!regIdExists && listener.has("id") && regId != null) {
                  final String id = listener.get("id").toString();
                  final String prevServerId = PushPreferences.instance.getServerId();
                  // The job is queued only when the id differs from the stored server id, and the
                  // id is then stored, so repeated replies with the same id queue one job.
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

    } catch (JSONException exception) {
      exception.printStackTrace();
    }
  }

  @Override
  public void onStatus(int status, String message) {
  }
}
