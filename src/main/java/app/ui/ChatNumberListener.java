/*
 * Socket event handler that puts a fixed status text in namePartner when the event's payload names
 * the partner of the open chat; ChatRefreshListener later writes the partner's name back.
 */
package app.ui;

import com.example.khatyab.chat;

import io.socket.emitter.Emitter;

import org.json.JSONException;
import org.json.JSONObject;

public class ChatNumberListener implements Emitter.Listener
{
    public final chat chat;
    
    public ChatNumberListener(final chat chat) {
        this.chat = chat;
    }
    
    @Override
    public void call(final Object... args) {
        // Android views may only be changed on the UI thread, so the payload check and view update
        // are posted there instead of running on the socket's thread.
        this.chat.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    final JSONObject json = (JSONObject)args[0];
                    if ((ChatNumberListener.this.chat.numberLineStr + ChatNumberListener.this.chat.partnerMobile).equals(json.get("numberline").toString() + json.get("mobile").toString())) {
                        ChatNumberListener.this.chat.namePartner.setText("\u062f\u0631 \u062d\u0627\u0644 \u0646\u0648\u0634\u062a\u0646 ...");
                    }
                }
                catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
