/*
 * Handles the reply to a device id request and reports the result to an optional listener.
 * onMessage parses the JSON and processes the listeners array the same way the other handlers do.
 * It then stores the id field and delivers it to the listener on the main thread. onFailure
 * forwards the error the same way, while the success and status callbacks do nothing.
 */
package app.push.gcm;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import com.birbit.android.jobqueue.JobManager;
import org.json.JSONArray;
import org.json.JSONObject;
import app.push.PushHelper;
import app.push.data.PushPreferences;
import app.push.jobs.PushEventJob;
import me.cheshmak.android.sdk.core.Cheshmak;
import me.cheshmak.android.sdk.core.network.CheshmakIDResponseListener;

public class IdResponseHandler implements RegistrationCallback {

  /**
   * May be null; every use checks it first.
   */
  public final CheshmakIDResponseListener listener;

  public IdResponseHandler(PushManager pushManager, CheshmakIDResponseListener listener) {
    this.listener = listener;
  }

  @Override
  public void onSuccess() {
  }

  @Override
  public void onFailure(final Exception e) {
    e.printStackTrace();
    if(listener != null){
      // Posted to the main looper so listener code runs on the UI thread, whichever thread
      // reported the failure.
      new Handler(Looper.getMainLooper()).post(new Runnable() {
        @Override
        public void run() {
          listener.onError(e);
        }
      });
    }
  }

  @Override
  public void onMessage(String response) {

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
            // This local shadows the listener field inside the loop; the field is used again only
            // after the loop.
            final JSONObject listener = array.getJSONObject(i);
            if(listener.has("name")) {
              switch (listener.get("name").toString()) {
                case "regIdExists":
                  final boolean regIdExists = listener.optBoolean("value", true);
                  final String regId = PushPreferences.instance.getRegId();
                  // Needs an explicit false, an id field and a stored token. The job is queued and
                  // the id stored only when the id differs from the stored server id.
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

        // get throws when the id field is missing, which routes to the catch and reports an error
        // instead of storing anything. The id is stored before the listener is told of it.
        final String id = responseJson.get("id").toString();
        PushPreferences.instance.storeDeviceId(id);


          if(listener != null){
            new Handler(Looper.getMainLooper()).post(new Runnable() {
              @Override
              public void run() {
                listener.onCheshmakIdReceived(id);
              }
            });
          }
    } catch (Throwable e) {
      e.getMessage();
      if(listener != null){
        // This error call is made on the current thread, not posted to the main looper as in the
        // other two paths.
        listener.onError(e);
      }
    }
  }

  @Override
  public void onStatus(int status, String message) {
  }
}
