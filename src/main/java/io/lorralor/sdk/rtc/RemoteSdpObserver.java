/*
 * First step of the subscriber's answer chain. SubscriberPeer.setRemoteOffer hands this observer
 * to setRemoteDescription. Once the offer is applied, the observer asks the same peer connection
 * for an answer, passing remoteSdp and constraints on to AnswerSdpObserver.
 */
package io.lorralor.sdk.rtc;

import android.os.Handler;
import android.os.Looper;

import org.webrtc.MediaConstraints;
import org.webrtc.SdpObserver;
import org.webrtc.SessionDescription;

import io.lorralor.sdk.rtc.util.RtcLog;

class RemoteSdpObserver implements SdpObserver {

    final SubscriberPeer peer;
    final String remoteSdp;
    final MediaConstraints constraints;

    RemoteSdpObserver(SubscriberPeer peer, String remoteSdp, MediaConstraints constraints) {
        this.peer = peer;
        this.remoteSdp = remoteSdp;
        this.constraints = constraints;
    }

    private void createAnswer(String remoteSdp, MediaConstraints constraints) {
        peer.peerWrapper.peerConnection.createAnswer(new AnswerSdpObserver(this, remoteSdp), constraints);
    }

    @Override
    public void onCreateSuccess(SessionDescription sessionDescription) {
        // Only logs, because setRemoteDescription reports through onSetSuccess or onSetFailure
        // instead.
        RtcLog.info("onCreateSuccess() : \n" + sessionDescription);
    }

    @Override
    public void onSetSuccess() {
        // The answer is requested on the shared executor rather than on the thread that delivered
        // this callback.
        MTKVideoChatClient.executor.execute(() -> {
            createAnswer(remoteSdp, constraints);
        });
    }

    @Override
    public void onCreateFailure(String s) {
        new Handler(Looper.getMainLooper()).post(new RemoteSdpCreateErrorTask(this, s));
    }

    @Override
    public void onSetFailure(String s) {
        // The full offer is logged with the error to show which SDP was rejected.
        RtcLog.error("setRemoteDescription() onSetFailure : " + s + "\n" + remoteSdp);
        new Handler(Looper.getMainLooper()).post(new RemoteSdpSetErrorTask(this, s));
    }
}
