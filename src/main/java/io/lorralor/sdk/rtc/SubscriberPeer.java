/*
 * Receives one remote stream, camera or screen, over WebRTC and talks to the text room over the
 * peer's data channel. startConnection builds the peer connection with a single STUN server, then
 * applies the remote offer on the shared executor. RemoteSdpObserver, AnswerSdpObserver and
 * LocalSdpObserver carry that on to create, set and send the answer over the websocket. Per-stream
 * settings come from the RtcState singleton, read in the constructor and again in
 * buildDisplayInfo. Text room messages go through sendMessage, so peerWrapper and its data channel
 * must exist first.
 */
package io.lorralor.sdk.rtc;

import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.nio.ByteBuffer;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;
import org.webrtc.DataChannel;
import org.webrtc.IceCandidate;
import org.webrtc.MediaConstraints;
import org.webrtc.PeerConnection;
import org.webrtc.RTCStatsCollectorCallback;
import org.webrtc.RTCStatsReport;
import org.webrtc.SessionDescription;
import org.webrtc.SurfaceViewRenderer;

import io.lorralor.sdk.rtc.util.RtcLog;

public class SubscriberPeer extends MTKPerson {

    protected MediaSettings mediaSettings;
    protected ParticipantInfo textRoomHandle;
    /**
     * Sent with the answer and with every trickled ICE candidate.
     */
    protected ParticipantInfo pluginHandle;
    /**
     * Carries the answer and ICE candidates; text room messages use the data channel instead.
     */
    protected okhttp3.WebSocket webSocket;
    protected String streamType;
    /**
     * Stays 0 unless assigned; it goes out with the answer and each candidate.
     */
    protected long handleId;
    protected String mountpointInfo;

    public SubscriberPeer(okhttp3.WebSocket socket, String streamType) {
        this.webSocket = socket;
        this.streamType = streamType;
        // Any streamType other than "camera" selects the screen values, and a null streamType
        // throws. Fields are read once here, so later reassignments in RtcState do not reach this
        // peer.
        this.mediaSettings = streamType.equals("camera") ? RtcState.getInstance().cameraMedia : RtcState.getInstance().screenMedia;
        this.mountpointInfo = streamType.equals("camera") ? RtcState.getInstance().cameraMountpoint : RtcState.getInstance().screenMountpoint;
        this.pluginHandle = streamType.equals("camera") ? RtcState.getInstance().cameraTextHandle : RtcState.getInstance().screenTextHandle;
        this.textRoomHandle = streamType.equals("camera") ? RtcState.getInstance().cameraHandle : RtcState.getInstance().screenHandle;
    }

    private void resetVideoLayout() {
        RtcLog.debug("current : " + RtcHelper.getRotation() + ", subscriber's stream : ");
        // The cast throws ClassCastException unless the renderer sits in a FrameLayout.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) renderer.getLayoutParams();
        params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;

        // The params object is changed on the calling thread, but only applied on the main thread,
        // where views may be touched.
        new Handler(Looper.getMainLooper()).post(() -> {
            renderer.setLayoutParams(params);
        });
    }

    // Random 12-character alphanumeric transaction id
    static String randomTransaction() {
        int length = 12;
        String randomStr = "";
        String candidates = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";

        for (int i = 0; i < length; i++) {
            // Math.random() lies in [0,1), so the index runs 0 to 61 over the 62 candidates.
            // Uniqueness is not checked.
            int randomCharacterPosition = (int) Math.floor(Math.random() * candidates.length());
            randomStr += candidates.substring(randomCharacterPosition, randomCharacterPosition + 1);
        }
        return randomStr;
    }

    private void setRemoteOffer(String remoteSdp,  MediaConstraints sdpConstraints) {
        // The string is wrapped as an OFFER; RemoteSdpObserver continues from onSetSuccess toward
        // the answer.
        peerWrapper.peerConnection.setRemoteDescription(new RemoteSdpObserver(this, remoteSdp, sdpConstraints), new SessionDescription(SessionDescription.Type.OFFER, remoteSdp));
    }

    public void sendMessage(JSONObject jsonObject) {
        // Encoded with the platform default charset and sent as a non-binary buffer, so it arrives
        // as a text message.
        ByteBuffer buffer = ByteBuffer.wrap(jsonObject.toString().getBytes());
        peerWrapper.dataChannel.send(new DataChannel.Buffer(buffer, false));
    }

    public void sendTransactionMessage(JSONObject jsonObject) {
        try {
            // Adds or overwrites "transaction" on the caller's own object before sending.
            jsonObject.put("transaction", randomTransaction());
            ByteBuffer buffer = ByteBuffer.wrap(jsonObject.toString().getBytes());
            peerWrapper.dataChannel.send(new DataChannel.Buffer(buffer, false));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public SurfaceViewRenderer getRenderer() {
        // Every call resets width and height to WRAP_CONTENT, replacing any size set on the
        // renderer earlier.
        resetVideoLayout();
        return super.getRenderer();
    }

    @Override
    protected void startConnection(String remoteSdp, String key) {
        ArrayList<PeerConnection.IceServer> iceServers = new ArrayList<>();

        RtcLog.info("USING STUN by textroom: " + RtcState.getInstance().stunServer);
        // This STUN server is the only ICE server, so RtcState.stunServer must be set before
        // connecting.
        iceServers.add(PeerConnection.IceServer.builder(RtcState.getInstance().stunServer).createIceServer());

        PeerConnection.RTCConfiguration rtcConfig = new PeerConnection.RTCConfiguration(iceServers);
        rtcConfig.sdpSemantics = PeerConnection.SdpSemantics.UNIFIED_PLAN;

        // The anonymous subclass keeps PeerWrapper's handling and also trickles each local
        // candidate to the server over the websocket.
        peerWrapper = new PeerWrapper(RtcState.getInstance().peerFactory, rtcConfig, textRoomHandle,true, streamType, this, mediaSettings, mountpointInfo) {
            @Override
            public void onIceCandidate(IceCandidate iceCandidate) {
                super.onIceCandidate(iceCandidate);

                RtcLog.info("onIceCandidate()");
                JanusRequests.sendTrickleCandidate(webSocket, pluginHandle, handleId, iceCandidate);
            }
        };

        peerWrapper.peerConnection.getStats(new RTCStatsCollectorCallback() {
            @Override
            public void onStatsDelivered(RTCStatsReport rtcStatsReport) {

            }
        });
        // Empty constraints; they travel through RemoteSdpObserver to createAnswer.
        final MediaConstraints sdpMediaConstraints = new MediaConstraints();
        // The offer is applied asynchronously, so startConnection returns before the remote
        // description is set.
        MTKVideoChatClient.executor.execute(() -> {
            setRemoteOffer(remoteSdp, sdpMediaConstraints);
        });
    }

    void joinTextRoom(ParticipantInfo handle, String streamType) {
        try {
            JSONObject displayInfo = buildDisplayInfo(streamType);
            // buildDisplayInfo returns null when the mountpoint string fails to parse, and then no
            // join is sent.
            if (displayInfo == null) {
                RtcLog.info("joinTextRoom: mountpoint info is not a JSON object, join not sent");
                return;
            }

            JSONObject jsonObject = new JSONObject();
            jsonObject.put("janus", MTKTransactionType.message.name());
            jsonObject.put("session_id", handle.sessionId);
            jsonObject.put("textroom", "join");
            jsonObject.put("room", RtcState.getInstance().roomId);
            jsonObject.put("pin", RtcState.getInstance().pin);
            // For example, userName "user1" with streamType "camera" gives "user1@camera";
            // leaveTextRoom must rebuild the same name.
            jsonObject.put("username", RtcState.getInstance().userName + "@"+ streamType);
            // The display object is sent as a JSON string nested inside the message, not as an
            // object.
            jsonObject.put("display", displayInfo.toString());
            jsonObject.put("transaction", randomTransaction());

            RtcLog.debug("joinTextRoom Params: " + jsonObject.toString(4));

            sendMessage(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike join, it carries no session_id or pin. extraValue must match the streamType used when
     * joining, or the username differs.
     */
    void leaveTextRoom(String extraValue) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("janus", MTKTransactionType.message.name());
            jsonObject.put("textroom", "leave");
            jsonObject.put("room", RtcState.getInstance().roomId);
            jsonObject.put("username", RtcState.getInstance().userName + "@"+extraValue);
            jsonObject.put("transaction", randomTransaction());

            RtcLog.debug("leaving textroom...\n" + jsonObject.toString(4));
            sendMessage(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks the text room for its participant list over the data channel, tagged with the handle's
     * session and a fresh transaction.
     */
    void listParticipants(ParticipantInfo handle) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("janus", MTKTransactionType.message.name());
            jsonObject.put("session_id", handle.sessionId);
            jsonObject.put("textroom", "listParticipants");
            jsonObject.put("room", RtcState.getInstance().roomId);
            jsonObject.put("transaction", randomTransaction());
            sendMessage(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    JSONObject buildDisplayInfo(String type) {
        // Reads the mountpoint from RtcState by type each time, not this peer's mountpointInfo
        // field.
        String mountpointInfo = type.equals("camera") ? RtcState.getInstance().cameraMountpoint : RtcState.getInstance().screenMountpoint;
        try {
            JSONObject displayInfo = new JSONObject();
            displayInfo.put("location", RtcState.getInstance().location);
            displayInfo.put("role", RtcState.getInstance().role);
            displayInfo.put("user_id", RtcState.getInstance().userName);
            // Throws JSONException unless the string is a JSON object; the catch below turns that
            // into a null return.
            displayInfo.put("mountpointInfo", new JSONObject(mountpointInfo));
            displayInfo.put("video_type", type);
            displayInfo.put("device_type", "aos_app");
            displayInfo.put("name", RtcState.getInstance().displayName);
            return displayInfo;
        }
        catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }
}
