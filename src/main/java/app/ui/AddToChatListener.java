package app.ui;

import com.example.khatyab.chat;

/**
 * Socket callback for "addToChat". Payload: one room object with the keys of a /api/chatsuser room
 * (see ChatListResponseListener). The room is added to the chat list.
 */
public class AddToChatListener implements c.e.b.b.a_2.a_3 {

    public final chat chat;

    public AddToChatListener(chat chat) {
        this.chat = chat;
    }

    @Override
    public void a(final Object... args) {
        chat.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    chat.chats.add(ChatListResponseListener.toChatRoom((h.a.c_2) args[0]));
                    chat.chatListAdapter.notifyDataSetChanged();
                } catch (h.a.b_2 e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
