/*
 * Reports a local SDP creation failure seen by LocalSdpObserver to the client's core listener as a
 * subscriber WebRTC error.
 */
package io.lorralor.sdk.rtc;

import io.lorralor.sdk.rtc.util.MTKError;

class LocalSdpCreateErrorTask implements Runnable {

    final LocalSdpObserver observer;
    final String message;

    LocalSdpCreateErrorTask(LocalSdpObserver observer, String message) {
        this.observer = observer;
        this.message = message;
    }

    @Override
    public void run() {
        // The WebRTC message follows the prefix after a newline.
        MTKError error = new MTKError(MTKError.ErrorCode.SubscriberWebRTCError.getErrorCode(), "Failed creating local SDP\n" + message);
        RtcState.getInstance().client.coreListener.onError(error);
    }
}
