/*
 * Reports that the remote offer could not be applied to the client's core listener as a subscriber
 * WebRTC error.
 */
package io.lorralor.sdk.rtc;

import io.lorralor.sdk.rtc.util.MTKError;

class RemoteSdpSetErrorTask implements Runnable {

    final RemoteSdpObserver observer;
    final String message;

    RemoteSdpSetErrorTask(RemoteSdpObserver observer, String message) {
        this.observer = observer;
        this.message = message;
    }

    @Override
    public void run() {
        // The failure text from WebRTC follows the prefix on a new line.
        MTKError error = new MTKError(MTKError.ErrorCode.SubscriberWebRTCError.getErrorCode(), "Failed setting remote SDP\n" + message);
        RtcState.getInstance().client.coreListener.onError(error);
    }
}
