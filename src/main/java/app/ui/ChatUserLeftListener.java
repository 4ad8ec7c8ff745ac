/*
 * Handles a socket event reporting that a user left, running the work on the chat activity's UI
 * thread so view updates happen there. The first argument is taken as the mobile number. Its first
 * entry in usersOnline is removed. The first chat with that partner then gets an empty status, and
 * the chat list is refreshed. The open conversation's state icon is handled separately.
 */
package app.ui;

import com.example.khatyab.R;
import com.example.khatyab.chat;

import io.socket.emitter.Emitter;

public class ChatUserLeftListener implements Emitter.Listener {

    public final chat chat;

    public ChatUserLeftListener(chat chat) {
        this.chat=chat;
    }

    @Override
    public void call(Object... args) {
        chat.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String mobile   =(String)args[0];
                for(int i=0;i<chat.usersOnline.size();i++){
                    if(chat.usersOnline.get(i).equals(mobile)){
                        // Only the first matching entry is removed because the outer loop breaks
                        // right after, so a repeated mobile stays in the list.
                        chat.usersOnline.remove(i);
                        for(int j=0;j<chat.chats.size();j++){
                            if(chat.chats.get(j).partner.equals(mobile)){
                                chat.chats.get(j).status="";
                                chat.chatListAdapter.notifyDataSetChanged();
                                break;
                            }
                        }
                        break;
                    }
                }

                // The open conversation's icon is reset even when the mobile was not in
                // usersOnline.
                if(chat.partnerMobile.equals(mobile))
                    chat.stateImage.setBackgroundResource(R.drawable.ic_circle);
            }
        });
    }
}
