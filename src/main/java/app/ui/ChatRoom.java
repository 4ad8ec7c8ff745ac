/*
 * Plain data holder for one chat room and its messages, filled from the server's JSON by
 * ChatListResponseListener.toChatRoom. The string fields default to empty (read defaults to
 * "false") and messages starts as an empty list, so nothing is null before parsing.
 */
package app.ui;

import java.util.ArrayList;
import java.util.List;

/**
 * One chat room of the chat list and its messages.
 */
public class ChatRoom
{
    public String roomId = "";
    public String partner = "";
    public String namepartner = "";
    public String numberline = "";
    public String adv_id = "";
    // "online" or ""
    public String status = "";
    // "yes" or ""
    public String unread = "";
    public List<ChatMessage> messages = new ArrayList<>();

    public static class ChatMessage
    {
        public String text = "";
        public String sender = "";
        public String receiver = "";
        public String time = "";
        // "true" or "false"
        public String read = "false";
    }
}
