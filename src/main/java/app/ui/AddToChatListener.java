/*
 * Socket listener that moves onto the UI thread and converts the first payload argument into a
 * chat room with ChatListResponseListener.toChatRoom. It appends the room to the activity's chats
 * and refreshes the list adapter.
 */
package app.ui;

import com.example.khatyab.chat;

import io.socket.emitter.Emitter;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Socket callback for "addToChat". Payload: one room object with the keys of a /api/chatsuser room
 * (see ChatListResponseListener). The room is added to the chat list.
 */
public class AddToChatListener implements Emitter.Listener {

    public final chat chat;

    public AddToChatListener(chat chat) {
        this.chat = chat;
    }

    @Override
    public void call(final Object... args) {
        // Socket callbacks arrive off the main thread, so the list and the adapter are changed
        // only inside runOnUiThread.
        chat.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // A JSONException from toChatRoom is caught before add runs, leaving both the
                    // list and the adapter untouched.
                    chat.chats.add(ChatListResponseListener.toChatRoom((JSONObject) args[0]));
                    chat.chatListAdapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
