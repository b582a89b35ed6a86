package io.lorralor.sdk.rtc;

import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;
import org.webrtc.DataChannel;
import org.webrtc.IceCandidate;
import org.webrtc.MediaStream;
import org.webrtc.PeerConnection;
import org.webrtc.PeerConnectionFactory;

import io.lorralor.sdk.rtc.util.RtcLog;

/**
 * One peer connection of a person, with the data channel that carries textroom messages; those
 * messages go to the client's VideoChatListener.onMessage.
 */
public class PeerWrapper implements PeerConnection.Observer, DataChannel.Observer {
    protected PeerConnection peerConnection;
    protected DataChannel dataChannel;
    private final String streamType;

    PeerWrapper(PeerConnectionFactory factory, PeerConnection.RTCConfiguration rtcConfig, ParticipantInfo handle, boolean withDataChannel,
                String streamType, MTKPerson owner, MediaSettings mediaSettings, String mountpointInfo) {
        this.streamType = streamType;
        peerConnection = factory.createPeerConnection(rtcConfig, this);
        if (withDataChannel) {
            dataChannel = peerConnection.createDataChannel("JanusDataChannel", new DataChannel.Init());
            dataChannel.registerObserver(this);
        }
    }

    @Override
    public void onIceCandidate(IceCandidate iceCandidate) {
        RtcLog.verbose("[" + streamType + "] local candidate: " + iceCandidate.sdp);
    }

    @Override
    public void onIceConnectionChange(PeerConnection.IceConnectionState state) {
        RtcLog.debug("[" + streamType + "] ice connection: " + state);
    }

    @Override
    public void onDataChannel(DataChannel channel) {
        channel.registerObserver(this);
    }

    @Override
    public void onMessage(DataChannel.Buffer buffer) {
        byte[] bytes = new byte[buffer.data.remaining()];
        buffer.data.get(bytes);
        try {
            RtcState.getInstance().client.optionalListener.onMessage(new JSONObject(new String(bytes, StandardCharsets.UTF_8)));
        } catch (JSONException e) {
            RtcLog.error("[" + streamType + "] data channel message is no JSON: " + e);
        }
    }

    @Override public void onSignalingChange(PeerConnection.SignalingState state) {}
    @Override public void onIceConnectionReceivingChange(boolean receiving) {}
    @Override public void onIceGatheringChange(PeerConnection.IceGatheringState state) {}
    @Override public void onIceCandidatesRemoved(IceCandidate[] candidates) {}
    @Override public void onAddStream(MediaStream stream) {}
    @Override public void onRemoveStream(MediaStream stream) {}
    @Override public void onRenegotiationNeeded() {}
    @Override public void onBufferedAmountChange(long previousAmount) {}
    @Override public void onStateChange() {}
}
