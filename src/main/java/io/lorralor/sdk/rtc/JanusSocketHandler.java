/*
 * Builds an OkHttp WebSocketListener for one Janus session type and hands it out through
 * getSocketListener. Each listener's onOpen sends a session create request and keeps the returned
 * transaction id in a ParticipantInfo's userRole inside the shared RtcState singleton. The reply
 * to that create request records the session id and starts a KeepAliveManager, stored under a key
 * named after the session type. Later messages are routed two ways: by transaction, looked up
 * among JanusRequests' pending requests, and by sender handle id. That routing drives plugin
 * attach, room join, SDP offers and answers, ICE trickle, hangups and leave events. Connected and
 * kick notifications are posted to the main looper, while several other callbacks fire on the
 * socket's callback thread.
 */
package io.lorralor.sdk.rtc;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.Nullable;

import io.lorralor.sdk.rtc.util.MTKError;
import io.lorralor.sdk.rtc.util.RtcLog;

import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import org.json.JSONObject;
import org.webrtc.IceCandidate;

/**
 * The listeners keep no fields of their own and read and write connection state in
 * RtcState.getInstance(), so listeners for different session types share that state.
 */
public class JanusSocketHandler {
    /**
     * Used only as the bracketed prefix in log lines, for example "[camera_text] onFailure() :
     * ...".
     */
    private String sessionType;
    /**
     * Stays null when the session type is "screen_video" or any string not matched in the
     * constructor.
     */
    private WebSocketListener socketListener;

    /**
     * Picks the listener by exact, case-sensitive string match, so "camera_text" gets
     * createCameraTextListener while "Camera_Text" leaves socketListener null. A null sessionType
     * throws NullPointerException at the first equals.
     */
    JanusSocketHandler(String sessionType) {
        this.sessionType = sessionType;

        if(sessionType.equals("camera_video")) {
            socketListener = createCameraVideoListener();
        } else if(sessionType.equals("camera_text")) {
            socketListener = createCameraTextListener();
        } else if(sessionType.equals("screen_video")) {
            // screen video has no listener of its own
        } else if(sessionType.equals("screen_text")) {
            socketListener = createScreenTextListener();
        }
    }

    //region Creators for WebSocket Listener
    private WebSocketListener createCameraTextListener() {
        // Drives the camera text-room socket (client.textSocket). On open it sends create. The
        // create reply builds cameraSubscriber, starts the "camera_text" keep-alive and calls
        // createTextTransaction. An attach success stores the handle id and sends the text-room
        // join.
        return new WebSocketListener() {

            @Override
            public void onClosed(WebSocket webSocket, int code, String reason) {
                // Reported directly on the thread that delivers the close event, not posted to the
                // main looper as the connected state is.
                RtcState.getInstance().client.coreListener.onStateChanged(MTKVideoChatClient.MTKVideoChatClientState.disconnected);
            }

            @Override
            public void onFailure(WebSocket webSocket, Throwable t, @Nullable Response response) {
                // A response exists only when the failure came with an HTTP reply, such as a
                // refused upgrade; the Throwable itself is not logged here.
                if(response != null)
                    RtcLog.error("["+sessionType+"] onFailure() : " + response.toString());
                // Every failure on this socket is reported with the same
                // SessionUnexpectedGetSessionInfoResponse code, and only while a client is set.
                if(RtcState.getInstance().client != null) {
                    MTKError error = new MTKError(MTKError.ErrorCode.SessionUnexpectedGetSessionInfoResponse.getErrorCode(), "Could not open session");
                    RtcState.getInstance().client.coreListener.onError(error);
                }
            }

            @Override
            public void onMessage(WebSocket webSocket, String text) {
                // Locks on this anonymous listener instance, so message handling is serialized per
                // socket only; the other listeners can still touch RtcState at the same time.
                synchronized (this) {
                    try {
                        JSONObject json = new JSONObject(text);
                        // Ack replies go to verbose and everything else to debug, pretty-printed
                        // with an indent of 4.
                        if(json.has("janus") && json.getString("janus").equals("ack")) {
                            RtcLog.verbose("["+sessionType+"] websocket protocol receive : " + json.toString(4));
                        } else {
                            RtcLog.debug("["+sessionType+"] websocket protocol receive : " + json.toString(4));
                        }
                        // Null when the reply has no data object. The branches below that call
                        // data.getLong then throw, and the catch at the end drops the rest of this
                        // message.
                        JSONObject data = json.has("data") ? json.getJSONObject("data") : null;
                        // A message without a "janus" field throws JSONException here, so it is
                        // dropped before any transaction or sender handling.
                        String jType = json.getString("janus");
                        if(json.has("transaction")) {
                            String transaction = json.getString("transaction");
                            // Returns the request originally sent under this transaction. Its own
                            // "janus" field says which request this message answers. When it is
                            // null, transaction handling is skipped but sender handling below
                            // still runs.
                            JSONObject request = JanusRequests.findTransaction(transaction);
                            if(request != null) {
                                String reqJanus = request.getString("janus");
                                // Only an ack removes the pending entry, so a success that arrives
                                // later for the same transaction can still be matched.
                                if(jType.equals(MTKTransactionType.ack.name())) {
                                    JanusRequests.removeTransaction(transaction);
                                }
                                // This branch does not look at jType, so it runs for whichever
                                // reply type comes back for a create transaction.
                                if(reqJanus.equals(MTKTransactionType.create.name())) {
                                    // Posted because coreListener callbacks are expected on the
                                    // main thread, while this code runs on the socket thread.
                                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                                        @Override public void run() { RtcState.getInstance().client.coreListener.onStateChanged(MTKVideoChatClient.MTKVideoChatClientState.connected); } });

                                    // userRole holds the transaction id that createSession
                                    // returned in onOpen. A match proves this create reply belongs
                                    // to the text session and not to another socket's request.
                                    if(RtcState.getInstance().cameraTextHandle != null && RtcState.getInstance().cameraTextHandle.userRole.equals(transaction)) {
                                        // cameraSubscriber exists only from here on; the attach
                                        // branch and the offer check below dereference it.
                                        RtcState.getInstance().cameraSubscriber = new SubscriberPeer(RtcState.getInstance().client.textSocket, "camera");
                                        RtcState.getInstance().cameraTextHandle.sessionId = data.getLong("id");
                                        RtcState.getInstance().cameraSubscriber.sessionId = data.getLong("id");

                                        // Registered under "camera_text", the same key the leaving
                                        // handler below uses to stop it.
                                        RtcState.getInstance().roomSubscribers.put("camera_text" , new KeepAliveManager<>(RtcState.getInstance().client.textSocket, RtcState.getInstance().cameraSubscriber, "camera_text"));
                                        RtcState.getInstance().roomSubscribers.get("camera_text").start();

                                        // Continues setup on the client. The attach branch below
                                        // expects cameraSubscriber.transaction to hold the
                                        // transaction it must match.
                                        RtcState.getInstance().client.createTextTransaction();
                                    } else {
                                        RtcLog.error("["+sessionType+"] textroom session create transaction is wrong");
                                    }
                                } else if (reqJanus.equals(MTKTransactionType.attach.name()) && jType.equals(MTKTransactionType.success.name())) {
                                    // Only an attach reply whose transaction matches the
                                    // subscriber's pending one is used; any other is logged and
                                    // ignored.
                                    if(RtcState.getInstance().cameraSubscriber.transaction.equals(transaction)) {
                                        RtcState.getInstance().cameraSubscriber.handleId = data.getLong("id");
                                        // The subscriber's transaction is swapped for the join
                                        // request's id, so the join reply is tracked under the new
                                        // transaction.
                                        RtcState.getInstance().cameraSubscriber.transaction = JanusRequests.joinTextRoom(RtcState.getInstance().client.textSocket, RtcState.getInstance().cameraTextHandle, RtcState.getInstance().cameraSubscriber.handleId);
                                    } else {
                                        RtcLog.error("["+sessionType+"] textRoom attach transaction Id is different.");
                                    }
                                }  else if (reqJanus.equals(MTKTransactionType.message.name())) {
                                    // The join event's display field is itself a JSON string; it
                                    // is parsed and logged only, and updates no state.
                                    if(json.has("textroom") && json.getString("textroom").equals("join")) {
                                        JSONObject joinData = new JSONObject(json.getString("display"));
                                        RtcLog.debug("["+sessionType+"] received textroom data: " + joinData);
                                    }
                                }
                            }
                        }
                        // sender is the plugin handle id the event came from.
                        if(json.has("sender")) {
                            long senderId = json.getLong("sender");
                            // Looked up before knowing whether jsep is present; a null result is
                            // only dereferenced when an offer arrives.
                            SubscriberPeer subscriber = RtcHelper.findCameraTextSubscriber(senderId);
                            if(json.has("jsep")) {
                                JSONObject jsep = json.getJSONObject("jsep");
                                String type  = jsep.getString("type");
                                if(type.equals("offer")) {
                                    // An offer is applied only when it comes from the handle this
                                    // subscriber attached, i.e. cameraSubscriber.handleId equals
                                    // senderId.
                                    if(RtcState.getInstance().cameraSubscriber.handleId == senderId)
                                        subscriber.onRemoteOffer(jsep.getString("sdp"), "janus.plugin.textroom");
                                }
                            }

                            if(json.has("plugindata")) {
                                if(json.getJSONObject("plugindata") != null) {
                                    JSONObject plugindata = json.getJSONObject("plugindata");
                                    // Null when plugindata has no data object; the has() call
                                    // below then throws and the catch drops the message.
                                    JSONObject pluginEvent = plugindata.has("data") ? plugindata.getJSONObject("data") : null;
                                    if(pluginEvent.has("leaving")) {
                                        // Any leaving event stops the "camera_text" keep-alive;
                                        // only a "kicked" reason also raises an error to the
                                        // client.
                                        RtcState.getInstance().roomSubscribers.get("camera_text").stop();
                                        if(pluginEvent.has("reason") && pluginEvent.getString("reason").equals("kicked")) {
                                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                                @Override public void run() {
                                                    MTKError error = new MTKError(MTKError.ErrorCode.PublisherUnableToPublish.getErrorCode(), "Publish is kicked");
                                                    RtcState.getInstance().client.coreListener.onError(error); } });
                                        }
                                    }
                                }
                            }
                        }
                        if(jType.equals("webrtcup")) {

                        }
                    } catch (Exception e) {
                        // Malformed or unexpected messages are printed and dropped, and the
                        // listener keeps receiving.
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onOpen(WebSocket webSocket, Response response) {
                // A create request is sent only when no text handle exists. Otherwise an
                // IllegalAccessException is thrown and caught at once just to print a stack trace,
                // so a reopen keeps the old handle and sends nothing.
                if(RtcState.getInstance().cameraTextHandle == null) {
                    RtcState.getInstance().cameraTextHandle = new ParticipantInfo();
                    // The transaction id returned by createSession is stored in userRole, and the
                    // create reply is matched against it.
                    RtcState.getInstance().cameraTextHandle.userRole = JanusRequests.createSession(RtcState.getInstance().client.textSocket);
                } else {
                    try {
                        throw new IllegalAccessException("TextRoom session already exists.");
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    }
                }
            }

        };
    }

    private WebSocketListener createScreenTextListener() {
        // Same flow as the camera text listener, but on client.screenSocket with screenTextHandle,
        // screenSubscriber, the "screen_text" key and createScreenTextTransaction. It differs in
        // logging, in always reporting failures, and in onOpen always replacing the handle.
        return new WebSocketListener() {

            @Override
            public void onClosed(WebSocket webSocket, int code, String reason) {
                RtcState.getInstance().client.coreListener.onStateChanged(MTKVideoChatClient.MTKVideoChatClientState.disconnected);
            }

            @Override
            public void onFailure(WebSocket webSocket, Throwable t, @Nullable Response response) {
                // Unlike the camera text listener, the Throwable's message is logged as well.
                RtcLog.error("["+sessionType+"] onFailure() : " + t.getMessage());
                if(response != null)
                    RtcLog.error("[failure reaion]: " + response.toString());

                // Reported without checking that a client is set, and on the socket thread.
                MTKError error = new MTKError(MTKError.ErrorCode.SessionUnexpectedGetSessionInfoResponse.getErrorCode(), "Could not open session");
                RtcState.getInstance().client.coreListener.onError(error);
            }

            @Override
            public void onMessage(WebSocket webSocket, String text) {
                synchronized (this) {
                    try {
                        JSONObject json = new JSONObject(text);
                        if(json.has("janus") && json.getString("janus").equals("ack")) {
                            // The raw text is logged here instead of a pretty-printed copy.
                            RtcLog.verbose("["+sessionType+"] websocket protocol receive : " + text);
                        } else {
                            RtcLog.debug("["+sessionType+"] websocket protocol receive : " + text);
                        }


                        JSONObject data = json.has("data") ? json.getJSONObject("data") : null;
                        String jType = json.getString("janus");
                        if(json.has("transaction")) {
                            String transaction = json.getString("transaction");
                            JSONObject request = JanusRequests.findTransaction(transaction);
                            if(request != null) {
                                String reqJanus = request.getString("janus");
                                if(jType.equals(MTKTransactionType.ack.name())) {
                                    JanusRequests.removeTransaction(transaction);
                                }
                                if(reqJanus.equals(MTKTransactionType.create.name())) {
                                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                                        @Override public void run() { RtcState.getInstance().client.coreListener.onStateChanged(MTKVideoChatClient.MTKVideoChatClientState.connected); } });

                                    // Matches the create reply against the transaction saved by
                                    // this socket's onOpen, in screenTextHandle.userRole.
                                    if(RtcState.getInstance().screenTextHandle != null && RtcState.getInstance().screenTextHandle.userRole.equals(transaction)) {
                                        RtcState.getInstance().screenSubscriber = new SubscriberPeer(RtcState.getInstance().client.screenSocket, "screen");
                                        RtcState.getInstance().screenTextHandle.sessionId = data.getLong("id");
                                        RtcState.getInstance().screenSubscriber.sessionId = data.getLong("id");

                                        // Registered under "screen_text" so the leaving handler
                                        // below can stop it.
                                        RtcState.getInstance().roomSubscribers.put("screen_text" , new KeepAliveManager<>(RtcState.getInstance().client.screenSocket, RtcState.getInstance().screenSubscriber, "screen_text"));
                                        RtcState.getInstance().roomSubscribers.get("screen_text").start();

                                        RtcState.getInstance().client.createScreenTextTransaction();
                                    } else {
                                        RtcLog.error("["+sessionType+"] textroom session create transaction is wrong");
                                    }
                                } else if (reqJanus.equals(MTKTransactionType.attach.name()) && jType.equals(MTKTransactionType.success.name())) {
                                    // The attach reply must carry the screen subscriber's pending
                                    // transaction. On a match, the handle id is stored and the
                                    // transaction is replaced by the join request's id.
                                    if(RtcState.getInstance().screenSubscriber.transaction.equals(transaction)) {
                                        RtcState.getInstance().screenSubscriber.handleId = data.getLong("id");
                                        RtcState.getInstance().screenSubscriber.transaction = JanusRequests.joinTextRoom(RtcState.getInstance().client.screenSocket, RtcState.getInstance().screenTextHandle, RtcState.getInstance().screenSubscriber.handleId);
                                    } else {
                                        RtcLog.error("["+sessionType+"] textRoom attach transaction Id is different.");
                                    }
                                } else if (reqJanus.equals(MTKTransactionType.message.name())) {

                                }
                            }
                        }
                        if(json.has("sender")) {
                            long senderId = json.getLong("sender");
                            // Resolves the screen text subscriber for this sender handle id.
                            SubscriberPeer subscriber = RtcHelper.findScreenTextSubscriber(senderId);
                            if(json.has("jsep")) {
                                JSONObject jsep = json.getJSONObject("jsep");
                                String type  = jsep.getString("type");
                                if(type.equals("offer")) {
                                    // The offer is applied only when it comes from the handle this
                                    // subscriber attached.
                                    if(RtcState.getInstance().screenSubscriber.handleId ==  senderId)
                                        subscriber.onRemoteOffer(jsep.getString("sdp"), "janus.plugin.textroom");
                                }
                            }

                            if(json.has("plugindata")) {
                                if(json.getJSONObject("plugindata") != null) {
                                    JSONObject plugindata = json.getJSONObject("plugindata");
                                    JSONObject pluginEvent = plugindata.has("data") ? plugindata.getJSONObject("data") : null;
                                    if(pluginEvent.has("leaving")) {
                                        // Stops the "screen_text" keep-alive on any leaving event;
                                        // a "kicked" reason also posts an error.
                                        RtcState.getInstance().roomSubscribers.get("screen_text").stop();
                                        if(pluginEvent.has("reason") && pluginEvent.getString("reason").equals("kicked")) {
                                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                                @Override public void run() {
                                                    MTKError error = new MTKError(MTKError.ErrorCode.PublisherUnableToPublish.getErrorCode(), "Publish is kicked");
                                                    RtcState.getInstance().client.coreListener.onError(error); } });
                                        }
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onOpen(WebSocket webSocket, Response response) {
                // Unlike the camera text listener, this always builds a new handle. After a
                // reopen, replies to the earlier create no longer match userRole.
                RtcState.getInstance().screenTextHandle = new ParticipantInfo();
                RtcState.getInstance().screenTextHandle.userRole = JanusRequests.createSession(RtcState.getInstance().client.screenSocket);
            }
        };
    }

    private WebSocketListener createCameraVideoListener() {
        // Drives the video socket (client.videoSocket). It handles create replies for both
        // cameraHandle and screenHandle, attach replies for local media and remote publishers, and
        // trickle, hangup, webrtcup, jsep and plugin events.
        return new WebSocketListener() {
            // Runs on the main looper from the hangup branch. It notifies the optional listener
            // unless the role is "observer", releases the publisher and drops it from
            // remoteStreams. Once no remote streams remain, it may refresh the camera audio.
            private static void removePublisher(LocalPublisher leavingPublisher) {
                if(RtcState.getInstance().client!= null) {
                    if(!leavingPublisher.role.equals("observer")) {
                        RtcState.getInstance().client.optionalListener.onPublisherLeft(leavingPublisher);
                    }
                    // Released before removal from remoteStreams, so hasNoRemoteStreams below sees
                    // the list without this publisher.
                    leavingPublisher.release();
                    RtcState.getInstance().remoteStreams.remove(leavingPublisher);
                    if(RtcState.getInstance().remoteStreams != null && RtcHelper.hasNoRemoteStreams() ) {
                        // With "thinker_app", refreshAudio runs only when the client, video
                        // socket, camera media and its peer connection all exist. With
                        // "apptest_sdk" it runs unchecked. Any other clientId skips it.
                        if(RtcState.getInstance().clientId.equals("thinker_app")) {
                            if(RtcState.getInstance().client != null && RtcState.getInstance().client.videoSocket != null ) {
                                if(RtcState.getInstance().cameraMedia != null && RtcState.getInstance().cameraMedia.peerConnection != null) {
                                    RtcState.getInstance().cameraMedia.refreshAudio();
                                }
                            }
                        } else if(RtcState.getInstance().clientId.equals("apptest_sdk")) {
                            RtcState.getInstance().cameraMedia.refreshAudio();
                        }
                    }
                }
            }

            @Override
            public void onClosed(WebSocket webSocket, int code, String reason) {
                // Reported on the socket thread, not posted to the main looper.
                RtcState.getInstance().client.coreListener.onStateChanged(MTKVideoChatClient.MTKVideoChatClientState.disconnected);
            }

            @Override
            public void onFailure(WebSocket webSocket, Throwable t, @Nullable Response response) {
                // Failures on the video socket are only logged; no error reaches coreListener,
                // unlike the two text listeners.
                RtcLog.error("["+sessionType+"] onFailure() Vid : " + t.getMessage());
                if(response != null)
                    RtcLog.error("[failure reaion]: " + response.toString());
            }

            @Override
            public void onMessage(WebSocket webSocket, String text) {
                synchronized (this) {
                    try {
                        JSONObject json = new JSONObject(text);
                        if(json.has("janus") && json.getString("janus").equals("ack")) {
                            // Logged without the session-type prefix the text listeners use.
                            RtcLog.verbose("websocket protocol receive : " + text);
                        } else {
                            RtcLog.debug("websocket protocol receive : " + text);
                        }
                        JSONObject data = json.has("data") ? json.getJSONObject("data") : null;
                        String jType = json.getString("janus");
                        if(json.has("transaction")) {
                            String transaction = json.getString("transaction");
                            JSONObject request = JanusRequests.findTransaction(transaction);
                            if(request != null) {
                                String reqJanus = request.getString("janus");
                                if(jType.equals(MTKTransactionType.ack.name())) {
                                    JanusRequests.removeTransaction(transaction);
                                }
                                // The create reply is tried against cameraHandle first and then
                                // screenHandle. The matching one stores the session id and starts
                                // a keep-alive under "camera_video" or "screen_video". If neither
                                // matches, only the connected state is posted.
                                if(reqJanus.equals(MTKTransactionType.create.name())) {
                                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                                        @Override public void run() { RtcState.getInstance().client.coreListener.onStateChanged(MTKVideoChatClient.MTKVideoChatClientState.connected); } });
                                    if(RtcState.getInstance().cameraHandle != null && RtcState.getInstance().cameraHandle.userRole.equals(transaction)) {
                                        RtcState.getInstance().cameraHandle.sessionId = data.getLong("id");
                                        // Both keep-alives use videoSocket, so the camera and
                                        // screen sessions share this one socket.
                                        RtcState.getInstance().roomSubscribers.put("camera_video" , new KeepAliveManager<>(RtcState.getInstance().client.videoSocket, RtcState.getInstance().cameraHandle, "camera_video"));
                                        RtcState.getInstance().roomSubscribers.get("camera_video").start();
                                        RtcLog.debug("set main session id : " + RtcState.getInstance().cameraHandle.sessionId);
                                    } else if(RtcState.getInstance().screenHandle != null && RtcState.getInstance().screenHandle.userRole.equals(transaction)) {
                                        RtcState.getInstance().screenHandle.sessionId = data.getLong("id");
                                        RtcState.getInstance().roomSubscribers.put("screen_video" , new KeepAliveManager<>(RtcState.getInstance().client.videoSocket, RtcState.getInstance().screenHandle, "screen_video"));
                                        RtcState.getInstance().roomSubscribers.get("screen_video").start();
                                        RtcLog.debug("set sub session id : " + RtcState.getInstance().screenHandle.sessionId);
                                    }
                                } else if (reqJanus.equals(MTKTransactionType.attach.name()) && jType.equals(MTKTransactionType.success.name())) {
                                    // Tells the attach reply for this client's own camera or
                                    // screen media apart from one for a subscriber to a remote
                                    // publisher.
                                    if(RtcHelper.isLocalMediaTransaction(transaction)) {
                                        if(RtcState.getInstance().cameraMedia.transaction.equals(transaction)) {
                                            RtcState.getInstance().cameraMedia.handleId = data.getLong("id");
                                            // The text room is connected only after the camera
                                            // media handle is attached; the screen media attach
                                            // below does not trigger it.
                                            RtcState.getInstance().cameraMedia.onAttached();
                                            RtcState.getInstance().client.connectTextRoom();
                                        } else if(RtcState.getInstance().screenMedia.transaction.equals(transaction)) {
                                            RtcState.getInstance().screenMedia.handleId = data.getLong("id");
                                            RtcState.getInstance().screenMedia.onAttached();
                                        }
                                    } else {
                                        // For a remote publisher, the new handle id is stored and
                                        // used at once to join the room with that publisher's
                                        // session.
                                        LocalPublisher publisher = RtcHelper.findPublisherByTransaction(transaction);
                                        publisher.handleId = data.getLong("id");
                                        JanusRequests.joinRoom(RtcState.getInstance().client.videoSocket, publisher.session,  publisher.handleId);
                                    }
                                }
                            }
                        }
                        if(json.has("sender")) {
                            long senderId = json.getLong("sender");
                            // The sender is resolved as local media when the handle id is one of
                            // this client's own, and as a remote publisher otherwise. It is null
                            // if neither knows the id, and the uses below then throw into the
                            // catch.
                            MTKPerson sender = null;
                            if(RtcHelper.isLocalMedia(senderId))
                                sender = RtcHelper.findLocalMedia(senderId);
                            else
                                sender = RtcHelper.findPublisher(senderId);
                            if(jType.equals("trickle")) {
                                final JSONObject candidateInfo = json.getJSONObject("candidate");
                                // Builds the candidate from the trickle object's sdpMid,
                                // sdpMLineIndex and candidate fields, in the order IceCandidate
                                // takes them.
                                sender.addIceCandidate(new IceCandidate(candidateInfo.getString("sdpMid"), candidateInfo.getInt("sdpMLineIndex"), candidateInfo.getString("candidate")));
                            } else if (jType.equals("hangup")) {
                                // An "ICE failed" hangup is reported as IceFailed on the socket
                                // thread, and the return skips the jsep and plugindata handling
                                // for this message.
                                if(json.has("reason") && json.getString("reason").equals("ICE failed")) {
                                    RtcState.getInstance().client.coreListener.onError(new MTKError(MTKError.ErrorCode.IceFailed));
                                    return;
                                } else {
                                    // Any other hangup removes the sender only if it is a known
                                    // remote publisher; the removal is posted so that
                                    // removePublisher runs on the main looper.
                                    LocalPublisher leavingPublisher =  RtcHelper.findPublisher(senderId);
                                    if(leavingPublisher != null) {
                                        new Handler(Looper.getMainLooper()).post(() -> {
                                            removePublisher(leavingPublisher);
                                        });
                                    }
                                }
                            } else if(jType.equals("webrtcup")) {
                                // webrtcup on the screen media handle starts the screen share.
                                if(RtcState.getInstance().screenMedia != null && RtcState.getInstance().screenMedia.handleId == senderId) {
                                    RtcState.getInstance().client.startScreenShare();
                                }
                                // The check uses getClass().equals, an exact class match, so
                                // subclasses of LocalPublisher are not passed to onWebrtcUp.
                                if(sender.getClass().equals(LocalPublisher.class)) {
                                    if(sender.videoType == MTKPerson.StreamVideoType.camera) {
                                        LocalPublisher localPublisher = (LocalPublisher) sender;
                                        localPublisher.onWebrtcUp();
                                    }
                                }
                            }

                            // An offer is passed on with the plugin name from plugindata as its
                            // label; any other jsep type is treated as an answer.
                            if(json.has("jsep")) {
                                JSONObject jsep = json.getJSONObject("jsep");
                                String type  = jsep.getString("type");
                                if(type.equals("offer")) {
                                    String labelVal = json.getJSONObject("plugindata").getString("plugin");
                                    sender.onRemoteOffer(jsep.getString("sdp"), labelVal);
                                } else {
                                    sender.onRemoteAnswer(jsep.getString("sdp"));
                                }
                            }
                            if(json.has("plugindata")) {
                                JSONObject plugindata = json.getJSONObject("plugindata");
                                if(plugindata != null) {
                                    JSONObject pluginEvent = plugindata.has("data") ? plugindata.getJSONObject("data") : null;
                                    // Local media get every plugin event first, including a null
                                    // one when plugindata has no data object.
                                    if(RtcHelper.isLocalMedia(senderId)) {
                                        RtcHelper.findLocalMedia(senderId).handlePluginEvent(pluginEvent);
                                    }
                                    // A leaving event ends handling of this message; only a
                                    // "kicked" reason also posts an error. A "destroyed" videoroom
                                    // posts an "Interview is canceled" error and also returns.
                                    if(pluginEvent.has("leaving")) {
                                        if (pluginEvent.has("reason") && pluginEvent.getString("reason").equals("kicked")) {
                                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                                @Override public void run() {
                                                    MTKError error = new MTKError(MTKError.ErrorCode.PublisherUnableToPublish.getErrorCode(), "Publish is kicked");
                                                    RtcState.getInstance().client.coreListener.onError(error); } });
                                        }
                                        return;
                                    } else if(pluginEvent.has("videoroom") && pluginEvent.getString("videoroom").equals("destroyed")) {
                                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                                            @Override public void run() {
                                                MTKError error = new MTKError(MTKError.ErrorCode.PublisherUnableToPublish.getErrorCode(), "Interview is canceled");
                                                RtcState.getInstance().client.coreListener.onError(error); } });
                                        return;
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        // Any exception while routing a message is printed, and the message is
                        // dropped.
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onOpen(WebSocket webSocket, Response response) {
                // Creates the main session only once. A reopen prints a stack trace for a
                // thrown-and-caught IllegalAccessException and keeps the existing cameraHandle.
                if(RtcState.getInstance().cameraHandle == null) {
                    RtcState.getInstance().cameraHandle = new ParticipantInfo();
                    RtcState.getInstance().cameraHandle.userRole = JanusRequests.createSession(RtcState.getInstance().client.videoSocket);
                } else {
                    try {
                        throw new IllegalAccessException("Main session already exists.");
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    }
                }
            }
        };
    }
    //endregion
    public WebSocketListener getSocketListener() {
        // Returns null for "screen_video" and for any session type the constructor did not match.
        return socketListener;
    }
}
