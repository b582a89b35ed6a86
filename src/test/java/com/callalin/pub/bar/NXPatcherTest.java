package com.callalin.pub.bar;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class NXPatcherTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final Map<String, byte[]> served = new HashMap<>();
    /** Bytes a listed path's hash is taken from in place of the served ones. */
    private final Map<String, byte[]> listedAs = new HashMap<>();
    private final List<String> requests = Collections.synchronizedList(new ArrayList<>());
    private final AtomicBoolean cut = new AtomicBoolean();
    /** The server answers every request with the whole body (200), whatever its Range. */
    private boolean ignoresRange;
    /** What the listener heard, in order: progress (Long), "complete" or the NXPatcher.Error. */
    private final List<Object> heard = new ArrayList<>();
    private File root;
    /** The host's network is a validated mobile one until the download service shows its paused notification. */
    private boolean onMobile;
    /** The requests made when the service showed "Download paused." on the mobile network. */
    private List<String> requestsWhenPaused;

    /**
     * Three listed files, the first cut halfway and resumed on a network change, the last with a space in its name
     * (asked for as %20), end in Resource; the listener hears progress and completion.
     */
    @Test
    public void startPutsListedFilesInResource() throws Exception {
        served.put("/res/a/one.bin", randomBytes(300_000));
        served.put("/res/two.bin", randomBytes(70_000));
        served.put("/res/my%20file.bin", randomBytes(20));
        listedAs.put("my file.bin", served.get("/res/my%20file.bin"));
        File root = patch("a/one.bin", "two.bin", "my file.bin");

        assertTrue(heard.toString(), heard.get(0) instanceof Long && heard.get(heard.size() - 1).equals("complete"));
        assertArrayEquals(served.get("/res/a/one.bin"), Files.readAllBytes(new File(root, "PUB/Resource/a/one.bin").toPath()));
        assertArrayEquals(served.get("/res/two.bin"), Files.readAllBytes(new File(root, "PUB/Resource/two.bin").toPath()));
        assertArrayEquals(served.get("/res/my%20file.bin"), Files.readAllBytes(new File(root, "PUB/Resource/my file.bin").toPath()));
        String resumed = requests.stream().filter(r -> r.startsWith("/res/a/one.bin@") && !r.endsWith("@0")).findFirst().get();
        long resumedAt = Long.parseLong(resumed.split("@")[1]);
        assertTrue(resumed, resumedAt > 0 && resumedAt <= 150_000);
    }

    /** A server that ignores the Range of the resumed request sends the whole file again; it replaces the part already fetched. */
    @Test
    public void startReplacesThePartWhenTheServerIgnoresRange() throws Exception {
        served.put("/res/a/one.bin", randomBytes(300_000));
        ignoresRange = true;
        File root = patch("a/one.bin");

        assertEquals("complete", heard.get(heard.size() - 1));
        assertArrayEquals(served.get("/res/a/one.bin"), Files.readAllBytes(new File(root, "PUB/Resource/a/one.bin").toPath()));
    }

    /** A listed file the server lacks reaches the listener as the download connection error. */
    @Test
    public void startReportsListedFileServerLacks() throws Exception {
        patch("gone.bin");

        assertEquals(1, heard.size());
        NXPatcher.Error error = (NXPatcher.Error) heard.get(0);
        assertEquals(NXPatcher.Error.CODE_HTTP_URL_CONNECTION_ERROR, error.getCode());
        assertEquals("The download connection failed.", error.getMessage());
    }

    /** A second start with the file in Resource fetches nothing and completes; a file served with other bytes than its hash ends with the download error, out of Resource. */
    @Test
    public void startChecksHashes() throws Exception {
        served.put("/res/two.bin", randomBytes(70_000));
        patch("two.bin");
        requests.clear();
        heard.clear();
        patch("two.bin");

        assertEquals(Collections.singletonList("complete"), heard);
        assertTrue(requests.toString(), requests.stream().noneMatch(r -> r.startsWith("/res/")));
        assertEquals(0, new File(root, "PUB/Temp").list().length);

        served.put("/res/bad.bin", randomBytes(20));
        listedAs.put("bad.bin", randomBytes(10));
        heard.clear();
        patch("bad.bin");

        assertEquals(NXPatcher.Error.CODE_DOWNLOAD_FAIL, ((NXPatcher.Error) heard.get(heard.size() - 1)).getCode());
        assertFalse(new File(root, "PUB/Resource/bad.bin").exists());
    }

    /** On a mobile network with cellular not allowed the start fetches nothing and stays paused; a change to Wi-Fi fetches the file and completes. */
    @Test
    public void startWaitsForAllowedNetwork() throws Exception {
        served.put("/res/two.bin", randomBytes(70_000));
        onMobile = true;
        NXPatcher.getConfig().setAllowCellular(false);
        patch("two.bin");

        assertTrue(String.valueOf(requestsWhenPaused), requestsWhenPaused != null && requestsWhenPaused.stream().noneMatch(r -> r.startsWith("/res/")));
        assertEquals("complete", heard.get(heard.size() - 1));
        assertArrayEquals(served.get("/res/two.bin"), Files.readAllBytes(new File(root, "PUB/Resource/two.bin").toPath()));
    }

    /**
     * Serves the listed paths' version.json and the files in served over local HTTPS, starts the patcher from a
     * host activity, and runs the download service it starts (as Android would) until it stops. A test's starts share one root.
     */
    private File patch(String... paths) throws Exception {
        SSLContext tls = selfSignedTls();
        ServerSocket server = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        String base = "https://127.0.0.1:" + server.getLocalPort();
        JSONArray list = new JSONArray();
        for (String path : paths) {
            byte[] content = listedAs.getOrDefault(path, served.getOrDefault("/res/" + path, new byte[1]));
            StringBuilder md5 = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(content)) md5.append(String.format("%02x", b));
            list.put(new JSONObject().put("resource_path", path).put("resource_size", content.length).put("resource_hash", md5.toString()));
        }
        served.put("/game/" + NXSystemInfo.getBuildNumber(app) + "/version.json",
                new JSONObject().put("base_url", base + "/res").put("resources", list).toString().getBytes(StandardCharsets.UTF_8));
        serve(server, tls);

        SSLSocketFactory defaultFactory = HttpsURLConnection.getDefaultSSLSocketFactory();
        HttpsURLConnection.setDefaultSSLSocketFactory(tls.getSocketFactory());
        try {
            hostHasLabelLauncherAndWifi();
            if (root == null) root = Files.createTempDirectory("patcher").toFile();
            NXPatcher.getConfig().setAppId("game");
            NXPatcher.getConfig().setFileRoot(root);
            NXPatcher.getConfig().setCdnUrl(base);
            NXPatcher.start(Robolectric.buildActivity(Activity.class).setup().get(), new NXPatcher.Listener() {
                public void onProgress(long downloaded, long total) {
                    heard.add(downloaded);
                }

                public void onComplete() {
                    heard.add("complete");
                }

                public void onError(NXPatcher.Error error) {
                    heard.add(error);
                }
            });

            waitFor(() -> shadowOf(app).peekNextStartedService() != null);
            ServiceController<NXPatcherDownloadService> service = Robolectric.buildService(NXPatcherDownloadService.class,
                    shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
            waitFor(() -> {
                Notification shown = shadowOf(app.getSystemService(NotificationManager.class)).getNotification(18324);
                if (onMobile && shown != null && String.valueOf(shown.extras.get(Notification.EXTRA_TEXT)).startsWith("Download paused.")) {
                    requestsWhenPaused = new ArrayList<>(requests);
                    onMobile = false;
                    hostHasLabelLauncherAndWifi();
                    app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
                }
                if (cut.get()) app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
                return shadowOf(service.get()).isStoppedBySelf();
            });
            return root;
        } finally {
            HttpsURLConnection.setDefaultSSLSocketFactory(defaultFactory);
            server.close();
        }
    }

    /** Answers each request from served (404 when missing), from the asked Range on; the first one.bin is cut halfway. */
    private void serve(ServerSocket server, SSLContext tls) {
        new Thread(() -> {
            while (!server.isClosed()) {
                try {
                    Socket raw = server.accept();
                    SSLSocket s = (SSLSocket) tls.getSocketFactory().createSocket(raw, null, false);
                    BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.ISO_8859_1));
                    String path = in.readLine().split(" ")[1];
                    long start = 0;
                    long length = 0;
                    for (String h; !(h = in.readLine().toLowerCase()).isEmpty(); ) {
                        if (h.startsWith("range: bytes=")) start = Long.parseLong(h.substring(13, h.length() - 1));
                        if (h.startsWith("content-length: ")) length = Long.parseLong(h.substring(16));
                    }
                    in.skip(length);
                    requests.add(path + "@" + start);
                    if (ignoresRange) start = 0;
                    byte[] body = served.getOrDefault(path, new byte[0]);
                    OutputStream out = s.getOutputStream();
                    out.write(((!served.containsKey(path) ? "HTTP/1.1 404 Not Found" : start > 0 ? "HTTP/1.1 206 Partial Content" : "HTTP/1.1 200 OK")
                            + "\r\nContent-Length: " + (body.length - start) + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
                    if (path.endsWith("one.bin") && !cut.get()) {
                        out.write(body, 0, body.length / 2);
                        out.flush();
                        Thread.sleep(300);
                        raw.setSoLinger(true, 0);   // reset, no TLS close_notify: the client sees a broken stream
                        raw.close();
                        cut.set(true);
                    } else {
                        out.write(body, (int) start, (int) (body.length - start));
                        s.close();
                    }
                } catch (Exception ignored) {
                }
            }
        }).start();
    }

    /** The version check request through NXNetwork: a reply, the server's own error, a bare 4xx, a 5xx and no server. */
    @Test
    public void versionCheckBranches() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            JSONObject sent;
            try {
                sent = new JSONObject(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            } catch (Exception e) {
                sent = new JSONObject();
            }
            String path = exchange.getRequestURI().getPath();
            int status = path.equals("/ok") ? 200 : path.equals("/denied") ? 403 : path.equals("/bare") ? 400 : 503;
            String reply = status == 200
                    ? "{\"id\":\"t1\",\"api_version\":\"1.1\",\"build\":" + sent.optInt("curr_build_number", -9) + ",\"patch\":" + sent.optInt("curr_patch_version", -9) + "}"
                    : status == 403 ? "{\"error\":{\"code\":7,\"message\":\"denied\"}}" : "{}";
            byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "application/json");
            exchange.sendResponseHeaders(status, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        server.start();
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        try {
            JSONObject body = new NXRequest.PatchCheckVersionBody().getData(app);

            NXResponse ok = send(base + "/ok", body);
            assertNull(ok.getError());
            assertEquals("t1", ok.getId());
            assertEquals(NXSystemInfo.getBuildNumber(app), ok.getData().getInt("build"));
            assertEquals(0, ok.getData().getInt("patch"));

            NXResponse denied = send(base + "/denied", body);
            assertEquals(403, denied.getStatus());
            assertEquals(7, denied.getError().getCode());
            assertEquals("denied", denied.getError().getMessage());

            NXResponse bare = send(base + "/bare", body);
            assertEquals(400, bare.getStatus());
            assertEquals(NXPatcher.Error.CODE_SERVER_FAILED, bare.getError().getCode());
            assertTrue(bare.getError().getMessage().endsWith("(400)"));

            NXResponse down = send(base + "/down", body);
            assertEquals(NXPatcher.Error.CODE_SERVER_FAILED, down.getError().getCode());
            assertTrue(down.getError().getMessage().endsWith("(503)"));
        } finally {
            server.stop(0);
        }

        assertEquals(NXPatcher.Error.CODE_CONNECTION, send(base + "/ok", null).getError().getCode());
    }

    private NXResponse send(String url, JSONObject body) throws Exception {
        AtomicReference<NXResponse> result = new AtomicReference<>();
        NXNetwork.sendRequest(app, NXNetwork.Methods.POST, url, body, result::set);
        waitFor(() -> result.get() != null);
        return result.get();
    }

    /** Runs the main looper (Volley and service callbacks land there) until done, for at most 30 s. */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 30_000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /** What a game app has and Robolectric's does not: a label, a launcher activity, a validated Wi-Fi (or mobile) network. */
    private void hostHasLabelLauncherAndWifi() {
        app.getApplicationInfo().labelRes = android.R.string.unknownName;
        ComponentName launcher = new ComponentName(app, Activity.class);
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(launcher);
        IntentFilter main = new IntentFilter(Intent.ACTION_MAIN);
        main.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(launcher, main);

        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                onMobile ? ConnectivityManager.TYPE_MOBILE : ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        NetworkCapabilities caps = ShadowNetworkCapabilities.newInstance();
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), caps);
    }

    private static byte[] randomBytes(int size) {
        byte[] bytes = new byte[size];
        new Random(size).nextBytes(bytes);
        return bytes;
    }

    /** A key pair for 127.0.0.1 made by the JDK's keytool, served and trusted by this test only. */
    private static SSLContext selfSignedTls() throws Exception {
        File store = File.createTempFile("patcher", ".p12");
        store.delete();
        Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair", "-alias", "local",
                "-keyalg", "RSA", "-keysize", "2048", "-validity", "2", "-dname", "CN=127.0.0.1", "-ext", "san=ip:127.0.0.1",
                "-storetype", "PKCS12", "-keystore", store.getPath(), "-storepass", "secret", "-keypass", "secret")
                .inheritIO().start();
        assertEquals(0, keytool.waitFor());
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(store)) {
            keys.load(in, "secret".toCharArray());
        }
        store.delete();
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, "secret".toCharArray());
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init(keys);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);
        return tls;
    }
}
