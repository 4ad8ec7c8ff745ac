/*
 * Shared entry point that sends the initial registration request and fetches HTML for push
 * dialogs. getInstance lazily creates one shared object. initiate hands one initiate request per
 * instance to PushHelper.executeAsync, and showPushDialog requests the page for a push id and
 * starts DialogActivity with it.
 */
package app.push.gcm;

import android.content.Intent;

import java.util.HashMap;

import app.push.PushHelper;
import app.push.core.action.Action;
import app.push.core.action.ShowDialogAction;
import me.cheshmak.android.sdk.advertise.DialogActivity;
import me.cheshmak.android.sdk.core.Cheshmak;

// class to host all push related logic.
public class PushManager {

  /**
   * Set once the first initiate call has handed off its request; later calls return at once, even
   * if that request failed.
   */
  public boolean initiated = false;

  public static PushManager instance = null;

  static {
    String statisticsPath = ApiEndpoints.statisticsPath;
  }

  public static PushManager getInstance() {
    if(instance == null) {
      synchronized (PushManager.class) {
        if(instance == null) {
          instance = new PushManager();
        }
      }
    }
    return instance;
  }

  public void initiate(String id) {
    if(initiated) return;

    final String initiatePath = ApiEndpoints.initiatePath;

    final HashMap<String, String> params = new HashMap<>();
    params.put("packageName", Cheshmak.packageName);

    final RegistrationHandler handler = new RegistrationHandler();
    final ApiRequest apiRequest = new ApiRequest(
        null,
        id,
        initiatePath,
        params,
        0,
        handler,
        "sendInitiateRequest");

    // Sent asynchronously; RegistrationHandler receives the reply.
    PushHelper.executeAsync(apiRequest, new Void[0]);
    initiated = true;
  }

  /**
   * Fetches HTML from dialogServerUrl/pushId and opens DialogActivity with it. action must be a
   * ShowDialogAction.Callback, or the cast in onMessage throws.
   */
  public void showPushDialog(String pushId, final Action action) {

    // The path is the dialog server URL, a slash and the push id, so push id 42 gives that URL
    // followed by /42.
    final String pushWebViewPath = ApiEndpoints.dialogServerUrl +
        "/" +
        pushId;

    final RegistrationCallback callback = new RegistrationCallback() {
      @Override
      public void onSuccess() {}

      @Override
      public void onFailure(Exception e) {}

      @Override
      public void onStatus(int status, String message) {}

      @Override
      public void onMessage(String response) {

      final ShowDialogAction.Callback dialogAction = (ShowDialogAction.Callback) action;
      // The HTML is put into the bundle first, so bundleToJson includes it in the data extra.
      dialogAction.outer.bundle.putString("html", response);
      final Intent intent = new Intent(dialogAction.outer.context,
          DialogActivity.class);
      intent.putExtra("pushId", dialogAction.outer.bundle.getString("id"));
      intent.putExtra("data", PushHelper.bundleToJson(dialogAction.outer.bundle).toString());
      // CLEAR_TASK only takes effect together with NEW_TASK. NEW_TASK also lets the activity start
      // from a context that need not be an activity.
      intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      intent.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
      dialogAction.outer.context.startActivity(intent);
      }
    };

    // Sent with an empty id and no parameters, and with a 1 where initiate passes 0.
    final ApiRequest apiRequest = new ApiRequest(
        null,
        "",
        pushWebViewPath,
        null,
        1,
        callback,
        "pushWebViewRequest");

    PushHelper.executeAsync(apiRequest, new Void[0]);
  }
}
