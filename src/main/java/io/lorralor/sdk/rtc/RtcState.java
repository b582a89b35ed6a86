/*
 * Process-wide holder for the SDK's session, server, room and media state, shared by package
 * classes through getInstance(). Other classes read and write its fields directly. For example,
 * SubscriberPeer copies the camera or screen media, mountpoint and handles in its constructor, so
 * those fields must be set before a subscriber is created. clearState returns most fields to null
 * or zero, after which the lists and map are null rather than empty.
 */
package io.lorralor.sdk.rtc;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;

import org.webrtc.EglBase;
import org.webrtc.PeerConnectionFactory;

public class RtcState {

    protected Context context;
    protected String token;
    protected String clientId;
    protected String sessionId;
    protected String serverAddress;
    protected String turnServer;
    protected String stunServer;
    protected String apiKey;
    protected String passcode;
    /**
     * getEglBaseContext and the error tasks dereference this, so it must be set while sessions
     * run.
     */
    protected MTKVideoChatClient client;
    protected PeerConnectionFactory peerFactory;
    protected String accessToken;
    protected String userName;
    protected String role;
    protected String location;
    protected String displayName;
    protected String deviceId;
    protected long timeout;
    protected String sourceUrl;
    protected String secret;
    protected String authToken;
    protected ParticipantInfo cameraHandle;
    protected ParticipantInfo screenHandle;
    protected MediaSettings cameraMedia;
    protected MediaSettings screenMedia;
    protected ParticipantInfo cameraTextHandle;
    protected ParticipantInfo screenTextHandle;
    protected String cameraMountpoint;
    protected String screenMountpoint;
    /**
     * Starts at 0 and is reset to 0 by clearState.
     */
    protected long pingCount = 0L;
    /**
     * Created empty by the constructor and set to null by clearState.
     */
    protected ArrayList<LocalPublisher> remoteStreams;
    protected boolean autoReconnect;
    protected long roomId;
    protected String pin;
    /**
     * Starts at 0 and is reset to 0 by clearState.
     */
    protected long lastSeq = 0;
    protected String secondaryKey;
    protected SubscriberPeer cameraSubscriber;
    protected SubscriberPeer screenSubscriber;
    /**
     * Created empty at declaration; clearState sets it to null and nothing here recreates it.
     */
    protected HashMap<String, KeepAliveManager> roomSubscribers = new HashMap<>();
    protected ArrayList<String> participantIds;
    protected String region;
    protected boolean connected;

    /**
     * Initialization-on-demand holder: the JVM creates INSTANCE once, when the holder class is
     * first used, with no explicit locking.
     */
    private static class SingletonHolder {
        private static final RtcState INSTANCE = new RtcState();
    }

    /** The same instance as getInstance(), in the form Kotlin callers read (RtcState.instance). */
    protected static final RtcState instance = SingletonHolder.INSTANCE;

    /**
     * Each call returns the one holder instance, so every caller shares the same fields.
     */
    protected static RtcState getInstance() {
        return RtcState.SingletonHolder.INSTANCE;
    }

    /**
     * Delegates to the client's EglBase, so client must be non-null. After clearState it is null,
     * and this call throws NullPointerException.
     */
    public EglBase.Context getEglBaseContext() {
        return client.eglBase.getEglBaseContext();
    }

    /**
     * Being private, the constructor leaves the holder's INSTANCE as the only RtcState. The two
     * lists start empty here.
     */
    private RtcState() {
        remoteStreams = new ArrayList<>();
        participantIds = new ArrayList<>();
    }

    /** Clears most of the singleton's state. **/
    protected void clearState() {
        // Writing through SingletonHolder.INSTANCE reaches this same object, since only one
        // instance exists. clientId, stunServer, autoReconnect, region and connected are not
        // reset.
        RtcState.SingletonHolder.INSTANCE.context = null;
        RtcState.SingletonHolder.INSTANCE.serverAddress = null;
        RtcState.SingletonHolder.INSTANCE.client = null;
        RtcState.SingletonHolder.INSTANCE.peerFactory = null;
        RtcState.SingletonHolder.INSTANCE.token = null;
        RtcState.SingletonHolder.INSTANCE.apiKey = null;
        RtcState.SingletonHolder.INSTANCE.accessToken = null;
        RtcState.SingletonHolder.INSTANCE.userName = null;
        RtcState.SingletonHolder.INSTANCE.role = null;
        RtcState.SingletonHolder.INSTANCE.displayName = null;
        RtcState.SingletonHolder.INSTANCE.deviceId = null;
        RtcState.SingletonHolder.INSTANCE.timeout = 0;
        RtcState.SingletonHolder.INSTANCE.sourceUrl = null;
        RtcState.SingletonHolder.INSTANCE.secret = null;
        RtcState.SingletonHolder.INSTANCE.turnServer = null;
        RtcState.SingletonHolder.INSTANCE.authToken = null;
        RtcState.SingletonHolder.INSTANCE.sessionId = null;
        RtcState.SingletonHolder.INSTANCE.cameraHandle = null;
        RtcState.SingletonHolder.INSTANCE.screenHandle = null;
        RtcState.SingletonHolder.INSTANCE.cameraMedia = null;
        RtcState.SingletonHolder.INSTANCE.screenMedia = null;
        // The collections become null, not empty, so code that touches them after clearing must
        // reassign or null-check them.
        RtcState.SingletonHolder.INSTANCE.remoteStreams = null;
        RtcState.SingletonHolder.INSTANCE.roomId = 0;
        RtcState.SingletonHolder.INSTANCE.pin = null;
        RtcState.SingletonHolder.INSTANCE.passcode = null;
        RtcState.SingletonHolder.INSTANCE.pingCount = 0;
        RtcState.SingletonHolder.INSTANCE.cameraMountpoint = null;
        RtcState.SingletonHolder.INSTANCE.screenMountpoint = null;
        RtcState.SingletonHolder.INSTANCE.location = null;
        RtcState.SingletonHolder.INSTANCE.secondaryKey = null;
        RtcState.SingletonHolder.INSTANCE.cameraTextHandle = null;
        RtcState.SingletonHolder.INSTANCE.screenTextHandle = null;
        RtcState.SingletonHolder.INSTANCE.cameraSubscriber = null;
        RtcState.SingletonHolder.INSTANCE.screenSubscriber = null;
        RtcState.SingletonHolder.INSTANCE.lastSeq = 0;
        RtcState.SingletonHolder.INSTANCE.roomSubscribers = null;
        RtcState.SingletonHolder.INSTANCE.participantIds = null;
    }
}
