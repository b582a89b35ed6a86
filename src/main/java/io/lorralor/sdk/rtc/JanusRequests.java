package io.lorralor.sdk.rtc;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;
import org.webrtc.IceCandidate;

import io.lorralor.sdk.rtc.util.RtcLog;
import okhttp3.WebSocket;

/**
 * Janus requests sent over a socket. Each request gets a new transaction id and stays in the
 * transaction map under it until a handler removes it, so replies can be matched to their request.
 */
final class JanusRequests {
    private static final Map<String, JSONObject> transactions = new ConcurrentHashMap<>();

    private JanusRequests() {}

    private static JSONObject json(Object... keysAndValues) {
        JSONObject json = new JSONObject();
        try {
            for (int i = 0; i < keysAndValues.length; i += 2) {
                json.put((String) keysAndValues[i], keysAndValues[i + 1]);
            }
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        return json;
    }

    private static String send(WebSocket socket, JSONObject request) {
        String transaction = SubscriberPeer.randomTransaction();
        try {
            request.put("transaction", transaction);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        transactions.put(transaction, request);
        RtcLog.verbose("websocket protocol send : " + request);
        socket.send(request.toString());
        return transaction;
    }

    static String createSession(WebSocket socket) {
        return send(socket, json("janus", MTKTransactionType.create.name()));
    }

    static String attach(WebSocket socket, ParticipantInfo handle, String plugin) {
        return send(socket, json("janus", MTKTransactionType.attach.name(), "session_id", handle.sessionId, "plugin", plugin));
    }

    /**
     * Each local media has a session of its own, so detaching it ends that session.
     */
    static void detach(WebSocket socket, ParticipantInfo handle) {
        send(socket, json("janus", "destroy", "session_id", handle.sessionId));
    }

    static JSONObject findTransaction(String transaction) {
        return transactions.get(transaction);
    }

    static void removeTransaction(String transaction) {
        transactions.remove(transaction);
    }

    /**
     * Asks the textroom plugin for its data-channel offer; the room itself is joined over the data
     * channel (SubscriberPeer.joinTextRoom).
     */
    static String joinTextRoom(WebSocket socket, ParticipantInfo handle, long handleId) {
        return send(socket, message(handle.sessionId, handleId, json("request", "setup")));
    }

    static void joinRoom(WebSocket socket, ParticipantInfo session, long handleId) {
        RtcState state = RtcState.getInstance();
        send(socket, message(session.sessionId, handleId,
                json("request", "join", "ptype", "publisher", "room", state.roomId, "pin", state.pin, "display", state.displayName)));
    }

    static void keepAlive(WebSocket socket, long id) {
        send(socket, json("janus", "keepalive", "session_id", id));
    }

    static void sendAnswer(WebSocket socket, ParticipantInfo pluginHandle, String sdp, long janusHandleId) {
        send(socket, json("janus", MTKTransactionType.message.name(), "session_id", pluginHandle.sessionId, "handle_id", janusHandleId,
                "body", json("request", "ack"), "jsep", json("type", "answer", "sdp", sdp)));
    }

    static void sendTrickleCandidate(WebSocket socket, ParticipantInfo pluginHandle, long janusHandleId, IceCandidate candidate) {
        send(socket, json("janus", "trickle", "session_id", pluginHandle.sessionId, "handle_id", janusHandleId,
                "candidate", json("sdpMid", candidate.sdpMid, "sdpMLineIndex", candidate.sdpMLineIndex, "candidate", candidate.sdp)));
    }

    private static JSONObject message(long sessionId, long handleId, JSONObject body) {
        return json("janus", MTKTransactionType.message.name(), "session_id", sessionId, "handle_id", handleId, "body", body);
    }
}
