/*
 * Sends JSON requests through one shared Volley queue and one background handler thread, and turns
 * every outcome, including timeouts and HTTP errors, into a JSON object. The sendRequest overloads
 * post work to the handler thread. There, syncSendRequest blocks on a RequestFuture through
 * executeRequest, so requests run one after another. Failures become an "error" object built by
 * putError, and unexpected ones are also sent to NXReport. Requests to REPORT_API_URL are
 * fire-and-forget and yield no result object. The first use of the handler schedules a security
 * provider update ahead of any request.
 */
package com.callalin.pub.bar;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.RequestFuture;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.security.ProviderInstaller;

import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.json.JSONException;
import org.json.JSONObject;

class NXNetwork {

    /**
     * Timeout of the first attempt. With MAX_RETRIES_COUNT of 2, Volley makes up to three
     * attempts, each longer by the 1.5 backoff; totalTimeoutMillis sums them.
     */
    public static final int TIME_OUT_MILLISECONDS = 30 * 1000;
    public static final float BACKOFF_MULTIPLIER = 1.5f;
    public static final int MAX_RETRIES_COUNT = 2;

    private static final String NXNetworkKeyErrorBodyCode = "code";
    private static final String NXNetworkKeyStatus = "status";
    private static final String NXNetworkKeyErrorBody = "error";
    private static final String NXNetworkKeyErrorBodyMessage = "message";

    static String REPORT_API_URL = "https://log.service.example";

    /**
     * Both are created lazily on first use and shared by all requests. Because _netHandler runs
     * every request on one thread, a slow request delays those queued behind it.
     */
    private static RequestQueue _queue = null;
    private static Handler _netHandler = null;

    static String convertIp(String url) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }

        // lastIndexOf keeps only the text after the final "://".
        if (url.contains("://")) {
            url = url.substring(url.lastIndexOf("://") + 3);
        }

        String hostname = url;

        if (url.contains("/")) {
            hostname = url.substring(0, url.indexOf("/"));
        }

        // Strips a port only when the last colon comes after the last ']': "[::1]:80" becomes
        // "[::1]", while a bare "[::1]" or a host with no colon is left whole.
        if (hostname.lastIndexOf(':') > hostname.lastIndexOf(']')) {
            hostname = hostname.substring(0, hostname.lastIndexOf(':'));
        }

        try {
            InetAddress inetAddress = InetAddress.getByName(hostname);
            if (inetAddress != null) {
                return inetAddress.getHostAddress();
            }
        } catch (UnknownHostException e) {
            e.printStackTrace();
        }

        return "0.0.0.0";
    }

    /**
     * Follows the same growth as the retry policy: 30000, then 30000 + 45000 = 75000, then 75000 +
     * 112500 = 187500, for a total of 292500 ms over the three attempts.
     */
    private static long totalTimeoutMillis() {
        long total = 0;
        int timeout = TIME_OUT_MILLISECONDS;
        for (int i = 0; i <= MAX_RETRIES_COUNT; i++) {
            total += timeout;
            timeout += (int) (timeout * BACKOFF_MULTIPLIER);
        }
        return total;
    }

    /**
     * Returns either the server's JSON or a new object holding an "error" entry, plus "status" for
     * 400, 401 and 403; it never lets an exception escape.
     */
    private static JSONObject executeRequest(Context context, RequestFuture<JSONObject> future) {
        JSONObject resultObject = null;
        // The wait is 292500 / 1000 = 292 s plus 60, so 352 s. That is longer than all Volley
        // attempts together, so a Volley TimeoutError normally arrives first as an
        // ExecutionException. That error carries no response and ends on the unexpected path.
        try {
            // 재시도를 포함한 전체 타임아웃에 여유 시간 60 초 추가
            resultObject = future.get((totalTimeoutMillis() / 1000) + 60,
                    TimeUnit.SECONDS);
        } catch (InterruptedException | ExecutionException | TimeoutException e) {

            // Each failure path fills this fresh object instead of leaving the result null.
            resultObject = new JSONObject();

            if (e instanceof TimeoutException) {
                // Timeout Case
                NXPatcher.Error error = NXPatcher.Error.timedOut();
                putError(resultObject, error.getCode(), error.getMessage());
            } else if (e.getCause() instanceof VolleyError) {
                // NoConnectionError means Volley could not reach the server; any other VolleyError
                // is judged by the HTTP status it carries.
                if (e.getCause() instanceof NoConnectionError) {
                    // No Connection
                    NXPatcher.Error error = NXPatcher.Error.connectionError();
                    putError(resultObject, error.getCode(), error.getMessage());
                } else {
                    // HTTPStatus Error
                    NetworkResponse response = ((VolleyError) e.getCause()).networkResponse;
                    if (response != null) {
                        try {
                            // For 400, 401 and 403, the server's "error" object is passed through
                            // with its status, so a 401 yields {"status":401,"error":{...}}. A
                            // body that is not JSON throws JSONException and falls to the
                            // unexpected path.
                            switch (response.statusCode) {
                                case 400:
                                case 403:
                                case 401:
                                    resultObject.put(NXNetworkKeyStatus, response.statusCode);

                                    String jsonString = new String(response.data, "UTF-8");
                                    JSONObject object = new JSONObject(jsonString);

                                    if(object.has(NXNetworkKeyErrorBody)) {
                                        resultObject.put(NXNetworkKeyErrorBody, object.getJSONObject(NXNetworkKeyErrorBody));
                                    }else {
                                        // 예상치 않게 데이터가 없는 경우
                                        NXPatcher.Error error = NXPatcher.Error.serverFailed(Integer.toString(response.statusCode));
                                        putError(resultObject, error.getCode(), error.getMessage());
                                    }

                                    // Returning here keeps the case from falling through into the
                                    // default branch, where a 4xx code would be replaced by an
                                    // unexpected error and reported.
                                    return resultObject;
                                default:
                                    // Any 5xx becomes a serverFailed error carrying the status as
                                    // text, such as "503"; other codes such as 404 are treated as
                                    // unexpected and reported.
                                    if (500 <= response.statusCode && response.statusCode < 600) {
                                        // 5XX 에러 인 경우
                                        NXPatcher.Error error = NXPatcher.Error.serverFailed(Integer.toString(response.statusCode));
                                        putError(resultObject, error.getCode(), error.getMessage());
                                    } else {
                                        handleUnexpectedError(context, resultObject, e);
                                    }
                            }
                        } catch (JSONException we) {
                            we.printStackTrace();
                            handleUnexpectedError(context, resultObject, we);
                        } catch (UnsupportedEncodingException ue) {
                            ue.printStackTrace();
                            handleUnexpectedError(context, resultObject, ue);
                        }
                    } else {
                        // 응답 정보가 없는 경우
                        handleUnexpectedError(context, resultObject, e);
                    }
                }
            } else {
                // Interruption, or a cause that is not a VolleyError, lands here and is reported.
                handleUnexpectedError(context, resultObject, e);
            }
        }catch (Exception e) {
            // 그 외 예상치 않은 Exception 에 대한 처리, 이 경우 에러를 리포팅한다.
            resultObject = new JSONObject();
            handleUnexpectedError(context, resultObject, e);
        }

        return resultObject;
    }

    /**
     * Creates the single background thread on first call. The provider update posted here runs
     * before any request posted later, because the handler runs tasks in the order they were
     * posted.
     */
    private static Handler getHandler(Context context) {
        if (_netHandler == null) {
            HandlerThread t = new HandlerThread("com.callalin.pub.bar.network");
            t.start();
            _netHandler = new Handler(t.getLooper());
            _netHandler.post(new Runnable() {
                @Override
                public void run() {
                    updateProvider(context);
                }
            });

        }

        return _netHandler;
    }

    /**
     * The queue is built from the first context passed in; contexts passed on later calls are not
     * used for it.
     */
    private static RequestQueue getVolleyQueue(Context context) {
        if (_queue == null) {
            _queue = Volley.newRequestQueue(context);
        }

        return _queue;
    }

    /**
     * Unlike the other error paths, this one also sends the exception message and stack trace to
     * NXReport.
     */
    private static void handleUnexpectedError(Context context, JSONObject resultObject, Exception e) {
        NXPatcher.Error error = NXPatcher.Error.unexpectedNetworkResponse();
        putError(resultObject, error.getCode(), error.getMessage());
        NXReport.getInstance().reportError(e.getLocalizedMessage(), NXFileManager.getStackTrace(e));
    }

    /**
     * Writes {"code":c,"message":m} under "error". The code is left out when it is zero or
     * negative, so such a code sends only a message.
     */
    private static void putError(JSONObject jsonObject, int code, String message) {
        try {
            JSONObject errorBody = new JSONObject();
            if(code > 0) {
                errorBody.put(NXNetworkKeyErrorBodyCode, code);
            }
            errorBody.put(NXNetworkKeyErrorBodyMessage, message);

            jsonObject.put(NXNetworkKeyErrorBody, errorBody);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the body on the handler thread rather than the caller's, then delivers an NXResponse
     * to the request's handler, if any, on that same thread.
     */
    static void sendRequest(final Context context, final NXRequest request){
        getHandler(context).post(new Runnable() {
            @Override
            public void run() {
                JSONObject body = request.getBody(context);
                JSONObject resultObject = syncSendRequest(context, request.getMethod(), request.getUrl(), body);
                if (request.getCompleteHandler() != null) {
                    request.getCompleteHandler().onResult(new NXResponse(context, resultObject));
                }
            }
        });
    }

    /**
     * Blocks the calling thread until a JSON result is ready. The exception is REPORT_API_URL,
     * which only queues a StringRequest and returns null at once, so a handler there receives an
     * NXResponse built from null.
     */
    private static JSONObject syncSendRequest(final Context context, final Methods method, final String url, final JSONObject body) {
        NXLog.d("Request : " + url + (body == null ? "" : body.toString()));
        JSONObject resultObject = null;
        if(TextUtils.equals(REPORT_API_URL,url)){
            Request<String> request = new StringRequest(toVolleyMethod(method), url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    NXLog.d("Response : " + response);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    if(error != null){
                        NXLog.d("Response : " + error.getLocalizedMessage());
                    }
                }
            }){
                @Override
                public byte[] getBody() throws AuthFailureError {
                    // The JSON is sent as text in the platform default charset; a null body sends
                    // an empty payload.
                    return (body == null ? "" : body.toString()).getBytes();
                }

                @Override
                public String getBodyContentType() {
                    return "application/json";
                }
            };
            request.setRetryPolicy(new DefaultRetryPolicy(TIME_OUT_MILLISECONDS, MAX_RETRIES_COUNT, BACKOFF_MULTIPLIER));
            // Caching is turned off, so each call gets a fresh response rather than a cached one.
            request.setShouldCache(false);
            getVolleyQueue(context).add(request);

        }else {
            RequestFuture<JSONObject> future = RequestFuture.newFuture();

            // The future acts as both the success and the error listener. executeRequest therefore
            // sees either the JSON body or an ExecutionException that wraps the VolleyError.
            Request<JSONObject> request = new JsonObjectRequest(toVolleyMethod(method), url, body, future, future);
            request.setRetryPolicy(new DefaultRetryPolicy(TIME_OUT_MILLISECONDS, MAX_RETRIES_COUNT, BACKOFF_MULTIPLIER));
            request.setShouldCache(false);
            getVolleyQueue(context).add(request);
            resultObject = executeRequest(context, future);
            NXLog.d("Response : " + resultObject.toString());
        }
        return resultObject;
    }

    /**
     * Maps each of the four Methods to Volley's constant; the default branch also returns GET.
     */
    private static int toVolleyMethod(Methods method) {
        switch (method) {
            case POST:
                return Request.Method.POST;
            case PUT:
                return Request.Method.PUT;
            case DELETE:
                return Request.Method.DELETE;
            case GET:
                return Request.Method.GET;
            default:
                return Request.Method.GET;
        }
    }

    /**
     * Asks Play services to update the security provider. If they are missing or need repair, the
     * exception is printed and requests go ahead with the existing provider.
     */
    private static void updateProvider(Context context) {
        try {
            ProviderInstaller.installIfNeeded(context);
        } catch (GooglePlayServicesRepairableException e) {
            e.printStackTrace();
        } catch (GooglePlayServicesNotAvailableException e) {
            e.printStackTrace();
        }
    }

    /**
     * The request is sent whether or not a handler is given; only the delivery of the result
     * depends on the handler.
     */
    static void sendRequest(final Context context, final Methods method,
                            final String url, final JSONObject body, final CompleteHandler handler)
    {
        getHandler(context).post(new Runnable() {
            @Override
            public void run() {

                if (handler != null) {
                    JSONObject resultObject = syncSendRequest(context, method, url, body);
                    handler.onResult(new NXResponse(context, resultObject));
                } else {
                    syncSendRequest(context, method, url, body);
                }

            }
        });
    }

    enum Methods {
        GET, POST, PUT, DELETE
    }

    interface CompleteHandler {
        void onResult(NXResponse response);
    }
}
