/*
 * Handles an incoming chat message from the socket on the UI thread. The room key is the payload's
 * numberline joined with the sender's mobile, and the first chat whose roomId equals it receives
 * the message. If that room is the open conversation, the message is marked read, the conversation
 * panels are shown and a viewed event is emitted. Otherwise the chat is flagged unread. When no
 * chat matches, a new ChatRoom is built from the payload and inserted at index 1 of the chat list.
 */
package app.ui;

import android.util.Log;
import android.view.View;

import com.example.khatyab.chat;

import io.socket.emitter.Emitter;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class IncomingMessageListener implements Emitter.Listener {
    public final chat chat;

    public IncomingMessageListener(chat chat) {
        this.chat=chat;
    }

    @Override
    public void call(Object... args) {

        chat.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The argument is cast to a JSONObject, and each get throws JSONException on a
                    // missing key. That exception is caught at the end and only printed, so the
                    // rest of that message is dropped.
                    JSONObject data = (JSONObject) args[0];
                    System.out.println(data.get("numberline").toString()+data.get("mobilesender").toString());
                    // found stays 0 unless an existing room matched, and that decides whether a
                    // new ChatRoom is created below.
                    int found = 0;
                    for (int i = 0; i < chat.chats.size(); i++) {
                        // Example: numberline "L1" and mobilesender "M1" give the key "L1M1",
                        // which is compared with each chat's roomId.
                        if (chat.chats.get(i).roomId.equals(data.get("numberline").toString()+ data.get("mobilesender").toString())) {
                            // By default the header panel is shown and the conversation panels are
                            // hidden. The branch below reverses this only for the open
                            // conversation.
                            chat.headerLayout.setVisibility(View.VISIBLE);
                            chat.chatHeaderLayout.setVisibility(View.GONE);
                            chat.sendMsgLayout.setVisibility(View.GONE);
                            found = 1;
                            ChatRoom.ChatMessage chatMessage=new ChatRoom.ChatMessage();
                            chatMessage.text = data.get("message").toString();
                            chatMessage.receiver = data.get("mobilereciever").toString();
                            chatMessage.sender = data.get("mobilesender").toString();
                            chatMessage.time = data.get("time").toString();
                            // read is a string flag holding "true" or "false", and new messages
                            // start as "false".
                            chatMessage.read="false";
                            // The open conversation's key is built the same way, from the
                            // numberLine view's text plus partnerMobile.
                            if ((data.get("numberline").toString() + data.get("mobilesender").toString()).equals(chat.numberLine.getText().toString() + chat.partnerMobile)) {
                                chatMessage.read="true";
                                chat.headerLayout.setVisibility(View.GONE);
                                chat.chatHeaderLayout.setVisibility(View.VISIBLE);
                                chat.sendMsgLayout.setVisibility(View.VISIBLE);
                                // The viewed payload's room uses the user's own mobile after the
                                // line number, not the sender's.
                                JSONObject viewedobject=new JSONObject();
                                try {
                                    viewedobject.put("mobileuser",AppState.mobile);
                                    viewedobject.put("mobilepartner",chat.chats.get(i).partner);
                                    viewedobject.put("numberline",chat.numberLineStr);
                                    viewedobject.put("room",chat.numberLine.getText().toString()+AppState.mobile);
                                    viewedobject.put("token", AppState.token);

                                    chat.socket.emit("viewed",viewedobject);

                                }catch (JSONException e){
                                    // If building the payload fails, the emit is skipped but the
                                    // message is still stored below.
                                    Log.d("SEND MESSAGE","ERROR");
                                    e.printStackTrace();
                                }
                                // The message goes into the matched ChatRoom, then the list
                                // scrolls to the last index of chat.messages.
                                chat.chats.get(i).messages.add(chatMessage);
                                chat.messageAdapter.notifyDataSetChanged();
                                chat.chatList.scrollToPosition(chat.messages.size() - 1);
                                // When the list's bottom edge moves up, it scrolls to the last
                                // adapter position after 100 ms; the list keeps one such listener.
                                chat.chatList.removeOnLayoutChangeListener(chat.scrollToBottom);
                                chat.chatList.addOnLayoutChangeListener(chat.scrollToBottom);
                            } else {
                                // For a room that is not open, the message is only stored and the
                                // chat is marked unread "yes". No viewed event is sent.
                                chat.chats.get(i).messages.add(chatMessage);
                                chat.chats.get(i).unread = "yes";
                                chat.chatListAdapter.notifyDataSetChanged();
                            }
                            // Only the first matching room receives the message.
                            break;
                        }
                    }
                    if (found == 0) {
                        System.out.println("flagp==0"+data.get("message").toString());
                        // A new room for an unseen key starts with status online and an empty
                        // unread flag.
                        ChatRoom newChat=new ChatRoom();
                        newChat.partner = data.get("mobilesender").toString();
                        newChat.status="online";
                        newChat.unread="";
                        chat.headerLayout.setVisibility(View.VISIBLE);
                        chat.chatHeaderLayout.setVisibility(View.GONE);
                        chat.sendMsgLayout.setVisibility(View.GONE);
                        data.get("nameuser").toString();
                        // When the sender is the app's own user, the partner is taken from
                        // mobilereciever so that the room names the other side.
                        if (newChat.partner.equals(AppState.mobile)) {
                            newChat.partner = data.get("mobilereciever").toString();
                            newChat.namepartner= data.get("nameuser").toString();
                        }
                        // The sender is appended to usersOnline without any duplicate check.
                        chat.usersOnline.add(data.get("mobilesender").toString());
                        // Example: numberline "L1" with partner "M1" gives "L1M1", the same key
                        // the lookup above builds when the partner is the sender.
                        newChat.roomId=data.get("numberline").toString()+newChat.partner;
                        // Messages from this fixed sender literal use it as roomId and get an
                        // empty adv_id without an unread flag.
                        if(data.get("mobilesender").toString().equals("khatyab"))
                            newChat.roomId="khatyab";
                        newChat.numberline=data.get("numberline").toString();
                        // namepartner is set from nameuser here in every case, overwriting the
                        // value assigned above.
                        newChat.namepartner=data.get("nameuser").toString();
                        newChat.messages = new ArrayList<>();
                        if(!data.get("mobilesender").toString().equals("khatyab")) {
                            newChat.unread = "yes";
                            newChat.adv_id=data.get("id").toString();
                        }else
                            newChat.adv_id="";
                        ChatRoom.ChatMessage chatMessage=new ChatRoom.ChatMessage();
                        chatMessage.text = data.get("message").toString();
                        chatMessage.receiver = data.get("mobilereciever").toString();
                        chatMessage.sender = data.get("mobilesender").toString();
                        chatMessage.time = data.get("time").toString();
                        chatMessage.read="false";
                        newChat.messages.add(chatMessage);
                        // Inserted at index 1 so that the entry at index 0 keeps its place. The
                        // list must already hold at least one chat, or add throws
                        // IndexOutOfBoundsException.
                        chat.chats.add(1,newChat);
                        chat.chatListAdapter.notifyDataSetChanged();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
