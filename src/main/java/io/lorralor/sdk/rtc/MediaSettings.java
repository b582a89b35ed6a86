package io.lorralor.sdk.rtc;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;
import org.webrtc.AudioTrack;
import org.webrtc.PeerConnection;
import org.webrtc.RtpSender;

import io.lorralor.sdk.rtc.util.MTKError;
import io.lorralor.sdk.rtc.util.MTKRecordingTimer;
import io.lorralor.sdk.rtc.util.RtcLog;

/**
 * This client's own camera or screen media, published into the videoroom through the handle
 * attached on participant's session.
 */
public class MediaSettings extends MTKPerson {
    protected long id;
    protected long streamId;
    protected String name;
    protected ParticipantInfo participant;
    protected long handleId;
    protected PeerConnection peerConnection;
    protected String mountpoint;

    /**
     * The handle is attached: join the room as a publisher.
     */
    void onAttached() {
        JanusRequests.joinRoom(RtcState.getInstance().client.videoSocket, participant, handleId);
    }

    /**
     * "joined" gives this publisher's id in the room; a plugin error means it can't publish.
     */
    void handlePluginEvent(JSONObject event) {
        if ("joined".equals(event.optString("videoroom"))) {
            id = event.optLong("id");
            streamId = id;
            RtcLog.debug("joined room " + event.optLong("room") + " as " + id);
        } else if (event.has("error")) {
            MTKError error = new MTKError(MTKError.ErrorCode.PublisherUnableToPublish.getErrorCode(), event.optString("error"));
            new Handler(Looper.getMainLooper()).post(() -> RtcState.getInstance().client.coreListener.onError(error));
        }
    }

    /**
     * Turns the local audio back on, e.g. once the last remote stream has gone.
     */
    void refreshAudio() {
        for (RtpSender sender : peerConnection.getSenders()) {
            if (sender.track() instanceof AudioTrack) {
                sender.track().setEnabled(true);
            }
        }
    }

    @Override
    public void release() {
        super.release();
        MTKRecordingTimer.cancel(this);
        if (peerConnection != null) {
            peerConnection.dispose();
            peerConnection = null;
        }
    }

    void setMountpoint(String mountpoint) {
        this.mountpoint = mountpoint;
    }

    void updateShareToken(String token) {
        this.mountpoint = token;
    }
}
