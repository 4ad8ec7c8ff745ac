package app.push.gcm;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.firebase.messaging.RemoteMessage;

import java.util.HashMap;
import java.util.Map;

import app.push.core.check.PushChecker;
import app.push.prefs.PushPreferences;

/**
 * Runs off the main thread. Builds an upstream message from data and hands it to Google Play
 * services, but only when PushChecker approves.
 */
public class GcmSendTask extends AsyncTask<Void, Void, Void> {
    public Bundle data;
    public Context context;

    @Override
    public Void doInBackground(Void... params) {
        Map<String, String> dataMap = new HashMap<>();
        // Every value is stored as a string, so a null value becomes the text "null".
        for (String s : data.keySet()) {
            dataMap.put(s, data.get(s) + "");
        }

        StringBuilder sb = new StringBuilder();

        PushPreferences preferences = PushPreferences.instance;
        long projectId;
        synchronized (preferences) {
            projectId = preferences.sharedPreferences.getLong("FCM_PROJECT_ID", 0L);
        }

        // Upstream messages are addressed to the project's GCM sender
        String to = sb.append(projectId).append("@gcm.googleapis.com").toString();
        Bundle bundle = new Bundle();
        b.e.a_2<String, String> data = new b.e.a_2<>();


        if (TextUtils.isEmpty(to)) {
            String valueOf = String.valueOf(to);
            throw new IllegalArgumentException(valueOf.length() != 0 ? "Invalid to: ".concat(valueOf) : new String("Invalid to: "));
        }
        bundle.putString("google.to", to);
        // The message id comes from the incoming "hash" entry, and is null if that entry is
        // absent.
        bundle.putString("google.message_id", this.data.getString("hash"));


        data.clear();
        data.putAll(dataMap);

        Bundle out = new Bundle();
        for (Map.Entry<String, String> entry : data.entrySet()) {
            out.putString(entry.getKey(), entry.getValue());
        }
        // The routing keys are added last so they overwrite any data entries with the same name.
        out.putAll(bundle);
        bundle.remove("from");
        RemoteMessage msg =new RemoteMessage(out);


        Context context=this.context;
        PushPreferences preferences2 = PushPreferences.instance;
        long projectId1;
        synchronized (preferences2) {
            projectId1 = preferences2.sharedPreferences.getLong("FCM_PROJECT_ID", 0L);
        }


        // When check returns null, nothing is sent.
        if (PushChecker.check(context, projectId1) != null) {
            Context context2;
            if (TextUtils.isEmpty(msg.b.getString("google.to"))) {
                throw new IllegalArgumentException("Missing 'to'");
            }

            c.f.b.b_2 instance = c.f.b.b_2.c();
            instance.a();
            context2 = instance.a;

            Intent intent = new Intent("com.google.android.gcm.intent.SEND");
            // Identifies the sending app to Google Play services
            Intent intent2 = new Intent();
            intent2.setPackage("com.google.example.invalidpackage");
            intent.putExtra("app", PendingIntent.getBroadcast(context2, 0, intent2, 0));
            // Only Play services can handle this intent.
            intent.setPackage("com.google.android.gms");
            intent.putExtras(msg.b);
            // Only receivers that hold this permission get the broadcast.
            context2.sendOrderedBroadcast(intent, "com.google.android.gtalkservice.permission.GTALK_SERVICE");
            return null;
        }

        return null;
    }

    public GcmSendTask(Bundle data, Context context) {
        this.data = data;
        this.context = context;
    }
}
