/*
 * Socket.IO listener that copies the online-user list into the chat activity's usersOnline and
 * then reloads the chat list. The work is posted to the UI thread because socket callbacks arrive
 * on another thread and both steps touch activity state.
 */
package app.ui;

import com.example.khatyab.chat;

import io.socket.emitter.Emitter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Socket callback for "ListOnlineUsers". Payload: a JSON object {"users": ["09...", ...]} holding
 * the mobiles that are online now. The list replaces usersOnline, then the chat list is loaded.
 */
public class OnlineUsersListener implements Emitter.Listener {

    public final chat chat;

    public OnlineUsersListener(chat chat) {
        this.chat = chat;
    }

    @Override
    public void call(final Object... args) {
        chat.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONArray users = ((JSONObject) args[0]).getJSONArray("users");
                    // The list is cleared before it is refilled, so a user missing from this
                    // payload no longer counts as online. A malformed payload can leave the list
                    // empty or partly filled, and loadChats still runs.
                    chat.usersOnline.clear();
                    for (int i = 0; i < users.length(); i++) {
                        chat.usersOnline.add(users.get(i).toString());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                chat.loadChats(chat);
            }
        });
    }
}
