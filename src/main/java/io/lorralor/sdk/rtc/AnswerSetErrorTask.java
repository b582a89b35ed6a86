/*
 * Reports a failed set in the answer chain to the client's core listener as a subscriber WebRTC
 * error, run on the main looper.
 */
package io.lorralor.sdk.rtc;

import io.lorralor.sdk.rtc.util.MTKError;

class AnswerSetErrorTask implements Runnable {

    final AnswerSdpObserver observer;
    final String message;

    AnswerSetErrorTask(AnswerSdpObserver observer, String message) {
        this.observer = observer;
        this.message = message;
    }

    @Override
    public void run() {
        // The fixed prefix is followed by WebRTC's failure text on its own line.
        MTKError error = new MTKError(MTKError.ErrorCode.SubscriberWebRTCError.getErrorCode(), "Failed setting Answer\n" + message);
        RtcState.getInstance().client.coreListener.onError(error);
    }
}
