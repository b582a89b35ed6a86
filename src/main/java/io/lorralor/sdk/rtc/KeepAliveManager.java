/*
 * Sends a Janus keep-alive over one WebSocket every 2000 ms, using a java.util.Timer whose
 * KeepAliveTask fires first with no delay once start is called. The id sent is read once, when
 * start runs, from whichever state object the transport name selects. stop and stopTimer both
 * cancel the timer; only stop also removes the transport name from the shared RtcState
 * roomSubscribers map.
 */
package io.lorralor.sdk.rtc;

import java.util.Timer;
import java.util.TimerTask;

import io.lorralor.sdk.rtc.util.RtcLog;
import okhttp3.WebSocket;

public class KeepAliveManager<T> {
    private Timer timer;
    private WebSocket socket;
    private String transportName;
    private ParticipantInfo roomState;
    private SubscriberPeer textRoomState;

    KeepAliveManager(WebSocket socket, ParticipantInfo roomState, String sessionType) {
        this.socket = socket;
        this.transportName = sessionType;
        this.roomState = roomState;
    }

    KeepAliveManager(WebSocket socket, SubscriberPeer textRoomState, String sessionType) {
        this.socket = socket;
        this.transportName = sessionType;
        this.textRoomState = textRoomState;
    }

    public void start() {
        RtcLog.debug("Start keepAlive call for janus " + this.transportName);
        this.timer = new Timer();

        // A name ending in "video" reads roomState and any other name reads textRoomState, so the
        // constructor used must have set the one the name selects.
        if(transportName.endsWith("video")) {
            this.timer.schedule(new KeepAliveTask(roomState.sessionId), 0, 2000);
        } else {
            this.timer.schedule(new KeepAliveTask(textRoomState.handleId), 0, 2000);
        }
    }

    public void stop() {
        if(this.timer != null) {
            RtcLog.info("Stopping keepalive call for " + this.transportName);
            timer.cancel();
            timer.purge();
            // With the timer nulled, a repeat stop or stopTimer does nothing.
            timer = null;
            RtcState.getInstance().roomSubscribers.remove(this.transportName);
        }
    }

    public void stopTimer() {
        if(this.timer != null) {
            RtcLog.info("Stopping keepalive Timer for " + this.transportName);
            timer.cancel();
            timer.purge();
            timer = null;
        }
    }

    class KeepAliveTask extends TimerTask {
        private long handleId;

        public KeepAliveTask(long handle){
            this.handleId = handle;
        }

        @Override
        public void run() {
            RtcLog.verbose("(" + transportName + ") ################## KeepAlive ##################");
            JanusRequests.keepAlive(socket, handleId);
        }
    }
}
