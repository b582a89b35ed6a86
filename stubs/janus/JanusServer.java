// Stand-in for the Janus WebRTC gateway (a server that can't be had here): a WebSocket endpoint on
// localhost that answers the Janus API requests create, attach, message (videoroom join), trickle,
// keepalive and destroy from the request it gets, with sessions and handles of its own. No media
// flows; other plugin requests get a plugin error.
package janus;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JanusServer implements AutoCloseable {
    private final ServerSocket server;
    private final Set<Long> rooms;
    private final AtomicLong ids = new AtomicLong(1000);
    // session id -> (handle id -> plugin)
    private final Map<Long, Map<Long, String>> sessions = new ConcurrentHashMap<>();
    private final List<JSONObject> received = new ArrayList<>();

    /** Listens on 127.0.0.1 at a free port; the videoroom plugin hosts the given rooms. */
    public JanusServer(Long... rooms) throws IOException {
        this.rooms = Set.of(rooms);
        server = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        Thread acceptor = new Thread(() -> {
            try {
                while (true) {
                    Socket socket = server.accept();
                    new Thread(() -> serve(socket), "janus-conn").start();
                }
            } catch (IOException closed) {
                // server closed
            }
        }, "janus-accept");
        acceptor.setDaemon(true);
        acceptor.start();
    }

    public String url() {
        return "ws://127.0.0.1:" + server.getLocalPort() + "/";
    }

    /** Requests received so far, oldest first. */
    public synchronized List<JSONObject> received() {
        return new ArrayList<>(received);
    }

    /** Forgets every session, as Janus does when sessions time out. */
    public void expireSessions() {
        sessions.clear();
    }

    @Override
    public void close() throws IOException {
        server.close();
    }

    private void serve(Socket socket) {
        try (Socket s = socket) {
            DataInputStream in = new DataInputStream(s.getInputStream());
            OutputStream out = s.getOutputStream();
            String key = null, protocol = null, line;
            while (!(line = readLine(in)).isEmpty()) {
                String lower = line.toLowerCase();
                if (lower.startsWith("sec-websocket-key:")) key = line.substring(18).trim();
                if (lower.startsWith("sec-websocket-protocol:")) protocol = line.substring(23).trim();
            }
            String accept = Base64.getEncoder().encodeToString(MessageDigest.getInstance("SHA-1")
                    .digest((key + "258EAFA5-E914-47DA-95CA-C5AB0DC85B11").getBytes(StandardCharsets.US_ASCII)));
            out.write(("HTTP/1.1 101 Switching Protocols\r\nUpgrade: websocket\r\nConnection: Upgrade\r\nSec-WebSocket-Accept: " + accept
                    + (protocol != null ? "\r\nSec-WebSocket-Protocol: " + protocol : "") + "\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
            out.flush();
            while (true) {
                int opcode = in.readUnsignedByte() & 0x0F;
                int second = in.readUnsignedByte();
                long length = second & 0x7F;
                if (length == 126) length = in.readUnsignedShort();
                else if (length == 127) length = in.readLong();
                byte[] mask = new byte[4];
                if ((second & 0x80) != 0) in.readFully(mask);
                byte[] payload = new byte[(int) length];
                in.readFully(payload);
                for (int i = 0; i < payload.length; i++) payload[i] ^= mask[i % 4];
                if (opcode == 0x8) {
                    send(out, 0x8, payload);
                    return;
                } else if (opcode == 0x9) {
                    send(out, 0xA, payload);
                } else if (opcode == 0x1) {
                    for (JSONObject reply : answer(new JSONObject(new String(payload, StandardCharsets.UTF_8)))) {
                        send(out, 0x1, reply.toString().getBytes(StandardCharsets.UTF_8));
                    }
                }
            }
        } catch (Exception e) {
            // connection ended
        }
    }

    private static String readLine(DataInputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        int b;
        while ((b = in.read()) != '\n') {
            if (b < 0) throw new IOException("closed");
            if (b != '\r') line.write(b);
        }
        return line.toString(StandardCharsets.US_ASCII);
    }

    private static synchronized void send(OutputStream out, int opcode, byte[] payload) throws IOException {
        out.write(0x80 | opcode);
        if (payload.length < 126) {
            out.write(payload.length);
        } else {
            out.write(126);
            out.write(payload.length >> 8);
            out.write(payload.length & 0xFF);
        }
        out.write(payload);
        out.flush();
    }

    private List<JSONObject> answer(JSONObject request) throws JSONException {
        synchronized (this) {
            received.add(request);
        }
        String janus = request.getString("janus");
        String transaction = request.optString("transaction");
        long sessionId = request.optLong("session_id");
        List<JSONObject> replies = new ArrayList<>();
        if (janus.equals("create")) {
            long id = ids.incrementAndGet();
            sessions.put(id, new ConcurrentHashMap<>());
            replies.add(reply("success", transaction).put("data", new JSONObject().put("id", id)));
            return replies;
        }
        Map<Long, String> handles = sessions.get(sessionId);
        if (handles == null) {
            replies.add(error(transaction, sessionId, 458, "No such session " + sessionId));
            return replies;
        }
        switch (janus) {
            case "keepalive":
            case "trickle":
                replies.add(reply("ack", transaction).put("session_id", sessionId));
                break;
            case "destroy":
                sessions.remove(sessionId);
                replies.add(reply("success", transaction).put("session_id", sessionId));
                break;
            case "attach":
                String plugin = request.optString("plugin");
                if (!plugin.equals("janus.plugin.videoroom") && !plugin.equals("janus.plugin.textroom")) {
                    replies.add(error(transaction, sessionId, 460, "No such plugin '" + plugin + "'"));
                    break;
                }
                long handleId = ids.incrementAndGet();
                handles.put(handleId, plugin);
                replies.add(reply("success", transaction).put("session_id", sessionId).put("data", new JSONObject().put("id", handleId)));
                break;
            case "message":
                long sender = request.optLong("handle_id");
                if (!handles.containsKey(sender)) {
                    replies.add(error(transaction, sessionId, 459, "No such handle " + sender + " in session " + sessionId));
                    break;
                }
                replies.add(reply("ack", transaction).put("session_id", sessionId));
                replies.add(reply("event", transaction).put("session_id", sessionId).put("sender", sender)
                        .put("plugindata", new JSONObject().put("plugin", handles.get(sender))
                                .put("data", pluginAnswer(handles.get(sender), request.getJSONObject("body")))));
                break;
            default:
                replies.add(error(transaction, sessionId, 453, "Unknown request '" + janus + "'"));
        }
        return replies;
    }

    private JSONObject pluginAnswer(String plugin, JSONObject body) throws JSONException {
        if (plugin.equals("janus.plugin.videoroom") && body.optString("request").equals("join")) {
            long room = body.optLong("room");
            if (!rooms.contains(room)) {
                return new JSONObject().put("videoroom", "event").put("error_code", 426).put("error", "No such room (" + room + ")");
            }
            return new JSONObject().put("videoroom", "joined").put("room", room).put("id", ids.incrementAndGet())
                    .put("display", body.optString("display")).put("publishers", new JSONArray());
        }
        return new JSONObject().put("error_code", 499).put("error", "Unsupported request '" + body.optString("request") + "'");
    }

    private static JSONObject reply(String janus, String transaction) throws JSONException {
        return new JSONObject().put("janus", janus).put("transaction", transaction);
    }

    private static JSONObject error(String transaction, long sessionId, int code, String reason) throws JSONException {
        return reply("error", transaction).put("session_id", sessionId)
                .put("error", new JSONObject().put("code", code).put("reason", reason));
    }
}
