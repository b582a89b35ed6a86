/*
 * Second step of the subscriber's answer chain. It receives the answer that RemoteSdpObserver
 * asked for and applies it as the local description, leaving the send to LocalSdpObserver.
 * Failures become error tasks on the main looper.
 */
package io.lorralor.sdk.rtc;

import android.os.Handler;
import android.os.Looper;

import org.webrtc.SdpObserver;
import org.webrtc.SessionDescription;

import io.lorralor.sdk.rtc.util.RtcLog;

class AnswerSdpObserver implements SdpObserver {

    final RemoteSdpObserver remoteObserver;
    final String remoteSdp;
    AnswerSdpObserver(RemoteSdpObserver remoteObserver, String remoteSdp) {
        this.remoteObserver = remoteObserver;
        this.remoteSdp = remoteSdp;
    }

    private void setLocalAndSend(SessionDescription sdp, String remoteSdp) {
        remoteObserver.peer.peerWrapper.peerConnection.setLocalDescription(new LocalSdpObserver(this, sdp, remoteSdp), sdp);
    }

    @Override
    public void onCreateSuccess(final SessionDescription sessionDescription) {
        // setLocalDescription is started on the shared executor, not on the thread that delivered
        // the answer. The original remote offer travels along so it can be logged if setting
        // fails.
        MTKVideoChatClient.executor.execute(() -> {
            setLocalAndSend(sessionDescription, remoteSdp);
        });
    }

    /**
     * Left empty because this observer only watches createAnswer, which reports through the create
     * callbacks.
     */
    @Override
    public void onSetSuccess() {

    }

    @Override
    public void onCreateFailure(String s) {
        RtcLog.error("createAnswer() onCreateFailure : " + s);
        // Posting to the main looper makes the core listener's onError run on the main thread.
        new Handler(Looper.getMainLooper()).post(new AnswerCreateErrorTask(this, s));
    }

    @Override
    public void onSetFailure(String s) {
        new Handler(Looper.getMainLooper()).post(new AnswerSetErrorTask(this, s));
    }
}
