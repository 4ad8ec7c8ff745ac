package app.push.gcm;

import android.content.Context;

import app.jobqueue.JobQueue;
import app.json.JsonArray;
import app.json.JsonException;
import app.json.JsonObject;
import app.push.PushHelper;
import app.push.data.PushPreferences;
import app.push.jobs.PushEventJob;
import me.cheshmak.android.sdk.core.Cheshmak;

/**
 * Applies only the "listeners" part of a response; all other fields are ignored.
 */
public class ListenerResponseHandler implements RegistrationCallback {

  public ListenerResponseHandler(PushManager pushManager) {

  }

  @Override
  public void onSuccess() {
  }

  @Override
  public void onFailure(Exception e) {
  }

  /**
   * Only JsonException is caught. Other runtime exceptions from listener handling reach the
   * caller.
   */
  @Override
  public void onMessage(String response) {
    try {
      final JsonObject postBody = new JsonObject(response);

      if (postBody.map.containsKey("listeners")) {
        final JsonArray array = postBody.getJsonArray("listeners");
        for (int i = 0; i < array.length(); i++) {
          final JsonObject listener = array.getJsonObject(i);
          if(listener.map.containsKey("name")) {
            switch (listener.get("name").toString()) {
              case "regIdExists":
                final boolean regIdExists = listener.optBoolean("value", true);
                final String regId = PushPreferences.instance.getRegId();
                // Registration is queued only when the server reports value false, an "id" is
                // present, a reg id is stored locally, and the id differs from the stored server
                // id.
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
                      // Saved once a context exists, whether or not a job was added, so a repeated
                      // id is not registered again.
                      PushPreferences.instance.updateServerId(id);
                    }
                  }
                }
                break;
              case "config":
                // A "config" entry without an "id" is skipped.
                if(listener.map.containsKey("id")) {
                  final String configId = listener.get("id").toString();
                  PushHelper.fetchConfigIfChanged(configId);
                }
                break;
            }
          }
        }
      }

    } catch (JsonException exception) {
      exception.printStackTrace();
    }
  }

  @Override
  public void onStatus(int status, String message) {
  }
}
