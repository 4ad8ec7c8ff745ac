/*
 * Handles a socket room status event on the UI thread. Every message in the first chat whose
 * roomId equals the event's room is marked read. The message adapter is refreshed only when that
 * room is the open conversation, keyed as numberLineStr plus partnerMobile. A missing room key is
 * caught and printed.
 */
package app.ui;

import com.example.khatyab.chat;

import io.socket.emitter.Emitter;

import org.json.JSONException;
import org.json.JSONObject;

public class RoomStatusListener implements Emitter.Listener {
    public final chat chat;

    public RoomStatusListener(chat chat) {
        this.chat=chat;
    }

    @Override
    public void call(Object... args) {
        chat.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject data=(JSONObject)args[0];
                    // Other rooms are left untouched, and the chat list adapter is never refreshed
                    // here.
                    for(int i=0;i<chat.chats.size();i++){
                        if(chat.chats.get(i).roomId.equals(data.get("room").toString())) {
                            for (int j = 0; j < chat.chats.get(i).messages.size(); j++) {
                                chat.chats.get(i).messages.get(j).read = "true";
                            }
                            //roomstatus
                            if((chat.numberLineStr+chat.partnerMobile).equals(data.get("room").toString()))
                                chat.messageAdapter.notifyDataSetChanged();
                            break;
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
