/*
 * Stand-in for the app's backend: the chat's socket.io side (https://www.rahnama.example, path
 * /socket.io/, Socket.IO protocol v2 / Engine.IO v3 as socket.io-client 1.0.0 speaks it). Each
 * socket says who it is with "subscribe" {mobile}; it then joins the socket.io room named by that
 * mobile, so an event for a user reaches all of that user's sockets. The chat store itself is in
 * Backend; this class only wires the events and sends what Backend returns.
 *
 *   subscribe {mobile}            -> "loginuser" mobile (String) to the others, "ListOnlineUsers" {users: [...]} back
 *   sendmessage {...}             -> stored; "addToChat" room (first message of a room for the receiver), then
 *                                    "recivemessage" {numberline, mobilesender, mobilereciever, message, time, nameuser, id}
 *                                    to the receiver (not echoed to the sender); refused on a wrong token, dropped when
 *                                    the receiver blocked the sender
 *   typing / typingfinish {...}   -> same event {numberline, mobile: sender} to mobilereciver
 *   viewed {...}                  -> messages to the viewer marked read; "viewed" {room} to mobilepartner
 *   disconnect                    -> "leftuser" mobile (String) to everyone once the user's last socket is gone
 */
package standin;

import io.socket.emitter.Emitter;
import io.socket.socketio.server.SocketIoNamespace;
import io.socket.socketio.server.SocketIoServer;
import io.socket.socketio.server.SocketIoSocket;
import org.json.JSONObject;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Wires each connection on the root namespace to Backend. The first event argument is read as a
 * JSONObject: a String is parsed, and anything else becomes an empty object. Each Out that Backend
 * returns goes to its mobile's room, or, when to() is null, to every socket but the sender (all
 * sockets if there is none). mobileOfSocket remembers each socket's subscribed mobile, so a
 * re-subscribe or disconnect can leave that room and report it as left. Failures are printed, not
 * thrown.
 */
final class ChatRelay {
    private final Backend backend;
    private final SocketIoNamespace ns;
    private final Map<String, String> mobileOfSocket = new ConcurrentHashMap<>();

    ChatRelay(Backend backend, SocketIoServer io) {
        this.backend = backend;
        this.ns = io.namespace("/");
        ns.on("connection", args -> attach((SocketIoSocket) args[0]));
    }

    private static JSONObject json(Object[] args) {
        Object a = args.length > 0 ? args[0] : null;
        if (a instanceof JSONObject) return (JSONObject) a;
        JSONObject o = a instanceof String ? Backend.parse((String) a) : null;
        return o == null ? new JSONObject() : o;
    }

    /** Registers a handler whose failure is printed instead of reaching the socket.io server. */
    private static void on(SocketIoSocket s, String event, Emitter.Listener handler) {
        s.on(event, args -> {
            try {
                handler.call(args);
            } catch (RuntimeException e) {
                System.out.println("[stand-in] socket.io " + event + " failed: " + e);
            }
        });
    }

    private void attach(SocketIoSocket s) {
        on(s, "subscribe", args -> {
            String mobile = Backend.digits(json(args).optString("mobile"));
            String old = mobile.isEmpty() ? mobileOfSocket.remove(s.getId()) : mobileOfSocket.put(s.getId(), mobile);
            if (!mobile.equals(old)) {
                if (old != null) {
                    s.leaveRoom(old);
                    deliver(null, backend.left(old));
                }
                if (!mobile.isEmpty()) {
                    s.joinRoom(mobile);
                    deliver(s, backend.subscribe(mobile));
                }
            }
            send(s, "ListOnlineUsers", backend.onlineUsers(mobile));
        });
        on(s, "sendmessage", args -> deliver(s, backend.sendMessage(json(args))));
        on(s, "typing", args -> deliver(s, backend.typing("typing", json(args))));
        on(s, "typingfinish", args -> deliver(s, backend.typing("typingfinish", json(args))));
        on(s, "viewed", args -> deliver(s, backend.viewed(json(args))));
        on(s, "disconnect", args -> {
            String mobile = mobileOfSocket.remove(s.getId());
            if (mobile != null) deliver(null, backend.left(mobile));
        });
    }

    private static void send(SocketIoSocket s, String event, Object payload) {
        try {
            s.send(event, payload);
        } catch (RuntimeException e) {
            System.out.println("[stand-in] socket.io send of " + event + " failed: " + e);
        }
    }

    /** Sends Backend's events (outside its lock): to a mobile's room, or to every socket but "from". */
    private void deliver(SocketIoSocket from, List<Backend.Out> outs) {
        for (Backend.Out o : outs) {
            try {
                if (o.to() != null) ns.broadcast(o.to(), o.event(), o.payload());
                else if (from != null) from.broadcast((String) null, o.event(), o.payload());
                else ns.broadcast((String) null, o.event(), o.payload());
            } catch (RuntimeException e) {
                System.out.println("[stand-in] socket.io " + o.event() + " failed: " + e);
            }
        }
    }
}
