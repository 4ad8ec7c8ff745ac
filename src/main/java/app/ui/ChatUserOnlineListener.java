package app.ui;

import com.example.khatyab.R;
import com.example.khatyab.chat;

import io.socket.emitter.Emitter;

/**
 * Socket callback for a user coming online. Only the first chat with that partner is marked.
 * usersOnline is updated only when such a chat exists.
 */
public class ChatUserOnlineListener implements Emitter.Listener {

    public final chat chat;

    public ChatUserOnlineListener(chat chat) {
        this.chat=chat;
    }

    @Override
    public void call(Object... args) {
        chat.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String mobile   =(String)args[0];
                for(int i=0;i<chat.chats.size();i++){
                    if(chat.chats.get(i).partner.equals(mobile)){
                        chat.chats.get(i).status="online";
                        chat.usersOnline.add(mobile);
                        chat.chatListAdapter.notifyDataSetChanged();
                        // The state icon turns green only when that partner's conversation is the
                        // one open.
                        if(chat.partnerMobile.equals(mobile))
                            chat.stateImage.setBackgroundResource(R.drawable.ic_circle_green);
                        break;
                    }
                }
            }
        });
    }
}
