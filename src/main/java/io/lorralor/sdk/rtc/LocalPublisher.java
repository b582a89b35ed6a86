package io.lorralor.sdk.rtc;

/**
 * A publisher of the videoroom other than this client, kept in RtcState.remoteStreams and reached
 * through a plugin handle of its own in session.
 */
public class LocalPublisher extends MTKPerson {
    protected String role;
    protected String userRole;
    protected long streamId;
    protected String name;
    protected String userName;
    protected String host;
    protected boolean reconnecting;
    protected ParticipantInfo session;
    protected long handleId;

    public void close() {
        release();
        if (peerWrapper != null) {
            peerWrapper.peerConnection.close();
            peerWrapper = null;
        }
    }

    /**
     * Ends a reconnect: candidates that came in meanwhile are added.
     */
    public void flush() {
        reconnecting = false;
        scheduleFlush();
    }

    public String getRoomId() {
        return String.valueOf(RtcState.getInstance().roomId);
    }

    /**
     * Attaches a new handle; its attach reply joins the room again (JanusSocketHandler).
     */
    public void reconnect() {
        reconnecting = true;
        transaction = JanusRequests.attach(RtcState.getInstance().client.videoSocket, session, "janus.plugin.videoroom");
    }

    public void onWebrtcUp() {
        RtcState.getInstance().client.optionalListener.onFeedReceived(this);
    }
}
