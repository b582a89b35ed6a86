package io.lorralor.sdk.rtc;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import io.lorralor.sdk.rtc.util.RtcLog;

import org.webrtc.AudioSource;
import org.webrtc.AudioTrack;
import org.webrtc.IceCandidate;
import org.webrtc.SdpObserver;
import org.webrtc.SessionDescription;
import org.webrtc.SurfaceViewRenderer;
import org.webrtc.VideoSource;
import org.webrtc.VideoTrack;

/**
 * 참여자에 대한 정보를 담고 있는 MTKSDK 사용자의 자신과 사람 정보.
 */
public class MTKPerson {

    protected String streamName;
    public StreamVideoType videoType;  // 1은 카메라 스트림, 2는 스크린쉐어 스트림

    public enum StreamVideoType {
        camera(1),
        screen(2);

        private int videoType;
        StreamVideoType(int vt) {
            videoType = vt;
        }
    }

    protected int index;


    /////////////////////////////////////////////
    //contents
    /////////////////////////////////////////////

    protected SurfaceViewRenderer renderer;
    protected VideoTrack videoTrack;
    protected AudioTrack audioTrack;

    protected VideoSource videoSource;

    protected AudioSource audioSource;

    /**
     * Runs on the client executor and expects peerWrapper.peerConnection to be set by then.
     */
    private void addCandidate(IceCandidate candidate) {
        this.peerWrapper.peerConnection.addIceCandidate(candidate);
    }

    protected boolean audioEnabled = true, videoEnabled = true;
    protected float volume = 0f;


    protected long startTime, lastUpdate;
    /**
     * The lock on this is held while the list is drained, so addIceCandidate cannot append
     * halfway through a flush. Clearing afterwards means each buffered candidate is added once.
     */
    private void flushPendingCandidates() {
        synchronized (this) {

            for (IceCandidate candidate : this.pendingCandidates) {
                this.peerWrapper.peerConnection.addIceCandidate(candidate);
            }
            this.pendingCandidates.clear();
        }
    }

    // Add a candidate
    // if it is too early candidates are stored, otherwise immediately flushed
    protected void addIceCandidate(IceCandidate candidate) {
        // Needs a non-null peer. Candidates buffered here are only added when scheduleFlush runs,
        // so call it once the remote description is set.
        synchronized (this) {
            if (this.peerWrapper.peerConnection != null && this.peerWrapper.peerConnection.getRemoteDescription() != null) {
                // Add immediately on the client executor
                MTKVideoChatClient.executor.execute(() -> addCandidate(candidate));
            } else {
                // Too early to add, store in list
                this.pendingCandidates.add(candidate);
            }
        }
    }

    public SurfaceViewRenderer getRenderer() {
        return this.renderer;
    }

    protected void scheduleFlush() {
        // Flush pending candidates on the client executor
        MTKVideoChatClient.executor.execute(() -> flushPendingCandidates());
    }

    public boolean isAudioEnabled() {
        return this.audioEnabled;
    }

    public boolean isVideoEnabled() {
        return this.videoEnabled;
    }

    /**
     * Inverted: publishing hides the icon and not publishing shows it. This does nothing until
     * addAudioIcon has created the icon.
     */
    public void setAudioIconVisible(boolean publish) {
        if(this.audioIcon == null)
            return;
        if(publish) {
            this.audioIcon.setVisibility(View.GONE);
        }else {
            this.audioIcon.setVisibility(View.VISIBLE);
        }
    }

    public void setVideoIconVisible(boolean publish) {
        if(this.videoIcon == null)
            return;
        if(publish) {
            this.videoIcon.setVisibility(View.GONE);
        }else {
            this.videoIcon.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Each field is nulled after disposal, so a second call does nothing. Tracks are disposed
     * before the sources that feed them.
     */
    public void release() {
        if(this.renderer != null) {
            this.renderer.release();
            this.renderer = null;
        }
        if(this.audioTrack != null) {
            this.audioTrack.dispose();
            this.audioTrack = null;
        }
        if(this.videoTrack != null) {
            this.videoTrack.dispose();
            this.videoTrack = null;
        }
        if(this.videoSource != null) {
            this.videoSource.dispose();
            this.videoSource = null;
        }
        if(this.audioSource != null) {
            this.audioSource.dispose();
            this.audioSource = null;
        }
    }

    protected FrameLayout container;
    protected LinearLayout iconBar;
    protected int iconSize; // px, from 18dp
    protected ImageView audioIcon, videoIcon;
    public void addAudioIcon(int drawableId) {
        // Converts 18dp to px with densityDpi/160 as the scale. For example, 480 dpi gives 3 × 18
        // = 54 px. The cast truncates any fraction.
        this.iconSize = (int) ((RtcState.getInstance().context.getResources().getDisplayMetrics().densityDpi / 160f) * 18);
        this.audioIcon = new ImageView(RtcState.getInstance().context);
        LinearLayout.LayoutParams ilp = new LinearLayout.LayoutParams(this.iconSize, this.iconSize);
        this.audioIcon.setLayoutParams(ilp);
        this.audioIcon.setImageResource(drawableId);

        // Inserting at index 0 puts the newest icon first. iconBar must already exist, or this
        // throws.
        this.iconBar.addView(this.audioIcon, 0);
        // Starts hidden until setAudioIconVisible(false) is called.
        this.audioIcon.setVisibility(View.GONE);
    }

    public void addVideoIcon(int drawableId) {
        this.iconSize = (int) ((RtcState.getInstance().context.getResources().getDisplayMetrics().densityDpi / 160f) * 18);
        this.videoIcon = new ImageView(RtcState.getInstance().context);
        LinearLayout.LayoutParams ivp = new LinearLayout.LayoutParams(this.iconSize, this.iconSize);
        this.videoIcon.setLayoutParams(ivp);
        this.videoIcon.setImageResource(drawableId);

        // Added at index 0, so it goes ahead of an audio icon that was added earlier.
        this.iconBar.addView(this.videoIcon, 0);
        this.videoIcon.setVisibility(View.GONE);
    }

    protected ArrayList<IceCandidate> pendingCandidates = new ArrayList<>();
    protected PeerWrapper peerWrapper;

    protected TextView nameLabel;

    /**
     * These hooks do nothing here.
     */
    protected void onStreamReady(LocalPublisher publisher, boolean subscribeToAudio, boolean subscribeToVideo, boolean sendAudio, boolean sendVideo){}
    protected void onOffer(String s){}
    protected void onAnswer(String s, String prefix){}

    // Janus ids: the session this person's handle lives in, and the transaction of its last request.
    protected long sessionId;
    protected String transaction;

    /**
     * Answers a remote offer; subclasses that receive offers set up their peer connection here.
     */
    protected void startConnection(String remoteSdp, String key) {}

    void onRemoteOffer(String sdp, String pluginLabel) {
        startConnection(sdp, pluginLabel);
    }

    /**
     * Applies the server's answer to this person's offer; candidates that came too early are
     * added once it is set.
     */
    void onRemoteAnswer(String sdp) {
        peerWrapper.peerConnection.setRemoteDescription(new SdpObserver() {
            @Override public void onCreateSuccess(SessionDescription sessionDescription) {}
            @Override public void onSetSuccess() { scheduleFlush(); }
            @Override public void onCreateFailure(String s) {}
            @Override public void onSetFailure(String s) { RtcLog.error("setRemoteDescription(answer) onSetFailure : " + s); }
        }, new SessionDescription(SessionDescription.Type.ANSWER, sdp));
    }

}
