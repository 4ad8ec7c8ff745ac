/*
 * Runs a chat screen that switches one RecyclerView between a list of conversations and the
 * messages of a single conversation, using a shared socket.io connection and Volley HTTP requests.
 * setupChat must run after the layout is set. It checks the network, binds the views, connects the
 * socket held in ChatSocket, subscribes with AppState.mobile and registers the socket event
 * listeners. Tapping a row calls openChat, which copies that room's fields into the activity's
 * partner state, switches to conversation mode and requests the ad info. loadChats rebuilds the
 * room list and requests the server's list. The send button and TypingWatcher emit socket events
 * from the partner state that openChat last stored.
 */
package com.example.khatyab;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import app.ui.ChatAdapter;
import app.ui.MessagesAdapter;
import app.ui.ChatRoom;
import app.ui.NetworkUtils;
import app.ui.ChatSocket;
import app.ui.AppState;
import app.ui.ChatNumberListener;
import app.ui.ChatRefreshListener;
import app.ui.ChatDetailClickListener;
import app.ui.RemoveChatClickListener;
import app.ui.BlockUserListener;
import app.ui.ChatResponseListener;
import app.ui.ChatErrorListener;
import app.ui.ChatDialogClickListener;
import app.ui.ChatListResponseListener;
import app.ui.ScrollToBottomListener;
import app.ui.AddToChatListener;
import app.ui.OnlineUsersListener;
import app.ui.ChatUserLeftListener;
import app.ui.ChatUserOnlineListener;
import app.ui.IncomingMessageListener;
import app.ui.RoomStatusListener;

import io.socket.client.IO;
import io.socket.client.Socket;

import org.json.JSONException;
import org.json.JSONObject;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class chat extends AppCompatActivity {
    public ProgressDialog progressDialog;
    public SharedPreferences prefs;
    public ChatAdapter chatListAdapter;
    public RecyclerView chatList;
    public ConstraintLayout chatHeaderLayout;
    public ConstraintLayout headerLayout;
    public LinearLayoutManager layoutManager;
    public TextView namePartner;
    public TextView numberLine;
    /**
     * Empty until openChat stores the selected room's partner; loadChats sets it back to empty
     * when returning to the list.
     */
    public String partnerMobile = "";
    public String partnerName;
    public Integer pendingCount;
    public ConstraintLayout sendMsgLayout;
    public ImageView stateImage;
    public ImageView settingsButton;
    public Context context = this;
    public EditText messageInput;
    public String numberLineStr;
    public String advId;
    /**
     * Rooms shown in list mode; loadChats clears this list and puts the fixed room first, and
     * openChat reads rooms by adapter position, so positions must match this order.
     */
    public List<ChatRoom> chats = new ArrayList<>();
    /**
     * After openChat this refers to the open room's own message list object, so whatever is added
     * to that room's list is seen here too.
     */
    public List<ChatRoom.ChatMessage> messages = new ArrayList<>();
    /**
     * Mobile numbers that loadChats checks to mark the partner room online.
     */
    public List<String> usersOnline = new ArrayList<>();
    public String advInfoUrl;
    /**
     * Null until the settings button is first tapped.
     */
    public androidx.appcompat.app.AlertDialog settingsDialog = null;
    public Socket socket;
    public MessagesAdapter messageAdapter;
    /**
     * Kept in a field so openChat can remove this same object before adding it, which leaves at
     * most one copy attached to chatList.
     */
    public ScrollToBottomListener scrollToBottom = new ScrollToBottomListener(this);

    public final void setupChat() {
        // Without a network, this shows a dialog with a refresh button and returns before any
        // view, adapter or socket is set up, so those fields stay null.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            View view = getLayoutInflater().inflate(R.layout.dialog_network, null);
            builder.setView(view);
            Button refresh = (Button) view.findViewById(R.id.refresh);
            AlertDialog dialog = builder.create();
            // The refresh button is handled by ChatDialogClickListener, which receives both this
            // activity and the dialog.
            refresh.setOnClickListener(new ChatDialogClickListener(this, dialog));
            dialog.show();
            return;
        }
        this.progressDialog = new ProgressDialog(this);
        this.prefs = android.preference.PreferenceManager.getDefaultSharedPreferences(this);
        this.chatList = (RecyclerView) findViewById(R.id.chatlist);
        this.layoutManager = new LinearLayoutManager(this);
        this.layoutManager.setOrientation(RecyclerView.VERTICAL);
        this.chatList.setLayoutManager(this.layoutManager);
        this.chatList.setItemAnimator(new DefaultItemAnimator());
        // The adapter is built over the chats list that loadChats fills.
        this.chatListAdapter = new ChatAdapter(this.chats);
        this.chatListAdapter.listener = new ChatAdapter.ChatListener() {
            @Override
            public void onClickListener(int position) {
                // The adapter reports the tapped row's position, and openChat uses it as an index
                // into chats.
                chat.openChat(chat.this, position);
            }
        };
        // The socket is created once and kept in ChatSocket; later calls reuse it and only connect
        // again.
        if (ChatSocket.instance == null) {
            try {
                ChatSocket.instance = new ChatSocket();
                ChatSocket.socket = IO.socket("https://www.rahnama.example");
            } catch (URISyntaxException e) {
                // the socket stays null on an invalid address
            }
        }
        // Each setupChat call, including one made through reload, uses the same socket object
        // taken from ChatSocket.
        this.socket = ChatSocket.socket;
        this.socket.connect();
        JSONObject subscription = new JSONObject();
        try {
            subscription.put("mobile", AppState.mobile);
            // The subscription with the user's mobile is sent right after connect and before the
            // listeners below are registered.
            this.socket.emit("subscribe", subscription);
        } catch (JSONException e) {
            Log.d("SEND MESSAGE", "ERROR");
            e.printStackTrace();
        }
        // Calling off() with no arguments removes every handler on the shared socket, so a second
        // setupChat replaces the handlers instead of stacking duplicates that would each handle
        // the same event.
        this.socket.off();
        this.socket.on("addToChat", new AddToChatListener(this));
        this.socket.on("ListOnlineUsers", new OnlineUsersListener(this));
        this.socket.on("leftuser", new ChatUserLeftListener(this));
        this.socket.on("loginuser", new ChatUserOnlineListener(this));
        this.socket.on("recivemessage", new IncomingMessageListener(this));
        this.socket.on("viewed", new RoomStatusListener(this));
        this.socket.on("typing", new ChatNumberListener(this));
        this.socket.on("typingfinish", new ChatRefreshListener(this));
        this.headerLayout = (ConstraintLayout) findViewById(R.id.headerlayout);
        this.chatHeaderLayout = (ConstraintLayout) findViewById(R.id.chatheaderlayout);
        this.sendMsgLayout = (ConstraintLayout) findViewById(R.id.sendmsglayout);
        // Start in list mode: header visible, conversation header and send bar gone.
        this.headerLayout.setVisibility(View.VISIBLE);
        this.chatHeaderLayout.setVisibility(View.GONE);
        this.sendMsgLayout.setVisibility(View.GONE);
        this.stateImage = (ImageView) findViewById(R.id.stateuser2);
        this.numberLine = (TextView) findViewById(R.id.numberline);
        this.namePartner = (TextView) findViewById(R.id.namepartner);
        this.messageInput = (EditText) findViewById(R.id.msginput);
        // Each edit in the input emits typing events addressed to the current partner.
        this.messageInput.addTextChangedListener(new TypingWatcher(this.messageInput));
        Button btnSend = (Button) findViewById(R.id.sendbtn);
        btnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    JSONObject messageData = new JSONObject();
                    // The receiver, line number and ad id come from the room that openChat last
                    // opened.
                    messageData.put("mobilesender", AppState.mobile);
                    messageData.put("mobilereciever", chat.this.partnerMobile);
                    messageData.put("numberline", chat.this.numberLineStr);
                    messageData.put("namesender", AppState.userName);
                    messageData.put("namereciver", chat.this.namePartner.getText().toString());
                    messageData.put("token", AppState.token);
                    messageData.put("message", chat.this.messageInput.getText().toString());
                    messageData.put("id", chat.this.advId);
                    messageData.put("app", "android");
                    chat.this.socket.emit("sendmessage", messageData);
                    // Clearing the input triggers TypingWatcher's callbacks, so a typing and a
                    // typingfinish event follow each send.
                    chat.this.messageInput.setText("");
                } catch (JSONException e) {
                    Log.d("SEND MESSAGE", "ERROR");
                    e.printStackTrace();
                }
            }
        });
        this.settingsButton = (ImageView) findViewById(R.id.imageViewchat);
        this.settingsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new dialog and new option listeners are built on every tap of the settings
                // button.
                androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(chat.this);
                View view = chat.this.getLayoutInflater().inflate(R.layout.dialogsetting, null);
                builder.setView(view);
                TextView showAdv = (TextView) view.findViewById(R.id.showadv);
                showAdv.setOnClickListener(new ChatDetailClickListener(chat.this));
                TextView removeChat = (TextView) view.findViewById(R.id.deleteadv);
                removeChat.setOnClickListener(new RemoveChatClickListener(chat.this));
                TextView blockUser = (TextView) view.findViewById(R.id.blockuser);
                blockUser.setOnClickListener(new BlockUserListener(chat.this));
                // Stored in settingsDialog rather than a local so it is reachable outside this click
                // handler.
                chat.this.settingsDialog = builder.create();
                // Forces the dialog right-to-left.
                chat.this.settingsDialog.getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
                chat.this.settingsDialog.show();
            }
        });
        Button btnBack = (Button) findViewById(R.id.backpress);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chat.this.onBackPressed();
            }
        });
        Button btnBackChat = (Button) findViewById(R.id.backpresschat);
        btnBackChat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting pendingAction to "chat" first stops loadChats from adding the extra partner
                // room it builds in "chatuser" mode.
                AppState.pendingAction = "chat";
                chat.loadChats(chat.this);
            }
        });
    }

    /**
     * Opens the room at the given index in chats; the position must be valid, because every step
     * reads chats.get(position).
     */
    public static void openChat(chat activity, int position) {
        activity.messages = activity.chats.get(position).messages;
        activity.numberLine.setText(activity.chats.get(position).numberline);
        activity.namePartner.setText(activity.chats.get(position).namepartner);
        activity.partnerMobile = activity.chats.get(position).partner;
        activity.numberLineStr = activity.chats.get(position).numberline;
        activity.partnerName = activity.chats.get(position).namepartner;
        activity.advId = activity.chats.get(position).adv_id;
        System.out.println("errr:" + activity.advId);
        // A new MessagesAdapter replaces chatList's current adapter, which is how the same
        // RecyclerView switches from the room list to one conversation.
        activity.messageAdapter = new MessagesAdapter(activity.messages);
        activity.chatList.setAdapter(activity.messageAdapter);
        // The scroll-to-bottom listener is only added when there is at least one message, and once.
        if (activity.messages.size() > 0) {
            activity.chatList.removeOnLayoutChangeListener(activity.scrollToBottom);
            activity.chatList.addOnLayoutChangeListener(activity.scrollToBottom);
        }
        // Clears the room's unread marker locally, then reports the room through a viewed socket
        // event.
        activity.chats.get(position).unread = "";
        JSONObject viewedData = new JSONObject();
        try {
            viewedData.put("mobileuser", AppState.mobile);
            viewedData.put("mobilepartner", activity.chats.get(position).partner);
            viewedData.put("numberline", activity.numberLineStr);
            viewedData.put("room", activity.chats.get(position).numberline + AppState.mobile);
            viewedData.put("token", AppState.token);
            activity.socket.emit("viewed", viewedData);
        } catch (JSONException e) {
            Log.d("SEND MESSAGE", "ERROR");
            e.printStackTrace();
        }
        // Status must not be null; only the exact string online shows the green dot, so the fixed
        // room, whose status is empty, shows the plain circle.
        if (activity.chats.get(position).status.equals("online")) {
            activity.stateImage.setBackgroundResource(R.drawable.ic_circle_green);
        } else {
            activity.stateImage.setBackgroundResource(R.drawable.ic_circle);
        }
        activity.headerLayout.setVisibility(View.GONE);
        activity.chatHeaderLayout.setVisibility(View.VISIBLE);
        activity.sendMsgLayout.setVisibility(View.VISIBLE);
        // The fixed room hides the send bar again right after it was shown, so that conversation
        // can only be read.
        if (activity.chats.get(position).roomId.equals("khatyab")) {
            activity.sendMsgLayout.setVisibility(View.GONE);
        }
        // The room's ad id is appended as the id query parameter.
        activity.advInfoUrl = "https://www.rahnama.example/api/advinfo?id=" + activity.advId;
        System.out.println("ttttggggggg:" + activity.advId);
        activity.progressDialog.setMessage("صبر کنید...");
        activity.progressDialog.show();
        // The ad-info reply goes to ChatResponseListener and failures go to ChatErrorListener,
        // both bound to this activity.
        JsonObjectRequest advInfoReq = new JsonObjectRequest(Request.Method.GET, activity.advInfoUrl, null, new ChatResponseListener(activity), new ChatErrorListener(activity));
        Volley.newRequestQueue(activity).add(advInfoReq);
    }

    /**
     * Rebuilds chats in a fixed order. The fixed "khatyab" room always comes first, then in
     * "chatuser" mode a room for AppState's partner. The server list is requested last and
     * handled by its response listener.
     */
    public static void loadChats(chat activity) {
        String url;
        url = "https://www.rahnama.example/api/chatsuser?mobile=" + AppState.mobile;
        // Because the list is cleared first, it holds only the rooms added below until the server
        // reply is handled.
        activity.chats.clear();
        // Showing a dialog on a finishing activity can fail for lack of a valid window, so the
        // progress dialog is skipped in that case.
        if (!activity.isFinishing()) {
            activity.progressDialog.setMessage("صبر کنید...");
            activity.progressDialog.show();
        }
        // Clears the displayed line number and partnerMobile, so the screen no longer shows the
        // last opened room.
        activity.numberLine.setText("");
        activity.partnerMobile = "";
        ChatRoom khatyabRoom = new ChatRoom();
        khatyabRoom.roomId = "khatyab";
        khatyabRoom.partner = "khatyab";
        khatyabRoom.namepartner = "پستچی رهنما";
        khatyabRoom.adv_id = "";
        khatyabRoom.messages = new ArrayList<>();
        khatyabRoom.status = "";
        khatyabRoom.unread = "";
        ChatRoom.ChatMessage welcomeMessage = new ChatRoom.ChatMessage();
        welcomeMessage.text = "این مکالمه مربوط به«پستچی رهنما» است و همیشه در بالای فهرست مکالمات شما قرار گرفته است.";
        welcomeMessage.receiver = "";
        welcomeMessage.sender = "";
        welcomeMessage.time = "";
        khatyabRoom.messages.add(welcomeMessage);
        activity.chats.add(khatyabRoom);
        // Only in chatuser mode is a partner room built from AppState's partner fields, and it
        // goes second, after the fixed room.
        if (AppState.pendingAction.equals("chatuser")) {
            // Whitespace is removed from the line number, so 12 34 becomes 1234; with partner
            // mobile 0912, the roomId becomes 12340912.
            String onlyNumber = AppState.partnerNumberLine.replaceAll("\\s+", "");
            ChatRoom partnerRoom = new ChatRoom();
            partnerRoom.partner = AppState.partnerMobile;
            partnerRoom.status = "";
            partnerRoom.unread = "";
            partnerRoom.roomId = onlyNumber + AppState.partnerMobile;
            partnerRoom.numberline = onlyNumber;
            partnerRoom.namepartner = "کاربر رهنما";
            partnerRoom.messages = new ArrayList<>();
            partnerRoom.adv_id = AppState.partnerAdvId;
            // Marks the room online if the partner's mobile appears in usersOnline; the loop stops
            // at the first match.
            for (int j = 0; j < activity.usersOnline.size(); j++) {
                if (activity.usersOnline.get(j).equals(AppState.partnerMobile)) {
                    partnerRoom.status = "online";
                    break;
                }
            }
            activity.chats.add(partnerRoom);
        }
        JsonObjectRequest chatListRequest = new JsonObjectRequest(Request.Method.GET, url, null, new ChatListResponseListener(activity), new ChatErrorListener(activity));
        Volley.newRequestQueue(activity).add(chatListRequest);
    }

    /**
     * Runs setupChat again on an existing activity: the views and adapters are rebuilt, and the
     * socket handlers are replaced through off().
     */
    public static void reload(chat chat) {
        chat.setupChat();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before setupChat, which looks up its views by id.
        setContentView(R.layout.activity_chat);
        setupChat();
    }

    @Override
    public void attachBaseContext(Context base) {
        // Wrapping the base context lets Calligraphy apply its font handling to the views this
        // activity inflates.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(base));
    }

    /**
     * Emits typing events for whatever partner the activity holds at the moment of each edit.
     */
    public class TypingWatcher implements TextWatcher {
        public EditText input;

        public TypingWatcher(EditText input) {
            this.input = input;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // This runs on every change, so each keystroke emits a typing event.
            JSONObject typingData = new JSONObject();
            try {
                typingData.put("mobilereciver", chat.this.partnerMobile);
                typingData.put("mobilesender", AppState.mobile);
                typingData.put("numberline", chat.this.numberLineStr);
                chat.this.socket.emit("typing", typingData);
            } catch (JSONException e) {
                Log.d("SEND MESSAGE", "ERROR");
                e.printStackTrace();
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            // This runs after onTextChanged for the same edit, so every typing event is followed
            // right away by typingfinish.
            JSONObject typingData = new JSONObject();
            try {
                typingData.put("mobilereciver", chat.this.partnerMobile);
                typingData.put("mobilesender", AppState.mobile);
                typingData.put("numberline", chat.this.numberLineStr);
                chat.this.socket.emit("typingfinish", typingData);
            } catch (JSONException e) {
                Log.d("SEND MESSAGE", "ERROR");
                e.printStackTrace();
            }
        }
    }
}
