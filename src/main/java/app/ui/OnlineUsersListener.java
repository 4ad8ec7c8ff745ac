package app.ui;

import com.example.khatyab.chat;

/**
 * Socket callback for "ListOnlineUsers". Payload: a JSON object {"users": ["09...", ...]} holding
 * the mobiles that are online now. The list replaces usersOnline, then the chat list is loaded.
 */
public class OnlineUsersListener implements c.e.b.b.a_2.a_3 {

    public final chat chat;

    public OnlineUsersListener(chat chat) {
        this.chat = chat;
    }

    @Override
    public void a(final Object... args) {
        chat.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    h.a.a_2 users = ((h.a.c_2) args[0]).e("users");
                    chat.usersOnline.clear();
                    for (int i = 0; i < users.h(); i++) {
                        chat.usersOnline.add(users.a(i).toString());
                    }
                } catch (h.a.b_2 e) {
                    e.printStackTrace();
                }
                chat.loadChats(chat);
            }
        });
    }
}
