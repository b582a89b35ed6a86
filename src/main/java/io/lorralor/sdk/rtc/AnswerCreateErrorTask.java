/*
 * Reports a failed answer creation to the client's core listener as a subscriber WebRTC error.
 * AnswerSdpObserver posts this task on the main looper.
 */
package io.lorralor.sdk.rtc;

import io.lorralor.sdk.rtc.util.MTKError;

class AnswerCreateErrorTask implements Runnable {

    final AnswerSdpObserver observer;
    final String message;

    AnswerCreateErrorTask(AnswerSdpObserver observer, String message) {
        this.observer = observer;
        this.message = message;
    }

    @Override
    public void run() {
        // WebRTC's failure text is appended after a newline, below the fixed prefix.
        MTKError error = new MTKError(MTKError.ErrorCode.SubscriberWebRTCError.getErrorCode(), "Failed creating Answer\n" + message);
        RtcState.getInstance().client.coreListener.onError(error);
    }
}
