/*
 * Turns the server's room list into ChatRoom objects and merges them into the chat activity's
 * chats list. It then switches that activity back to list mode, sets the adapter again and
 * dismisses the progress dialog. toChatRoom does the JSON-to-object mapping and is static, so
 * other callers can reuse it. onResponse looks up each parsed room by roomId and either overwrites
 * the match or appends the room. All state it changes belongs to the chat activity given to the
 * constructor.
 */
package app.ui;

import android.view.View;

import com.android.volley.Response;

import com.example.khatyab.chat;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reply of GET /api/chatsuser: {"result": [room, ...]}. Each room has the keys that loadChats uses
 * for the fixed room (room, mobilepartner, namepartner, adv_id, status, countUnviewed, numberline,
 * messages: [{message, mobilesender, mobilereciever, datestamp}]). The rooms are appended after the
 * ones loadChats put first; a room with the id of one of those (the partner's placeholder in
 * "chatuser" mode) takes its place instead. Then the list goes back on screen.
 */
public class ChatListResponseListener implements Response.Listener<JSONObject> {

    /**
     * The activity whose chats list, header views, send bar, chatList, adapter and progress dialog
     * onResponse uses.
     */
    public final chat chatActivity;

    public ChatListResponseListener(chat chat) {
        this.chatActivity = chat;
    }

    /**
     * Builds one ChatRoom from a server room object (also used for the socket's addToChat).
     */
    public static ChatRoom toChatRoom(JSONObject room) throws JSONException {
        ChatRoom chatRoom = new ChatRoom();
        // Every value is read with get(...).toString(), so a missing key throws JSONException and
        // stops the parse. Numbers such as countUnviewed become their text form, and a JSON null
        // becomes the text "null".
        chatRoom.roomId = room.get("room").toString();
        chatRoom.partner = room.get("mobilepartner").toString();
        chatRoom.namepartner = room.get("namepartner").toString();
        chatRoom.adv_id = room.get("adv_id").toString();
        chatRoom.status = room.get("status").toString();
        chatRoom.unread = room.get("countUnviewed").toString();
        chatRoom.numberline = room.get("numberline").toString();
        JSONArray messages = room.getJSONArray("messages");
        // Messages are added in the array's order to the new room's list, which starts empty.
        for (int j = 0; j < messages.length(); j++) {
            JSONObject message = messages.getJSONObject(j);
            ChatRoom.ChatMessage chatMessage = new ChatRoom.ChatMessage();
            chatMessage.text = message.get("message").toString();
            chatMessage.sender = message.get("mobilesender").toString();
            chatMessage.receiver = message.get("mobilereciever").toString();
            chatMessage.time = message.get("datestamp").toString();
            chatRoom.messages.add(chatMessage);
        }
        return chatRoom;
    }

    @Override
    public void onResponse(JSONObject response) {
        try {
            JSONArray rooms = response.getJSONArray("result");
            // A JSONException on any room ends the loop: rooms merged before it stay in chats, and
            // the list-mode steps below still run.
            for (int i = 0; i < rooms.length(); i++) {
                ChatRoom chatRoom = toChatRoom(rooms.getJSONObject(i));
                int at = 0;
                // Linear search by roomId; at ends equal to size when no room matches. Rooms
                // appended earlier in this same loop are searched too, so a repeated id in the
                // reply replaces the earlier copy rather than adding a second row.
                while (at < chatActivity.chats.size() && !chatActivity.chats.get(at).roomId.equals(chatRoom.roomId)) {
                    at++;
                }
                if (at < chatActivity.chats.size()) {
                    chatActivity.chats.set(at, chatRoom);
                } else {
                    chatActivity.chats.add(chatRoom);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // List mode, as setupChat starts: list header shown, conversation header and send bar gone.
        chatActivity.headerLayout.setVisibility(View.VISIBLE);
        chatActivity.chatHeaderLayout.setVisibility(View.GONE);
        chatActivity.sendMsgLayout.setVisibility(View.GONE);
        // Setting the adapter again makes the list redraw from the updated chats.
        chatActivity.chatList.setAdapter(chatActivity.chatListAdapter);
        chatActivity.progressDialog.dismiss();
    }
}
