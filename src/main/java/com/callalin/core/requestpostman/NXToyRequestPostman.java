package com.callalin.core.requestpostman;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.interfaces.NXToyRequestListener;
import com.callalin.core.requestpostman.request.NXToyBoltRequest;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.toylog.ToyLog;
import com.callalin.core.util.NXWAFErrorObserver;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.UnknownHostException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Sends the legacy requests ({@link NXToyBoltRequest}) and answers with an {@link NXToyResult}: the
 * server's reply read into the request's result class, or an error result made here (network failure,
 * unreadable reply). Asynchronous answers arrive on the main thread.
 */
public class NXToyRequestPostman {

    private static final NXToyRequestPostman instance = new NXToyRequestPostman();

    private final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(30, TimeUnit.SECONDS)
            .readTimeout(60, TimeUnit.SECONDS)
            .build();
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<NXWAFErrorObserver> wafErrorObservers = new CopyOnWriteArrayList<>();

    public static NXToyRequestPostman getInstance() {
        return instance;
    }

    public void addWafErrorObserver(NXWAFErrorObserver observer) {
        wafErrorObservers.add(observer);
    }

    public void postRequest(Context context, NXToyBoltRequest request, NXToyRequestListener listener) {
        postRequest(request, listener);
    }

    public void postRequest(NXToyBoltRequest request, NXToyRequestListener listener) {
        executor.execute(() -> {
            NXToyResult result = postSyncRequest(request);
            if (listener != null) {
                mainHandler.post(() -> listener.onComplete(result));
            }
        });
    }

    /**
     * Sends the request on the calling thread.
     */
    public NXToyResult postSyncRequest(NXToyBoltRequest request) {
        Request.Builder builder = new Request.Builder().url(request.getURL());
        for (Map.Entry<String, String> header : request.getHeaders().entrySet()) {
            builder.header(header.getKey(), header.getValue() == null ? "" : header.getValue());
        }
        RequestBody body = request.hasBody()
                ? RequestBody.create(request.getBody(), MediaType.parse("application/json; charset=utf-8"))
                : null;
        builder.method(request.getMethod().name(), body);

        ToyLog.dd("### " + request.getClass().getSimpleName() + " : " + request.getMethod() + " " + request.getURL());
        try (Response response = client.newCall(builder.build()).execute()) {
            ResponseBody responseBody = response.body();
            byte[] bytes = responseBody == null ? new byte[0] : responseBody.bytes();
            NXToyResult result = bytes.length == 0 ? null : request.parseResult(bytes);
            if (result == null) {
                if (response.code() == 403) {
                    // A refusal without a result body comes from the firewall in front of the server.
                    for (NXWAFErrorObserver observer : wafErrorObservers) {
                        observer.onWAFError(response.code());
                    }
                }
                return new NXToyResult(NXToyErrorCode.INVALID_NETWORK.getCode(),
                        "Invalid server response.", "HTTP " + response.code());
            }
            return result;
        } catch (InterruptedIOException e) {
            return new NXToyResult(NXToyErrorCode.NETWORK_TIMEOUT.getCode(), "Network timeout.", String.valueOf(e.getMessage()));
        } catch (UnknownHostException e) {
            return new NXToyResult(NXToyErrorCode.NETWORK_UNAVAILABLE.getCode(), "Network unavailable.", String.valueOf(e.getMessage()));
        } catch (IOException e) {
            return new NXToyResult(NXToyErrorCode.INVALID_NETWORK.getCode(), "Network error.", String.valueOf(e.getMessage()));
        }
    }
}
