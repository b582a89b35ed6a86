/*
 * Last step of the answer chain. It watches setLocalDescription for the answer AnswerSdpObserver
 * created. Once the answer is applied, it sends that answer's SDP to the server over the peer's
 * websocket.
 */
package io.lorralor.sdk.rtc;

import android.os.Handler;
import android.os.Looper;

import org.webrtc.SdpObserver;
import org.webrtc.SessionDescription;

import io.lorralor.sdk.rtc.util.RtcLog;

class LocalSdpObserver implements SdpObserver {

    final AnswerSdpObserver answerObserver;
    final SessionDescription description;
    final String remoteSdp;

    LocalSdpObserver(AnswerSdpObserver answerObserver, SessionDescription description, String remoteSdp) {
        this.answerObserver = answerObserver;
        this.description = description;
        this.remoteSdp = remoteSdp;
    }

    /**
     * Left empty because this observer is only passed to setLocalDescription, so the set callbacks
     * are the ones that matter.
     */
    @Override
    public void onCreateSuccess(SessionDescription sessionDescription) {
    }

    @Override
    public void onSetSuccess() {
        // SendAnswer
        SubscriberPeer peer =  answerObserver.remoteObserver.peer;
        // Sends the SDP held in description, which is the answer just set, not anything from the
        // callback. The peer's plugin handle and handle id go with it.
        JanusRequests.sendAnswer(peer.webSocket, peer.pluginHandle, description.description, peer.handleId);
    }

    @Override
    public void onCreateFailure(String s) {
        new Handler(Looper.getMainLooper()).post(new LocalSdpCreateErrorTask(this, s));
    }

    @Override
    public void onSetFailure(String s) {
        // The remote offer is logged too, since the rejected answer was built from it. The
        // user-facing error carries only the message.
        RtcLog.error("setLocalDescription onSetFailure : " + s + "\n" + remoteSdp);
        new Handler(Looper.getMainLooper()).post(new LocalSdpSetErrorTask(this, s));
    }
}
