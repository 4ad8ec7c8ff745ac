package app.ui;

import android.view.View;

import com.example.khatyab.chat;

/**
 * Reply of GET /api/chatsuser: {"result": [room, ...]}. Each room has the keys that loadChats uses
 * for the fixed room (room, mobilepartner, namepartner, adv_id, status, countUnviewed, numberline,
 * messages: [{message, mobilesender, mobilereciever, datestamp}]). The rooms are appended after the
 * ones loadChats put first; a room with the id of one of those (the partner's placeholder in
 * "chatuser" mode) takes its place instead. Then the list goes back on screen.
 */
public class ChatListResponseListener implements c.b.b.q.b_2 {

    public final chat chatActivity;

    public ChatListResponseListener(chat chat) {
        this.chatActivity = chat;
    }

    /**
     * Builds one ChatRoom from a server room object (also used for the socket's addToChat).
     */
    public static ChatRoom toChatRoom(h.a.c_2 room) throws h.a.b_2 {
        ChatRoom chatRoom = new ChatRoom();
        chatRoom.roomId = room.a("room").toString();
        chatRoom.partner = room.a("mobilepartner").toString();
        chatRoom.namepartner = room.a("namepartner").toString();
        chatRoom.adv_id = room.a("adv_id").toString();
        chatRoom.status = room.a("status").toString();
        chatRoom.unread = room.a("countUnviewed").toString();
        chatRoom.numberline = room.a("numberline").toString();
        h.a.a_2 messages = room.e("messages");
        for (int j = 0; j < messages.h(); j++) {
            h.a.c_2 message = messages.e(j);
            ChatRoom.ChatMessage chatMessage = new ChatRoom.ChatMessage();
            chatMessage.text = message.a("message").toString();
            chatMessage.sender = message.a("mobilesender").toString();
            chatMessage.receiver = message.a("mobilereciever").toString();
            chatMessage.time = message.a("datestamp").toString();
            chatRoom.messages.add(chatMessage);
        }
        return chatRoom;
    }

    @Override
    public void a(Object responseObject) {
        h.a.c_2 response = (h.a.c_2) responseObject;
        try {
            h.a.a_2 rooms = response.e("result");
            for (int i = 0; i < rooms.h(); i++) {
                ChatRoom chatRoom = toChatRoom(rooms.e(i));
                int at = 0;
                while (at < chatActivity.chats.size() && !chatActivity.chats.get(at).roomId.equals(chatRoom.roomId)) {
                    at++;
                }
                if (at < chatActivity.chats.size()) {
                    chatActivity.chats.set(at, chatRoom);
                } else {
                    chatActivity.chats.add(chatRoom);
                }
            }
        } catch (h.a.b_2 e) {
            e.printStackTrace();
        }
        // List mode, as setupChat starts: list header shown, conversation header and send bar gone.
        chatActivity.headerLayout.setVisibility(View.VISIBLE);
        chatActivity.chatHeaderLayout.setVisibility(View.GONE);
        chatActivity.sendMsgLayout1.setVisibility(View.GONE);
        chatActivity.chatList.setAdapter(chatActivity.chatListAdapter);
        chatActivity.progressDialog.dismiss();
    }
}
