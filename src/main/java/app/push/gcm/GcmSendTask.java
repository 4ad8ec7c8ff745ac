/*
 * Sends a push bundle upstream through Firebase Messaging on a background thread. The bundle is
 * flattened to a string map, addressed to the stored project id, and sent only when PushChecker
 * returns non-null for that id.
 */
package app.push.gcm;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.RemoteMessage;

import java.util.HashMap;
import java.util.Map;

import app.push.core.check.PushChecker;
import app.push.data.PushPreferences;

public class GcmSendTask extends AsyncTask<Void, Void, Void> {
    public Bundle data;
    public Context context;

    @Override
    public Void doInBackground(Void... params) {
        // Each value becomes its string form, so a null value becomes the text "null".
        Map<String, String> dataMap = new HashMap<>();
        for (String key : data.keySet()) {
            dataMap.put(key, data.get(key) + "");
        }

        PushPreferences preferences = PushPreferences.instance;
        long projectId;
        // Reads lock the shared preferences holder; an unset id gives 0.
        synchronized (preferences) {
            projectId = preferences.sharedPreferences.getLong("FCM_PROJECT_ID", 0L);
        }

        // Upstream messages are addressed to the project's GCM sender
        String to = projectId + "@gcm.googleapis.com";
        RemoteMessage msg = new RemoteMessage.Builder(to).setMessageId(data.getString("hash")).setData(dataMap).build();


        long checkedProjectId;
        synchronized (preferences) {
            checkedProjectId = preferences.sharedPreferences.getLong("FCM_PROJECT_ID", 0L);
        }


        // A null result from PushChecker skips sending; the task returns null either way.
        if (PushChecker.check(context, checkedProjectId) != null) {
            if (TextUtils.isEmpty(msg.getTo())) {
                throw new IllegalArgumentException("Missing 'to'");
            }
            FirebaseMessaging.getInstance().send(msg);
            return null;
        }

        return null;
    }

    public GcmSendTask(Bundle data, Context context) {
        this.data = data;
        this.context = context;
    }
}
