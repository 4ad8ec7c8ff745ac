/*
 * Exercises the chat activity against StandInServer's socket.io relay, with other users played by
 * extra socket.io clients inside the test. peer connects such a client, subscribes it under a
 * mobile number and records every recivemessage, viewed and typing event it hears into heard,
 * which the tests then search. open sets the static AppState that the activity reads on create,
 * listed waits for the room list to settle, and row forces a layout so a RecyclerView row exists
 * to click. The tests drive list mode, room mode, the settings actions and an offline start.
 */
package com.example.khatyab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.ui.AppState;
import app.ui.ChatAdapter;
import app.ui.ChatRoom;

import io.socket.client.IO;
import io.socket.client.Socket;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.StandInServer;

/** C1-C7: the chat screen against the stand-in's socket.io relay; the partners are second socket.io clients. */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {
    /**
     * LINE is the line number that ads and rooms are keyed by; room ids join the line and a mobile
     * number, as in LINE + A.
     */
    static final String A = "09120000001", B = "09120000002", C = "09120000003", LINE = "7654321";
    /**
     * Written from socket threads and read from the test thread, hence a copy-on-write list.
     */
    final List<String> heard = new CopyOnWriteArrayList<>();
    final List<Socket> peers = new ArrayList<>();

    @After
    public void closePeers() {
        // Closes every peer so none stays connected into the next test.
        for (Socket s : peers) s.close();
    }

    private Socket peer(StandInServer server, String mobile) throws Exception {
        IO.Options options = new IO.Options();
        // forceNew gives each peer its own connection instead of reusing a cached manager.
        options.forceNew = true;
        Socket s = IO.socket("https://www.rahnama.example", options);
        // Each entry reads as the mobile, the event and the first argument, so the assertions
        // match entries with startsWith and contains.
        for (String event : new String[]{"recivemessage", "viewed", "typing"}) s.on(event, args -> heard.add(mobile + " " + event + " " + args[0]));
        s.connect();
        peers.add(s);
        s.emit("subscribe", new JSONObject().put("mobile", mobile));
        // The wait ensures the server lists the number as online before any message is sent to it.
        Wait.until(() -> server.isOnline(mobile));
        return s;
    }

    private static void send(Socket s, String from, String token, String to, String line, String adId, String text) throws JSONException {
        // The message goes through the peer's socket as if sent from the sender's app; id is the
        // ad the conversation belongs to.
        s.emit("sendmessage", new JSONObject().put("mobilesender", from).put("mobilereciever", to).put("numberline", line)
                .put("token", token).put("message", text).put("id", adId));
    }

    private static chat open(String mobile, String token) {
        AppState.mobile = mobile;
        AppState.token = token;
        AppState.userName = "ali";
        AppState.loggedIn = true;
        // pendingAction chat opens the plain room list; chatuser instead adds a room for
        // AppState's partner fields, as the last test shows.
        AppState.pendingAction = "chat";
        return Robolectric.buildActivity(chat.class).setup().get();
    }

    private static void listed(chat activity, int rooms) {
        // A reload has fully finished only when the room count matches, the list shows rooms
        // rather than messages, and the progress dialog is gone.
        Wait.until(() -> activity.chats.size() == rooms && activity.chatList.getAdapter() == activity.chatListAdapter
                && !activity.progressDialog.isShowing());
    }

    private static View row(chat activity, int position) {
        // Measuring and laying out by hand creates the view holders; without a layout pass,
        // findViewHolderForAdapterPosition has no holder to return.
        activity.chatList.measure(0, 0);
        activity.chatList.layout(0, 0, 1000, 3000);
        return activity.chatList.findViewHolderForAdapterPosition(position).itemView;
    }

    private static int roomOf(chat activity, String partner) {
        // Linear search by partner number that returns -1 when the room is absent, as it is after
        // a delete.
        for (int i = 0; i < activity.chats.size(); i++) if (activity.chats.get(i).partner.equals(partner)) return i;
        return -1;
    }

    @Test
    public void listOpenRoomSendReceiveAndBack() throws Exception {
        StandInServer server = StandInServer.start();
        server.reset();
        String tokenA = server.signUp(A, "ali"), tokenB = server.signUp(B, "bob");
        // B posts an ad on LINE and the server reviews it, so the messages refer to an existing ad
        // id.
        server.call("POST", "/api/newrequest", new JSONObject().put("token", tokenB).put("item", "newadv").put("numberline", LINE).toString());
        String adId = server.adIds().get(0);
        server.review(adId);
        Socket b = peer(server, B);
        send(b, B, tokenB, A, LINE, adId, "سلام");
        // Waits until the server has stored the message, so the list A fetches on open already
        // includes B's room.
        Wait.until(() -> server.call("GET", "/api/chatsuser?mobile=" + A, null).contains("سلام"));

        // C1/C2: subscribed; the fixed room first, then the server's room with online dot and unread mark
        chat activity = open(A, tokenA);
        listed(activity, 2);
        assertTrue(server.isOnline(A));
        assertEquals("پستچی رهنما", activity.chats.get(0).namepartner);
        ChatRoom room = activity.chats.get(1);
        assertEquals(B, room.partner);
        assertEquals("bob", room.namepartner);
        // B's peer is connected, so the room is marked online.
        assertEquals("online", room.status);
        assertEquals(View.VISIBLE, row(activity, 1).findViewById(R.id.newmsg).getVisibility());

        // C3 for the fixed room: read-only; C7 back to the list reloads it
        row(activity, 0).performClick();
        Wait.until(() -> !activity.progressDialog.isShowing()); // its advinfo (empty id) answers "error"
        assertEquals(View.VISIBLE, activity.chatHeaderLayout.getVisibility());
        assertEquals(View.GONE, activity.sendMsgLayout.getVisibility());
        // The fixed room holds one message and has no input bar.
        assertEquals(1, activity.chatList.getAdapter().getItemCount());
        activity.findViewById(R.id.backpresschat).performClick();
        // Going back from a room reloads the list and restores the list header.
        listed(activity, 2);
        assertEquals(View.VISIBLE, activity.headerLayout.getVisibility());
        assertEquals(View.GONE, activity.chatHeaderLayout.getVisibility());

        // C3: conversation, viewed sent to the partner, the room's ad fetched
        AppState.editingAd = null;
        row(activity, 1).performClick();
        assertEquals(View.VISIBLE, activity.sendMsgLayout.getVisibility());
        assertEquals("bob", activity.namePartner.getText().toString());
        assertEquals(1, activity.messageAdapter.getItemCount());
        // Opening the room sends viewed for room LINE + A to B and loads the ad into
        // AppState.editingAd.
        Wait.until(() -> AppState.editingAd != null && heard.stream().anyMatch(h -> h.startsWith(B + " viewed") && h.contains(LINE + A)));
        assertEquals(adId, AppState.editingAd.id);

        // C4: typing reaches the partner; send emits sendmessage and clears the input
        activity.messageInput.setText("درود");
        activity.findViewById(R.id.sendbtn).performClick();
        // Sending empties the input at once, before the server relays anything.
        assertEquals("", activity.messageInput.getText().toString());
        Wait.until(() -> heard.stream().anyMatch(h -> h.startsWith(B + " recivemessage") && h.contains("درود")));
        assertTrue(heard.stream().anyMatch(h -> h.startsWith(B + " typing") && h.contains(A)));

        // C5: the partner types, then writes into the open room
        b.emit("typing", new JSONObject().put("mobilereciver", A).put("mobilesender", B).put("numberline", LINE));
        // A typing event for the open room replaces the partner's name with the typing label.
        Wait.until(() -> activity.namePartner.getText().toString().equals("در حال نوشتن ..."));
        send(b, B, tokenB, A, LINE, adId, "خوبی؟");
        Wait.until(() -> activity.messageAdapter.getItemCount() == 2);
        assertEquals("خوبی؟", activity.messages.get(1).text);
        // A message arriving in the open room is marked read straight away.
        assertEquals("true", activity.messages.get(1).read);
        b.emit("viewed", new JSONObject().put("mobileuser", B).put("mobilepartner", A).put("numberline", LINE)
                .put("room", LINE + B).put("token", tokenB));
        // B's viewed event marks A's own first message read.
        Wait.until(() -> activity.messages.get(0).read.equals("true"));

        // C7, then C5 in list mode: a message for a closed room marks it unread; the partner leaves
        activity.findViewById(R.id.backpresschat).performClick();
        listed(activity, 2);
        // After the reload the room carries no unread mark, since it was just read.
        assertEquals("", activity.chats.get(1).unread);
        send(b, B, tokenB, A, LINE, adId, "هستی؟");
        Wait.until(() -> activity.chats.get(1).unread.equals("yes"));
        // Four messages: B's greeting, A's reply, B's second message and this one.
        assertEquals(4, activity.chats.get(1).messages.size());
        assertEquals(View.VISIBLE, row(activity, 1).findViewById(R.id.newmsg).getVisibility());
        // a recycled row: the unread room's holder shows the fixed room, then the unread room again
        ChatAdapter rooms = activity.chatListAdapter;
        // Rebinding one holder from the unread room to the fixed room and back checks that binding
        // resets every view it changes: newmsg and numberline are hidden, then shown again, and
        // the online dot keeps its width.
        RecyclerView.ViewHolder holder = rooms.onCreateViewHolder(activity.chatList, 0);
        rooms.onBindViewHolder(holder, 1);
        int dot = holder.itemView.findViewById(R.id.stateuser).getLayoutParams().width;
        rooms.onBindViewHolder(holder, 0);
        assertEquals(View.GONE, holder.itemView.findViewById(R.id.newmsg).getVisibility());
        assertEquals(View.GONE, holder.itemView.findViewById(R.id.numberline).getVisibility());
        rooms.onBindViewHolder(holder, 1);
        assertEquals(View.VISIBLE, holder.itemView.findViewById(R.id.numberline).getVisibility());
        assertEquals(dot, holder.itemView.findViewById(R.id.stateuser).getLayoutParams().width);
        // Closing B's socket makes the server drop B as online, which clears the room's status and
        // removes B from usersOnline.
        b.close();
        Wait.until(() -> activity.chats.get(1).status.isEmpty() && !activity.usersOnline.contains(B));

        activity.findViewById(R.id.backpress).performClick();
        assertTrue(activity.isFinishing());

        // C2 in "chatuser" mode from the ad's product screen: the partner's existing room is listed once, with its history
        Detailproduct product = Robolectric.buildActivity(Detailproduct.class).setup().get();
        // The product screen's chat button starts chat; B's existing room is listed once and keeps
        // its four messages.
        product.findViewById(R.id.chatbtn).performClick();
        chat again = Robolectric.buildActivity(chat.class, shadowOf(product).getNextStartedActivity()).setup().get();
        listed(again, 2);
        assertEquals("bob", again.chats.get(1).namepartner);
        row(again, 1).performClick();
        assertEquals(4, again.messageAdapter.getItemCount());
        Wait.until(() -> !again.progressDialog.isShowing()); // the room's advinfo answered
    }

    @Test
    public void settingsShowAdDeleteAndBlock() throws Exception {
        StandInServer server = StandInServer.start();
        server.reset();
        String tokenA = server.signUp(A, "ali"), tokenB = server.signUp(B, "bob"), tokenC = server.signUp(C, "cyrus");
        Socket b = peer(server, B);
        send(b, B, tokenB, A, "1111111", "x1", "one");
        // Both messages go through B's socket but the second names C as its sender, so A gets one
        // room per partner and line.
        send(b, C, tokenC, A, "2222222", "x2", "two");
        Wait.until(() -> server.call("GET", "/api/chatsuser?mobile=" + A, null).contains("two"));
        chat activity = open(A, tokenA);
        listed(activity, 3);

        // show ad opens the product screen
        row(activity, roomOf(activity, B)).performClick();
        activity.settingsButton.performClick();
        activity.settingsDialog.findViewById(R.id.showadv).performClick();
        assertEquals(Detailproduct.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // delete: POST removechat, room gone on the server and in the reloaded list
        activity.settingsDialog.findViewById(R.id.deleteadv).performClick();
        Wait.until(() -> "مکالمه شما با موفقیت حذف شد".equals(ShadowToast.getTextOfLatestToast()));
        listed(activity, 2);
        assertEquals(-1, roomOf(activity, B));
        assertFalse(server.call("GET", "/api/chatsuser?mobile=" + A, null).contains(B));

        // block with a rejected token: logged out, dialog leads home
        row(activity, roomOf(activity, C)).performClick();
        activity.settingsButton.performClick();
        // Set after the room opens, so only the block request carries the rejected token.
        AppState.token = "bad";
        activity.settingsDialog.findViewById(R.id.blockuser).performClick();
        Wait.until(() -> "خطا در عملیات".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(AppState.loggedIn);
        // The rejected token logs the user out: AppState and the loginuser preference both turn
        // false.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("loginuser", true));
        AlertDialog rejected = ShadowAlertDialog.getLatestAlertDialog();
        rejected.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(home.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // block: POST blockuser, the partner's rooms gone
        AppState.token = tokenA;
        activity.settingsDialog.findViewById(R.id.blockuser).performClick();
        Wait.until(() -> "کاربر با موفقیت مسدود شد".equals(ShadowToast.getTextOfLatestToast()));
        listed(activity, 1);
        assertFalse(server.call("GET", "/api/chatsuser?mobile=" + A, null).contains(C));
    }

    @Test
    public void otherAccountOfflineRefreshThenThePartnerRoomFromTheProductScreen() {
        StandInServer server = StandInServer.start();
        server.reset();
        // A first account opens chat and settles, so the second open in the same process meets
        // whatever state the first one left.
        listed(open(A, server.signUp(A, "ali")), 1);
        // another account opens chat in the same process, first offline
        String d = "09120000004", tokenD = server.signUp(d, "dara");
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        // With no active network, open shows the offline dialog instead of connecting.
        shadowOf(cm).setActiveNetworkInfo(null);
        chat activity = open(d, tokenD);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        shadowOf(cm).setActiveNetworkInfo(network);
        // Set while offline, so the refresh runs in chatuser mode for partner C on ad ad3.
        AppState.pendingAction = "chatuser";
        AppState.partnerMobile = C;
        AppState.partnerNumberLine = "0912 765 4321";
        AppState.partnerAdvId = "ad3";
        dialog.findViewById(R.id.refresh).performClick();
        assertFalse(dialog.isShowing());
        listed(activity, 2);
        assertTrue(server.isOnline(d));
        assertEquals("khatyab", activity.chats.get(0).roomId);
        // The room id is the line with its spaces removed followed by the partner number, here
        // 09127654321 plus C.
        assertEquals("09127654321" + C, activity.chats.get(1).roomId);
        // C never signed up in this test, so the room gets the default partner name.
        assertEquals("کاربر رهنما", activity.chats.get(1).namepartner);

        row(activity, 1).performClick();
        assertEquals(View.VISIBLE, activity.sendMsgLayout.getVisibility());
        assertEquals("ad3", activity.advId);
        activity.findViewById(R.id.backpresschat).performClick();
        // Leaving the room resets pendingAction to chat, and the reload drops the partner room,
        // which held no messages.
        assertEquals("chat", AppState.pendingAction);
        listed(activity, 1);
    }
}
