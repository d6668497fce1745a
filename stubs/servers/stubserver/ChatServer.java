// Stand-in chat server (im.ferry.example) for the app's tests and start.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.stream.JsonReader;
import com.sun.net.httpserver.HttpServer;

import org.java_websocket.WebSocket;
import org.java_websocket.framing.CloseFrame;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

import java.io.IOException;
import java.io.StringReader;
import java.net.InetSocketAddress;
import java.text.SimpleDateFormat;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Date;
import java.util.Deque;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * HTTP /im/welcome?lang= and /im/history?unique= on the shared server, and the WebSocket:
 * a client connects at /im/ws?name=&userId=&loginToken=&pushToken=&pushOn=&lang=&app=; an agent
 * joins at ws://im.ferry.example:8025/im/agent?name=Ben and takes the oldest client room without
 * an agent, or waits for the next client. Texts per language come from stubs/data/im_welcome.json.
 */
public final class ChatServer extends WebSocketServer {
    /** Rooms by client unique, oldest first; kept for the JVM's life so history survives reconnects. */
    private static final Map<String, Room> ROOMS = new LinkedHashMap<String, Room>();
    private static final Deque<WebSocket> IDLE_AGENTS = new ArrayDeque<WebSocket>();
    private static ChatServer socket;
    private final CountDownLatch started = new CountDownLatch(1);
    private volatile boolean up;

    static final class Room {
        String id, lang;
        WebSocket client, agent;
        final List<JsonObject> history = new ArrayList<JsonObject>();
    }

    static final class Peer {
        String unique, name, lang;
        boolean agent;
        Room room;
    }

    private ChatServer(int port) {
        super(new InetSocketAddress("127.0.0.1", port));
        setReuseAddr(true);
    }

    public static void register(HttpServer server) {
        PushApi.route(server, "/im/welcome", (ex, p) -> {
            String lang = p.get("lang");
            int agents = 0;
            if (socket != null) {
                for (WebSocket c : socket.getConnections()) {
                    agents += c.getAttachment() != null && ((Peer) c.getAttachment()).agent ? 1 : 0;
                }
            }
            PushApi.reply(ex, 200, text(lang, "welcome") + " " + text(lang, "online", agents), PushApi.TEXT);
        });
        PushApi.route(server, "/im/history", (ex, p) -> {
            JsonArray a = new JsonArray();
            synchronized (ROOMS) {
                Room r = ROOMS.get(p.get("unique"));
                for (JsonObject m : r == null ? new ArrayList<JsonObject>() : r.history) {
                    a.add(m);
                }
            }
            PushApi.reply(ex, 200, a.toString(), PushApi.JSON);
        });
    }

    /** Starts the WebSocket on 127.0.0.1:port and waits until it listens. */
    public static synchronized void startSocket(int port) {
        socket = new ChatServer(port);
        socket.start();
        try {
            socket.started.await(10, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        if (!socket.up) {
            throw new IllegalStateException("chat socket did not start on port " + port);
        }
    }

    public static synchronized void stopSocket() {
        try {
            if (socket != null) {
                socket.stop(1000);
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        socket = null;
        synchronized (ROOMS) {
            IDLE_AGENTS.clear();
        }
    }

    @Override
    public void onStart() {
        up = true;
        started.countDown();
    }

    @Override
    public void onOpen(WebSocket conn, ClientHandshake handshake) {
        String path = conn.getResourceDescriptor();
        Map<String, String> q;
        Peer p = new Peer();
        try {
            q = PushApi.query(path.indexOf('?') < 0 ? null : path.substring(path.indexOf('?') + 1));
            p.name = q.containsKey("name") ? q.get("name") : "";
            p.lang = q.get("lang");
            p.agent = path.startsWith("/im/agent");
            p.unique = (p.agent ? "a-" : "c-") + PushApi.md5(p.agent ? p.name : String.valueOf(q.get("userId"))).substring(0, 12);
        } catch (Exception e) {
            conn.close(CloseFrame.POLICY_VALIDATION, String.valueOf(e));
            return;
        }
        if (!p.agent && !path.startsWith("/im/ws")) {
            conn.close(CloseFrame.POLICY_VALIDATION, "unknown path");
            return;
        }
        conn.setAttachment(p);
        synchronized (ROOMS) {
            Room r = p.agent ? null : ROOMS.get(p.unique);
            if (!p.agent && r == null) {
                r = new Room();
                r.id = "room-" + p.unique.substring(2);
                ROOMS.put(p.unique, r);
            }
            JsonObject hello = action("ACTION_CLIENT_CONNECTED", "");
            hello.add("from", who(p));
            hello.add("joinedRoomIdList", new JsonArray());
            if (p.agent) {
                send(conn, hello);
                for (Room w : ROOMS.values()) {
                    if (w.client != null && w.agent == null) {
                        join(conn, w);
                        return;
                    }
                }
                IDLE_AGENTS.add(conn);
                return;
            }
            r.client = conn;
            r.lang = p.lang;
            p.room = r;
            hello.getAsJsonArray("joinedRoomIdList").add(r.id);
            send(conn, hello);
            send(conn, action("ACTION_LINEHUNTING", text(r.lang, "hunting")));
            if (r.agent != null) {
                hunted(r);
            } else if (!IDLE_AGENTS.isEmpty()) {
                join(IDLE_AGENTS.poll(), r);
            }
        }
    }

    @Override
    public void onClose(WebSocket conn, int code, String reason, boolean remote) {
        Peer p = conn.getAttachment();
        if (p == null) {
            return;
        }
        synchronized (ROOMS) {
            Room r = p.room;
            if (!p.agent) {
                r.client = r.client == conn ? null : r.client;
                return;
            }
            IDLE_AGENTS.remove(conn);
            if (r != null && r.agent == conn) {
                r.agent = null;
                if (r.client != null) {
                    send(r.client, action("ACTION_CUT_LINE", text(r.lang, "cutLine")));
                    if (!IDLE_AGENTS.isEmpty()) {
                        join(IDLE_AGENTS.poll(), r);
                    }
                }
            }
        }
    }

    /** Relays content and typing frames; a frame that is not strict JSON is dropped. */
    @Override
    public void onMessage(WebSocket conn, String message) {
        Peer p = conn.getAttachment();
        JsonObject in;
        try {
            in = new Gson().getAdapter(JsonElement.class).read(new JsonReader(new StringReader(message))).getAsJsonObject();
        } catch (IOException | RuntimeException e) {
            return;
        }
        boolean content = "MESSAGE_TYPE_CONTENT".equals(str(in, "messageType"));
        if (p == null || p.room == null || !content && !"ACTION_CHANGE_TYPING".equals(str(in, "actionCode"))) {
            return;
        }
        JsonObject from = in.get("from") != null && in.get("from").isJsonObject() ? in.getAsJsonObject("from") : new JsonObject();
        String name = first(str(from, "displayName"), str(in, "senderName"), p.name);
        JsonObject out = content ? new JsonObject() : action("ACTION_CHANGE_TYPING", "");
        out.addProperty("messageType", content ? "MESSAGE_TYPE_CONTENT" : "MESSAGE_TYPE_ACTION");
        out.addProperty("contentType", "CONTENT_TYPE_TEXT");
        out.addProperty("senderType", "USER");
        out.addProperty("senderName", name);
        out.addProperty("content", first(str(in, "content"), ""));
        JsonObject f = who(p);
        f.addProperty("displayName", name);
        out.add("from", f);
        out.addProperty("roomId", p.room.id);
        out.addProperty("sendDateTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        synchronized (ROOMS) {
            if (content) {
                p.room.history.add(out);
            }
            send(p.agent ? p.room.client : p.room.agent, out);
        }
    }

    @Override
    public void onError(WebSocket conn, Exception ex) {
        ex.printStackTrace();
        if (conn == null) {
            started.countDown();
        }
    }

    /** The agent takes room r: both sides get ACTION_LINEHUNTED naming the other. */
    private static void join(WebSocket agent, Room r) {
        r.agent = agent;
        ((Peer) agent.getAttachment()).room = r;
        hunted(r);
    }

    private static void hunted(Room r) {
        Peer agent = r.agent.getAttachment();
        Peer client = r.client.getAttachment();
        JsonObject toClient = action("ACTION_LINEHUNTED", text(r.lang, "hunted", agent.name));
        toClient.add("from", who(agent));
        toClient.addProperty("roomId", r.id);
        send(r.client, toClient);
        JsonObject toAgent = action("ACTION_LINEHUNTED", text(agent.lang, "serving", client.name));
        toAgent.add("from", who(client));
        toAgent.addProperty("roomId", r.id);
        send(r.agent, toAgent);
    }

    private static JsonObject action(String code, String content) {
        JsonObject o = new JsonObject();
        o.addProperty("messageType", "MESSAGE_TYPE_ACTION");
        o.addProperty("actionCode", code);
        o.addProperty("senderType", "SYSTEM");
        o.addProperty("content", content);
        return o;
    }

    private static JsonObject who(Peer p) {
        JsonObject o = new JsonObject();
        o.addProperty("unique", p.unique);
        o.addProperty("displayName", p.name);
        o.addProperty("clientType", p.agent ? "Agent" : "Client");
        return o;
    }

    private static void send(WebSocket to, JsonObject frame) {
        if (to != null && to.isOpen()) {
            to.send(frame.toString());
        }
    }

    private static String str(JsonObject o, String key) {
        return o.get(key) != null && o.get(key).isJsonPrimitive() ? o.get(key).getAsString() : null;
    }

    private static String first(String... values) {
        for (String v : values) {
            if (v != null) {
                return v;
            }
        }
        return "";
    }

    /** The text for key in lang (en when the language is unknown), formatted with args. */
    private static String text(String lang, String key, Object... args) {
        try {
            JsonObject all = JsonParser.parseString(PushApi.data("im_welcome.json")).getAsJsonObject();
            JsonObject texts = all.getAsJsonObject(all.has(String.valueOf(lang)) ? lang : "en");
            return String.format(texts.get(key).getAsString(), args);
        } catch (Exception e) {
            throw new IllegalStateException("im_welcome.json: " + key, e);
        }
    }
}
