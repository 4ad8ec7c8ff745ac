/*
 * Socket event handler that writes partnerName back into namePartner when the payload's numberline
 * and mobile match the open chat, undoing ChatNumberListener's status text.
 */
package app.ui;

import com.example.khatyab.chat;

import io.socket.emitter.Emitter;

import org.json.JSONException;
import org.json.JSONObject;

public class ChatRefreshListener implements Emitter.Listener
{
    public final chat chat;
    
    public ChatRefreshListener(final chat chat) {
        this.chat = chat;
    }
    
    @Override
    public void call(final Object... args) {
        this.chat.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    final JSONObject json = (JSONObject)args[0];
                    // Both sides are joined before comparing, so numberLineStr "7" with
                    // partnerMobile "123" matches a payload "7" and "123" as "7123"; a payload
                    // missing either key throws JSONException, which is only printed.
                    if ((ChatRefreshListener.this.chat.numberLineStr + ChatRefreshListener.this.chat.partnerMobile).equals(json.get("numberline").toString() + json.get("mobile").toString())) {
                        ChatRefreshListener.this.chat.namePartner.setText(ChatRefreshListener.this.chat.partnerName);
                    }
                }
                catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
