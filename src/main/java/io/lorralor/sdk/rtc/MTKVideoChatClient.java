/*
 * Runs a client session against a Janus server over up to three OkHttp WebSockets for video, text
 * and screen text, keeping session data in the RtcState singleton, which the private constructor
 * clears and fills from ClientBuilder. connect reports the connecting state, queues WebRTC
 * PeerConnectionFactory setup on a shared single-thread executor, opens the video socket, may
 * create an audio manager and, for the "interview" room type, estimates the server clock offset.
 * The attach methods send Janus attach requests and keep the returned transactions on media or
 * subscriber objects. disconnect releases media, detaches plugins, disposes WebRTC objects and
 * closes each socket with its own code.
 */
package io.lorralor.sdk.rtc;

import android.content.Context;

import io.lorralor.sdk.rtc.util.MTKError;
import io.lorralor.sdk.rtc.util.RtcLog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import org.jetbrains.annotations.NotNull;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.webrtc.DefaultVideoDecoderFactory;
import org.webrtc.DefaultVideoEncoderFactory;
import org.webrtc.EglBase;
import org.webrtc.PeerConnectionFactory;
import org.webrtc.audio.AudioDeviceModule;
import org.webrtc.audio.JavaAudioDeviceModule;

public class MTKVideoChatClient {
    /**
     * Static, so every client shares it; with one thread, factory setups queued by connect run one
     * at a time in submission order, off the caller's thread.
     */
    protected static final ExecutorService executor = Executors.newSingleThreadExecutor();
    protected ConnectionListener coreListener;
    protected VideoChatListener optionalListener;
    /**
     * Each stays null until its connect method runs, and disconnect closes and nulls it again.
     */
    protected WebSocket videoSocket, textSocket, screenSocket;
    /**
     * Each of the three listeners comes from its own JanusSocketHandler, labelled with the socket
     * it serves, and is built once per client when the fields initialise.
     */
    protected WebSocketListener videoListener = new JanusSocketHandler("camera_video").getSocketListener();
    protected WebSocketListener textListener = new JanusSocketHandler("camera_text").getSocketListener();
    protected WebSocketListener screenListener = new JanusSocketHandler("screen_text").getSocketListener();
    protected MTKAudioManager audioManager;
    /**
     * Created in the constructor; its context feeds the video encoder and decoder factories, and
     * disconnect releases it.
     */
    EglBase eglBase;

    /**
     * This class reports only connecting, from connect.
     */
    public enum MTKVideoChatClientState {
        connecting,
        connected,
        disconnected
    }

    /**
     * connect calls onStateChanged without a null check, so the builder must be given one.
     */
    public interface ConnectionListener {
        void onStateChanged(MTKVideoChatClientState state);
        void onError(MTKError error);
    }

    /**
     * notifyReady and startScreenShare call this listener without a null check, so those paths
     * need it set.
     */
    public interface VideoChatListener {
        void onMessage(JSONObject message);
        void onRoomEvent(String eventType, String className, long lastSeq, JSONArray participantIds, long createdType, String data);
        void onScreenShare(String userRoll, String videoRoomID, String stoken, String sessionToken);
        void onJanusError(String error);
        void onDetached();
        void onFeedReceived(LocalPublisher user);
        void onAttached(LocalPublisher user);
        void onPublisherLeft(LocalPublisher user);
    }

    /**
     * Estimates how far the server clock is from the local one by reading the HTTP Date header of
     * a GET to the URL held in secondaryKey, which the constructor fills from the builder's
     * participantName. The request is asynchronous, so connect returns before the offset is known.
     */
    private void syncServerTime() {
        long start = new Date().getTime();
        OkHttpClient client = new OkHttpClient();
        String url = RtcState.getInstance().secondaryKey;
        Request request = new Request.Builder().url(url).build();

        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(@NotNull Call call, @NotNull IOException e) {
                // A failure is only logged; lastSeq is left unchanged.
                RtcLog.error("findTimeDiff Error: " + e);
            }

            @Override
            public void onResponse(@NotNull Call call, @NotNull Response response) {
                response.close();
                long timeGMT = response.headers().getDate("Date").getTime();
                long end = new Date().getTime();

                // adjust the server time by half the round trip.
                long adjustedServerTime = timeGMT + (end - start) / 2;
                // Example: start 1000, end 1400 and a header time of 5000 give an adjusted time of
                // 5200 and a difference of 3800 ms, meaning the server runs ahead; a negative
                // result means it runs behind. The Date header has one-second resolution, which
                // bounds the precision.
                long timeDiff = adjustedServerTime - end;
                RtcState.getInstance().lastSeq = Math.round(timeDiff);
            }
        });
    }

    /**
     * Runs on the executor, so it relies on the constructor having created eglBase, whose context
     * both codec factories use; the result replaces RtcState.peerFactory.
     */
    private void initPeerConnectionFactory() {
        PeerConnectionFactory.initialize(PeerConnectionFactory.InitializationOptions.builder(RtcState.getInstance().context).createInitializationOptions());
        PeerConnectionFactory.Options options = new PeerConnectionFactory.Options();
        // The two flags are WebRTC's enable-Intel-VP8 and enable-H264-high-profile switches: the
        // first on, the second off.
        DefaultVideoEncoderFactory defaultVideoEncoderFactory = new DefaultVideoEncoderFactory(eglBase.getEglBaseContext(), true, false);
        DefaultVideoDecoderFactory defaultVideoDecoderFactory = new DefaultVideoDecoderFactory(eglBase.getEglBaseContext());
        // clientId holds the builder's baseFeature; only "thinker_app" gets the custom audio
        // module from createAudioDeviceModule, and any other value leaves the factory's default
        // audio.
        if(RtcState.getInstance().clientId.equals("thinker_app")) {
            RtcState.getInstance().peerFactory = PeerConnectionFactory.builder().setVideoEncoderFactory(defaultVideoEncoderFactory).setVideoDecoderFactory(defaultVideoDecoderFactory).setOptions(options).setAudioDeviceModule(createAudioDeviceModule()).createPeerConnectionFactory();
        } else {
            RtcState.getInstance().peerFactory = PeerConnectionFactory.builder().setVideoEncoderFactory(defaultVideoEncoderFactory).setVideoDecoderFactory(defaultVideoDecoderFactory).setOptions(options).createPeerConnectionFactory();
        }
    }

    /**
     * Empty: connect registers it as the audio device change listener, so device changes cause no
     * action here.
     */
    private static void onAudioDevice(MTKAudioManager.AudioDevice selectedAudioDevice, Set<MTKAudioManager.AudioDevice> availableAudioDevices) {}

    /**
     * Builds the Java audio device module used for the "thinker_app" factory, with hardware echo
     * cancelling and noise suppression turned off; every record and playback error callback only
     * logs and returns.
     */
    AudioDeviceModule createAudioDeviceModule() {
        final JavaAudioDeviceModule.AudioRecordErrorCallback audioRecordErrorCallback = new JavaAudioDeviceModule.AudioRecordErrorCallback() {
            @Override
            public void onWebRtcAudioRecordError(String s) {
                RtcLog.error("onWebRtcAudioRecordError: " + s);
            }

            @Override
            public void onWebRtcAudioRecordInitError(String s) {
                RtcLog.error("onWebRtcAudioRecordInitError: " + s);
            }

            @Override
            public void onWebRtcAudioRecordStartError(JavaAudioDeviceModule.AudioRecordStartErrorCode audioRecordStartErrorCode, String s) {
                RtcLog.error("onWebRtcAudioRecordStartError: " + audioRecordStartErrorCode + ". " + s);
            }
        };

        final JavaAudioDeviceModule.AudioTrackErrorCallback audioTrackErrorCallback = new JavaAudioDeviceModule.AudioTrackErrorCallback() {
            @Override
            public void onWebRtcAudioTrackError(String s) {
                RtcLog.error("onWebRtcAudioTrackError: " + s);
            }

            @Override
            public void onWebRtcAudioTrackInitError(String s) {
                RtcLog.error("onWebRtcAudioTrackInitError: " + s);
            }

            @Override
            public void onWebRtcAudioTrackStartError(JavaAudioDeviceModule.AudioTrackStartErrorCode audioTrackStartErrorCode, String s) {
                RtcLog.error("onWebRtcAudioTrackStartError: " + audioTrackStartErrorCode + ". " + s);
            }
        };

        return JavaAudioDeviceModule.builder(RtcState.getInstance().context).setUseHardwareAcousticEchoCanceler(false).setUseHardwareNoiseSuppressor(false).setAudioRecordErrorCallback(audioRecordErrorCallback).setAudioTrackErrorCallback(audioTrackErrorCallback).createAudioDeviceModule();

    }

    public void disconnect() {
        // All steps share one try, so an exception in any step skips every later one, including
        // the socket closes, and is only logged.
        try {
            // Detach plugins before close session and sockets
            if (RtcState.getInstance().cameraMedia != null) {
                RtcState.getInstance().cameraMedia.release();
                JanusRequests.detach(videoSocket, RtcState.getInstance().cameraHandle);
            }

            if (RtcState.getInstance().screenMedia != null) {
                RtcState.getInstance().screenMedia.release();
                // The screen handle is detached over videoSocket as well, the socket on which
                // attachScreenPlugin created its session.
                JanusRequests.detach(videoSocket, RtcState.getInstance().screenHandle);
            }

            // The null and size checks let a client that never received remote streams skip the
            // loop.
            if(RtcState.getInstance().remoteStreams != null && RtcState.getInstance().remoteStreams.size() > 0) {
                for (LocalPublisher stream: RtcState.getInstance().remoteStreams) {
                    stream.close();
                }
            }

            // audioManager is null when connect skipped it for the "apptest" or "screenrecording"
            // room types.
            if (audioManager != null) {
                audioManager.release();
                audioManager = null;
            }

            // Its surface is released first, and eglBase.release runs only after the factory built
            // with its context is disposed.
            eglBase.releaseSurface();
            RtcLog.error("Disconnecting pcFactory");
            if (RtcState.getInstance().peerFactory != null) {
                // The AEC dump is stopped, then peerFactory is disposed and cleared from RtcState.
                RtcState.getInstance().peerFactory.stopAecDump();
                RtcState.getInstance().peerFactory.dispose();
                RtcState.getInstance().peerFactory = null;
            }
            eglBase.release();

            if (videoSocket != null) {
                // Each socket closes with its own code in the 4000 to 4999 range that WebSocket
                // leaves to applications, after the detach requests above were queued on
                // videoSocket.
                videoSocket.close(4999, "End of session(main videoroom)");
                videoSocket = null;
            }

            if (textSocket != null) {
                textSocket.close(4998, "End of session(main textroom)");
                textSocket = null;
            }

            if (screenSocket != null) {
                screenSocket.close(4997, "End of session(ss_textroom");
                screenSocket = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            RtcLog.error("Disconnect Error: " + e.toString());
        }
    }

    /**
     * Only forwards to the optional listener's onDetached.
     */
    public void notifyReady() {
        optionalListener.onDetached();
    }

    // Busy-waits until the screen session id is known, then attaches the videoroom plugin
    private void waitForRoomHandle(boolean[] connected, MediaSettings settings) {
        while(connected[0]) {
            // The handle and its sessionId are re-read from RtcState on each pass; nothing in this
            // method sets the id, so the loop waits for it to be written elsewhere.
            if(RtcState.getInstance().screenHandle != null && RtcState.getInstance().screenHandle.sessionId != 0) {
                settings.participant = RtcState.getInstance().screenHandle;
                settings.transaction = JanusRequests.attach(videoSocket, RtcState.getInstance().screenHandle, "janus.plugin.videoroom");
                connected[0] = false;
            }
        }
    }

    /**
     * Needs cameraHandle set and acts only once: while cameraMedia is non-null a further call
     * returns at once, so later settings objects are ignored.
     */
    public void attachVideoPlugin(MediaSettings videoMedia) {
        if (RtcState.getInstance().cameraHandle == null) return;
        if (RtcState.getInstance().cameraMedia != null) return;

        RtcState.getInstance().cameraMedia = videoMedia;

        // authToken holds the builder's roomType; for "interview" the mountpoint comes from
        // cameraMountpoint, which holds the builder's sessionKey.
        if(RtcState.getInstance().authToken.equals("interview")) {
            RtcState.getInstance().cameraMedia.setMountpoint(RtcState.getInstance().cameraMountpoint);
        }

        // The transaction returned by the attach request is kept on the settings together with the
        // camera handle it targets.
        videoMedia.transaction = JanusRequests.attach(videoSocket, RtcState.getInstance().cameraHandle, "janus.plugin.videoroom");
        videoMedia.participant = RtcState.getInstance().cameraHandle;
    }

    /**
     * Also needs cameraHandle, though it attaches on a new screen handle; its session is created
     * over videoSocket and the attach waits on a separate thread, so this returns before the
     * plugin is attached.
     */
    public void attachScreenPlugin(MediaSettings settings) {
        if(RtcState.getInstance().cameraHandle == null) return;
        if(RtcState.getInstance().screenMedia != null) return;
        RtcState.getInstance().screenHandle = new ParticipantInfo();
        // createSession's return value is stored in userRole.
        RtcState.getInstance().screenHandle.userRole = JanusRequests.createSession(videoSocket);

        RtcState.getInstance().screenMedia = settings;

        settings.participant = RtcState.getInstance().screenHandle;

        boolean[] connected = {true};

        new Thread(() -> waitForRoomHandle(connected, settings)).start();
    }

    public void detachScreenPlugin(MediaSettings settings) {
        // Acts only when settings carries the same id as the attached screen media, and it reads
        // screenMedia.id first, so a screen share must already be attached.
        if(settings.id == RtcState.getInstance().screenMedia.id) {
            try {
                RtcState.getInstance().screenMedia.release();
                JanusRequests.detach(videoSocket, RtcState.getInstance().screenHandle);
            } catch (Exception e) {
                e.printStackTrace();
                RtcLog.error("Disconnect Error: " + e.toString());
            }

            // Cleared even when release or detach threw, so attachScreenPlugin can run again.
            RtcState.getInstance().screenMedia = null;
        }
    }

    /**
     * Wraps the caller's JSON as a string in the "text" field of a textroom message, so {"a":1}
     * travels as the text "{\"a\":1}", with room and pin taken from RtcState, which the
     * constructor fills from videoRoomId and roomPassword. Both "janus" and "textroom" get the
     * message type's name.
     */
    public void sendTextMessage(JSONObject message) {
        try {
            JSONObject textMessage = new JSONObject();
            textMessage.put("janus", MTKTransactionType.message.name());
            textMessage.put("textroom", MTKTransactionType.message.name());
            textMessage.put("room", RtcState.getInstance().roomId);
            textMessage.put("pin", RtcState.getInstance().pin);
            textMessage.put("text", message.toString());

            RtcState.getInstance().cameraSubscriber.sendTransactionMessage(textMessage);
        } catch(JSONException e) {
            // On a JSON error the message is dropped after the stack trace is printed.
            e.printStackTrace();
        }
    }

    String randomTransaction() {
        return SubscriberPeer.randomTransaction();
    }

    protected void startScreenShare() {
        // Arguments map as: the room type (authToken) as userRoll, the builder's roomToken
        // (sourceUrl) as videoRoomID, the literal "screen" as stoken, and the builder's
        // screenRoomName (location) as sessionToken.
        optionalListener.onScreenShare(RtcState.getInstance().authToken, RtcState.getInstance().sourceUrl, "screen", RtcState.getInstance().location);
    }

    public void createTextTransaction() {
        // Does nothing until cameraTextHandle exists; the attach goes over textSocket, which
        // connectTextRoom opens only for the "interview" room type.
        if(RtcState.getInstance().cameraTextHandle != null) {
            RtcState.getInstance().cameraSubscriber.transaction = JanusRequests.attach(textSocket, RtcState.getInstance().cameraTextHandle, "janus.plugin.textroom");
            RtcLog.debug("textroom Transaction: " + RtcState.getInstance().cameraSubscriber.transaction);
        }
    }

    public void createScreenTextTransaction() {
        // Same as createTextTransaction but over screenSocket, with the transaction kept on
        // screenSubscriber.
        if(RtcState.getInstance().screenTextHandle != null) {
            RtcState.getInstance().screenSubscriber.transaction = JanusRequests.attach(screenSocket, RtcState.getInstance().screenTextHandle, "janus.plugin.textroom");
            RtcLog.debug("textroom Transaction: " + RtcState.getInstance().screenSubscriber.transaction);
        }
    }

    public void connectTextRoom() {
        RtcLog.debug("textroom execution check: " + RtcState.getInstance().authToken + RtcState.getInstance().passcode);
        // Only the "interview" room type opens the text socket; for others textSocket stays null.
        // The URL is passcode, which holds the builder's textRoomUrl, and the connect timeout is 3
        // seconds.
        if (RtcState.getInstance().authToken.equals("interview")) {
            OkHttpClient client = new OkHttpClient.Builder().connectTimeout(3, TimeUnit.SECONDS).build();
            // The header asks for the janus-protocol WebSocket subprotocol.
            Request request = new Request.Builder()
                    .header("Sec-Websocket-Protocol", "janus-protocol")
                    .url(RtcState.getInstance().passcode)
                    .build();
            RtcLog.debug("textroom socket url: " + RtcState.getInstance().passcode);
            textSocket = client.newWebSocket(request, textListener);
        }
    }

    public void connectScreenTextRoom() {
        RtcLog.debug("textroom execution check: " + RtcState.getInstance().authToken + RtcState.getInstance().passcode);
        // Unlike connectTextRoom this has no room-type check, and it dials the same passcode URL,
        // giving a second socket served by screenListener.
        OkHttpClient client = new OkHttpClient.Builder().connectTimeout(3, TimeUnit.SECONDS).build();
        Request request = new Request.Builder()
                .header("Sec-Websocket-Protocol", "janus-protocol")
                .url(RtcState.getInstance().passcode)
                .build();
        RtcLog.debug("textroom socket url: " + RtcState.getInstance().passcode);
        screenSocket = client.newWebSocket(request, screenListener);
    }

    public void connectVideoSocket() {
        OkHttpClient client = new OkHttpClient.Builder().connectTimeout(3, TimeUnit.SECONDS).build();
        // The video socket's URL is region, which the constructor fills from the builder's
        // socketUrl.
        Request request = new Request.Builder()
                .header("Sec-Websocket-Protocol", "janus-protocol")
                .url(RtcState.getInstance().region)
                .build();
        RtcLog.debug("url : " + RtcState.getInstance().region);
        videoSocket = client.newWebSocket(request, videoListener);
    }

    public void connect() {
        // Start peer connection init call
        coreListener.onStateChanged(MTKVideoChatClientState.connecting);
        executor.execute(this::initPeerConnectionFactory);

        connectVideoSocket();

        // Start audio manager
        if(!Arrays.asList("apptest", "screenrecording").contains(RtcState.getInstance().authToken) || RtcState.getInstance().autoReconnect) {
            audioManager = MTKAudioManager.create(RtcState.getInstance().context);
            audioManager.setDeviceChangeListener((audioDevice, set) -> onAudioDevice(audioDevice, set));
        }

        // Only the "interview" room type syncs the server time.
        if(RtcState.getInstance().authToken.equals("interview")) {
            syncServerTime();
        }
    }

    /**
     * Collects settings for the private client constructor; each setter returns this for chaining,
     * and anything left unset stays null, 0 or false.
     */
    public static final class ClientBuilder {
        private Context context;
        private String bucket;
        private String userId;
        private String userName;
        private String profilePicUrl;
        private String projectId;
        private String secret;
        private String socketUrl;
        private long roomId;
        private long videoRoomId;
        private String roomPin;
        private String roomPassword;
        private String apiToken;
        private String roomToken;
        private String sessionToken;
        private long roomStartDate;
        private long roomEndDate;
        private String targetServer;
        private String sessionKey;
        private String textRoomUrl;
        private String screenRoomName;
        private String roomType;
        private String participantName;
        private VideoChatListener optionalListener;
        private ConnectionListener coreListener;
        private String baseFeature;
        private String roomUserId;
        private boolean useExtensionForWebSharing;
        private boolean useAudioManager;

        public ClientBuilder() {
        }

        public ClientBuilder setApiToken(String val) {
            apiToken = val;
            return this;
        }

        public ClientBuilder setBaseFeature(String val) {
            baseFeature = val;
            return this;
        }

        public ClientBuilder setBucket(String val) {
            bucket = val;
            return this;
        }

        /**
         * Each build makes a client whose constructor clears and overwrites the shared RtcState,
         * so values from an earlier client do not survive.
         */
        public MTKVideoChatClient build() {
            return new MTKVideoChatClient(this);
        }

        public ClientBuilder setContext(Context val) {
            context = val;
            return this;
        }

        public ClientBuilder setCoreListener(ConnectionListener val) {
            coreListener = val;
            return this;
        }

        /**
         * The Boolean is unboxed into a boolean field, so passing null throws
         * NullPointerException.
         */
        public ClientBuilder setUseAudioManager(Boolean val) {
            useAudioManager = val;
            return this;
        }

        public ClientBuilder setSessionKey(String val) {
            sessionKey = val;
            return this;
        }

        public ClientBuilder setOptionalListener(VideoChatListener val) {
            optionalListener = val;
            return this;
        }

        public ClientBuilder setProfilePicUrl(String val) {
            profilePicUrl = val;
            return this;
        }

        public ClientBuilder setProjectId(String val) {
            projectId = val;
            return this;
        }

        public ClientBuilder setScreenRoomName(String val) {
            screenRoomName = val;
            return this;
        }

        public ClientBuilder setParticipantName(String val) {
            participantName = val;
            return this;
        }

        public ClientBuilder setRoomEndDate(long val) {
            roomEndDate = val;
            return this;
        }

        public ClientBuilder setRoomId(long val) {
            roomId = val;
            return this;
        }

        public ClientBuilder setRoomPin(String val) {
            roomPin = val;
            return this;
        }

        public ClientBuilder setRoomStartDate(long val) {
            roomStartDate = val;
            return this;
        }

        public ClientBuilder setRoomToken(String val) {
            roomToken = val;
            return this;
        }

        public ClientBuilder setRoomType(String val) {
            roomType = val;
            return this;
        }

        public ClientBuilder setSessionToken(String val) {
            sessionToken = val;
            return this;
        }

        public ClientBuilder setSecret(String val) {
            secret = val;
            return this;
        }

        public ClientBuilder setSocketUrl(String val) {
            socketUrl = val;
            return this;
        }

        public ClientBuilder setRoomUserId(String val) {
            roomUserId = val;
            return this;
        }

        public ClientBuilder setTargetServer(String val) {
            targetServer = val;
            return this;
        }

        public ClientBuilder setVideoRoomId(long val) {
            videoRoomId = val;
            return this;
        }

        public ClientBuilder setRoomPassword(String val) {
            roomPassword = val;
            return this;
        }

        public ClientBuilder setTextRoomUrl(String val) {
            textRoomUrl = val;
            return this;
        }

        public ClientBuilder setUseExtensionForWebSharing(boolean val) {
            useExtensionForWebSharing = val;
            return this;
        }

        public ClientBuilder setUserId(String val) {
            userId = val;
            return this;
        }

        public ClientBuilder setUserName(String val) {
            userName = val;
            return this;
        }

        /**
         * Lists only part of the builder: videoRoomId, roomPassword, sessionToken, sessionKey,
         * textRoomUrl, screenRoomName, participantName, roomUserId and useAudioManager are not
         * printed.
         */
        @Override
        public String toString() {
            return "Builder{" +
                    "context=" + context +
                    ", bucket='" + bucket + '\'' +
                    ", userId='" + userId + '\'' +
                    ", userName='" + userName + '\'' +
                    ", profilePicURL='" + profilePicUrl + '\'' +
                    ", projectId='" + projectId + '\'' +
                    ", secret='" + secret + '\'' +
                    ", socketURL='" + socketUrl + '\'' +
                    ", roomId=" + roomId +
                    ", roomPin='" + roomPin + '\'' +
                    ", apiToken='" + apiToken + '\'' +
                    ", roomToken='" + roomToken + '\'' +
                    ", roomStartDate=" + roomStartDate +
                    ", roomEndDate=" + roomEndDate +
                    ", targetServer='" + targetServer + '\'' +
                    ", roomType='" + roomType + '\'' +
                    ", optionalListener=" + optionalListener +
                    ", coreListener=" + coreListener +
                    ", baseFeature='" + baseFeature + '\'' +
                    ", useExtensionForWebSharing=" + useExtensionForWebSharing +
                    '}';
        }
    }

    /**
     * Clears RtcState first, then copies each builder value into an RtcState field that often has
     * another name, such as socketUrl into region, textRoomUrl into passcode, participantName into
     * secondaryKey, roomType into authToken, baseFeature into clientId and useAudioManager into
     * autoReconnect; the role is fixed to "customer" and RtcState.client points at this client.
     */
    private MTKVideoChatClient(ClientBuilder build) {
        RtcState room = RtcState.getInstance();
                room.clearState();
                room.context = build.context;
                room.token = build.bucket;
                room.apiKey = build.secret;
                room.userName = build.userId;
                room.displayName = build.userName;
                room.deviceId = build.profilePicUrl;
                room.role = "customer";
                room.accessToken = build.projectId;
                room.timeout = build.roomId;
                room.secret = build.roomPin;
                room.sourceUrl = build.roomToken;
                room.turnServer = build.apiToken;
                room.stunServer = build.roomUserId;
                room.sessionId = build.targetServer;
                room.authToken = build.roomType;
                room.serverAddress = build.sessionToken;
                room.client = this;
                room.connected = build.useExtensionForWebSharing;
                room.region = build.socketUrl;
                room.clientId = build.baseFeature;
                room.roomId = build.videoRoomId;
                room.pin = build.roomPassword;
                room.passcode = build.textRoomUrl;
                room.cameraMountpoint = build.sessionKey;
                room.location = build.screenRoomName;
                room.secondaryKey = build.participantName;
                room.autoReconnect = build.useAudioManager;
                optionalListener = build.optionalListener;
        this.coreListener = build.coreListener;

        // Fresh collections are set after the copies, so every client starts with empty remote
        // streams, participant ids and subscribers.
        room.remoteStreams = new ArrayList<>();
        room.participantIds = new ArrayList<>();
        room.roomSubscribers = new HashMap<>();

        // Created last, before connect can queue initPeerConnectionFactory, which reads its
        // context.
        eglBase = EglBase.create();
    }
}
