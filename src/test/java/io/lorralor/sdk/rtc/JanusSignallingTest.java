package io.lorralor.sdk.rtc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import io.lorralor.sdk.rtc.util.MTKError;
import janus.JanusServer;

/** The Janus signalling of MTKVideoChatClient against the local Janus stand-in (no media). */
@RunWith(RobolectricTestRunner.class)
public class JanusSignallingTest {
    private JanusServer janus;
    private MTKVideoChatClient client;
    private final List<Object> reported = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        janus = new JanusServer(1234L);
    }

    @After
    public void tearDown() throws Exception {
        client.disconnect();
        RtcHelper.stopAll();
        janus.close();
    }

    private void connect(long room) {
        client = new MTKVideoChatClient.ClientBuilder()
                .setContext(RuntimeEnvironment.getApplication())
                .setSocketUrl(janus.url())
                .setRoomType("apptest")
                .setBaseFeature("apptest_sdk")
                .setVideoRoomId(room)
                .setUserName("tester")
                .setUseAudioManager(false)
                .setCoreListener(new MTKVideoChatClient.ConnectionListener() {
                    @Override public void onStateChanged(MTKVideoChatClient.MTKVideoChatClientState state) { reported.add(state); }
                    @Override public void onError(MTKError error) { reported.add(error); }
                })
                .build();
        client.connect();
        await(() -> reported.contains(MTKVideoChatClient.MTKVideoChatClientState.connected));
        assertNotEquals(0, RtcState.getInstance().cameraHandle.sessionId);
    }

    private static void await(BooleanSupplier condition) {
        for (long end = System.currentTimeMillis() + 10_000; System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            try { Thread.sleep(20); } catch (InterruptedException e) { throw new AssertionError(e); }
        }
        fail("timed out");
    }

    private JSONObject request(String janusType) {
        return janus.received().stream().filter(r -> r.optString("janus").equals(janusType)).findFirst().orElse(null);
    }

    @Test
    public void createAttachJoinReachesJoinedStateAndKeepAlivesAreAcked() throws Exception {
        connect(1234);
        long session = RtcState.getInstance().cameraHandle.sessionId;
        MediaSettings camera = new MediaSettings();
        client.attachVideoPlugin(camera);
        await(() -> camera.streamId != 0);

        JSONObject join = request("message");
        assertEquals(camera.handleId, join.getLong("handle_id"));
        assertEquals(session, join.getLong("session_id"));
        assertEquals(1234, join.getJSONObject("body").getLong("room"));
        // each keepalive names the session, and its ack clears the pending transaction
        JSONObject keepAlive = request("keepalive");
        assertEquals(session, keepAlive.getLong("session_id"));
        await(() -> JanusRequests.findTransaction(keepAlive.optString("transaction")) == null);
        assertEquals(MTKTransactionType.create.name(), JanusRequests.findTransaction(RtcState.getInstance().cameraHandle.userRole).getString("janus"));
    }

    @Test
    public void joiningARoomTheServerLacksReportsAnError() {
        connect(999);
        MediaSettings camera = new MediaSettings();
        client.attachVideoPlugin(camera);
        await(() -> reported.stream().anyMatch(r -> r instanceof MTKError));

        MTKError error = (MTKError) reported.stream().filter(r -> r instanceof MTKError).findFirst().get();
        assertEquals(MTKError.ErrorCode.PublisherUnableToPublish.getErrorCode(), error.getErrorCode());
        assertEquals("No such room (999)", error.getErrorMessage());
        assertEquals(0, camera.streamId);
    }

    @Test
    public void errorRepliesAndUnknownTransactionsChangeNothing() throws Exception {
        connect(1234);
        long session = RtcState.getInstance().cameraHandle.sessionId;

        // a reply to a transaction this client never sent
        client.videoListener.onMessage(client.videoSocket, "{\"janus\":\"success\",\"transaction\":\"unknown\",\"data\":{\"id\":7}}");
        assertEquals(session, RtcState.getInstance().cameraHandle.sessionId);

        // the server has dropped the session: the attach gets an error reply and nothing joins
        janus.expireSessions();
        MediaSettings camera = new MediaSettings();
        client.attachVideoPlugin(camera);
        await(() -> request("attach") != null);
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, camera.handleId);
        assertNull(request("message"));
        assertTrue(reported.stream().noneMatch(r -> r instanceof MTKError));
    }
}
