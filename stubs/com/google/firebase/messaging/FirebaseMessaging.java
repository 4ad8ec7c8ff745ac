// Stand-in for Firebase Cloud Messaging's com.google.firebase.messaging.FirebaseMessaging (not
// served by any registry): there is no Google Play services here, so an upstream send is kept in
// `sent`, where a test can read it.
package com.google.firebase.messaging;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FirebaseMessaging {
    /** The upstream messages, in the order they were sent. */
    public static final List<RemoteMessage> sent = Collections.synchronizedList(new ArrayList<>());

    private static final FirebaseMessaging instance = new FirebaseMessaging();

    public static FirebaseMessaging getInstance() {
        return instance;
    }

    public void send(RemoteMessage message) {
        sent.add(message);
    }
}
