/*
 * Downloads one HTTPS URL into a local file, resuming from the file's current length, and reports
 * the outcome to the manager callback. run moves the status through STARTED and PROGRESS to
 * COMPLETED or FAILED, while cancel may set CANCELED from another thread at any moment;
 * setStatusUnlessCanceled keeps that flag from being overwritten, and the read loop stops at the
 * next chunk once it sees it. Each exit from run reports through the callback and then calls close
 * to release the file, stream and connection.
 */
package com.callalin.pub.bar;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.Socket;
import java.net.SocketException;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

public class NXPatcherDownloadTask implements Runnable {
    private String mPath;
    private URL mUrl;
    private NXPatcherDownloadCallback mDownloadManagerCallback;
    /**
     * Volatile because cancel and isRunning run on other threads while run checks it in the read
     * loop.
     */
    private volatile TaskStatus mStatus;
    /**
     * Bytes on disk including any resumed part; passed to onPause when an exception ends the run.
     */
    private long mTotal;

    private DownloadStep step = DownloadStep.STEP_NONE;
    private InputStream input = null;
    private RandomAccessFile output = null;
    private HttpsURLConnection connection = null;
    private final Context context;

    /**
     * Error reports also take the socket from it; close sets it to null.
     */
    NXSSLSocketFactory socketFactory = new NXSSLSocketFactory();

    NXPatcherDownloadTask(String path, String url, NXPatcherDownloadCallback downloadManagerCallback, Context context) {
        mPath = path;
        try {
            // A URL whose path is "a b/c.png" splits into scheme, empty, host, "a b" and "c.png";
            // only "a b" changes, to "a%20b", and the query is appended back unchanged. If the URL
            // cannot be built, mUrl stays null and run reports a connection error.
            int query = url.indexOf('?');
            String[] orgUrl = (query < 0 ? url : url.substring(0, query)).split("/");
            // Encodes the path segments only: index 2 is the host (and port), which encoding would break.
            // Each segment is decoded first, so one already percent-encoded is not encoded twice; a space
            // becomes %20 (a plus sign in a path is a plus sign). The query is kept as it is.
            for (int i = 3; i < orgUrl.length; i++) {
                orgUrl[i] = Uri.encode(Uri.decode(orgUrl[i]));
            }
            String encodedUrl = TextUtils.join("/", orgUrl) + (query < 0 ? "" : url.substring(query));
            mUrl = new URL(encodedUrl);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        mDownloadManagerCallback = downloadManagerCallback;
        mStatus = TaskStatus.STATUS_INIT;
        this.context = context;
    }

    /**
     * run calls this last on every exit because it nulls socketFactory; an IOException while
     * closing is reported, and the connection is disconnected regardless.
     */
    private void close() {
        step = DownloadStep.STEP_DISCONNECT;

        try {
            if (output != null)
                output.close();
            if (input != null)
                input.close();
        } catch (IOException e) {
            reportError(e, socketFactory.getSocket());
        }

        if (connection != null) {
            connection.disconnect();
        }

        output = null;
        input = null;
        connection = null;
        socketFactory = null;
    }

    // 일반적인 연결 실패(SSL, 호스트, 연결 오류)가 아닌 예외인지 판별
    private boolean isUnExpectedError(Exception e) {
        String errorType = e.getClass().getSimpleName();
        String errorMessage = e.getMessage() != null ? e.getMessage().toLowerCase() : "";

        return !errorType.equals("SSLException") && !errorType.equals("UnknownHostException") && !errorMessage.contains("connect") && !errorMessage.contains("hostname");
    }

    /**
     * Adds network availability, the URL, the numeric DownloadStep and, when a socket is given,
     * its options to the exception message before sending it with the stack trace; a
     * SocketException leaves the options list cut short.
     */
    private void reportError(Throwable e, Socket socket) {
        String errorMessage = e.getMessage();
        errorMessage += "\nisNetworkConnected : " + NXSystemInfo.isAvailableNetworkStateWithConfig(context);
        errorMessage += "\nURL : " + (mUrl == null ? "URL is null." : mUrl.toString());
        errorMessage += "\nCurrent Error Step : " + step.getStep();

        if (socket != null) {
            try {
                errorMessage += "\nSocket Info";
                errorMessage += "\n - KeepAlive : " + socket.getKeepAlive();
                errorMessage += "\n - SoLinger : " + socket.getSoLinger();
                errorMessage += "\n - SoTimeout : " + socket.getSoTimeout();
                errorMessage += "\n - ReuseAddress : " + socket.getReuseAddress();
                errorMessage += "\n - TcpNoDelay : " + socket.getTcpNoDelay();
            } catch (SocketException socketException) {
                socketException.printStackTrace();
            }
        }

        NXReport.getInstance().reportError(errorMessage, NXFileManager.getStackTrace(e));
    }

    /**
     * Only flags the task; run stops at its next status check.
     */
    synchronized void cancel() {
        mStatus = TaskStatus.STATUS_CANCELED;
    }

    /**
     * Synchronized with cancel so a cancel cannot land between the check and the write; returns
     * false if the task was already canceled.
     */
    private synchronized boolean setStatusUnlessCanceled(TaskStatus status) {
        if (mStatus == TaskStatus.STATUS_CANCELED) {
            return false;
        }
        mStatus = status;
        return true;
    }

    boolean isCanceled() {
        return mStatus == TaskStatus.STATUS_CANCELED;
    }

    /**
     * INIT, COMPLETED, FAILED and CANCELED all count as not running.
     */
    boolean isRunning() {
        return mStatus == TaskStatus.STATUS_PROGRESS || mStatus == TaskStatus.STATUS_STARTED;
    }

    @Override
    public void run() {
        // A task canceled before its thread picked it up reports onError with its path and no
        // code, which the manager treats as a canceled task.
        if (!setStatusUnlessCanceled(TaskStatus.STATUS_STARTED)) {
            mDownloadManagerCallback.onError(mPath, 0, null);
            close();
            return;
        }

        // mUrl is null only when the constructor could not build it; this error carries a null
        // path.
        if (mUrl == null) {
            mStatus = TaskStatus.STATUS_FAILED;
            NXPatcher.Error error = NXPatcher.Error.httpUrlConnectionError();
            mDownloadManagerCallback.onError(null, error.getCode(), error.getMessage());
            close();
            return;
        }

        try {
            File file = new File(mPath);
            output = new RandomAccessFile(mPath, "rw");
            // Writing from the current length keeps bytes from an earlier attempt.
            output.seek(output.length());

            // A non-HTTPS URL makes this cast throw, and the catch turns that into a pause.
            connection = (HttpsURLConnection) mUrl.openConnection();
            connection.setSSLSocketFactory(socketFactory);

            // Opening in "rw" mode creates the file, so this holds and a Range from the current
            // length is always sent, e.g. "bytes=0-" for a new file or "bytes=5000-" after 5000
            // bytes.
            if (file.exists()) {
                long downloaded = output.length();
                connection.setRequestProperty("Accept-Ranges", "bytes");
                connection.setRequestProperty("Range", "bytes=" + downloaded + "-");
                connection.setRequestProperty("Connection", "close");
            }

            connection.setConnectTimeout(30000);
            connection.setReadTimeout(30000);

            step = DownloadStep.STEP_CONNECT;
            connection.connect();

            step = DownloadStep.STEP_RESPONSE_CODE;
            if (connection.getResponseCode() == 416) {    //해당 파일이 이미 다운로드 완료되었다는 의미.
                setStatusUnlessCanceled(TaskStatus.STATUS_COMPLETED);
                mDownloadManagerCallback.onComplete(mPath);
                close();
                return;
            }

            // Any status other than 200, 206 or the 416 above fails the task with a null path.
            if (connection.getResponseCode() != 200 && connection.getResponseCode() != 206) {
                setStatusUnlessCanceled(TaskStatus.STATUS_FAILED);
                NXPatcher.Error error = NXPatcher.Error.httpUrlConnectionError();
                mDownloadManagerCallback.onError(null, error.getCode(), error.getMessage());
                close();
                return;
            }

            if (connection.getResponseCode() == 200) {
                // A full body replaces any partial data.
                output.setLength(0);
            }

            setStatusUnlessCanceled(TaskStatus.STATUS_PROGRESS);
            step = DownloadStep.STEP_READ;
            input = connection.getInputStream();

            byte data[] = new byte[16384];
            int count;

            mTotal = output.length();

            // getContentLength is -1 when the length is unknown or exceeds an int, so with an
            // empty file the sum is -1 and the task fails as too large, while 10 resumed bytes
            // give 9 and it continues.
            if (connection.getContentLength() + mTotal < 0) {
                setStatusUnlessCanceled(TaskStatus.STATUS_FAILED);
                NXPatcher.Error error = NXPatcher.Error.largeToDownload();
                mDownloadManagerCallback.onError(null, error.getCode(), error.getMessage());
                close();
                return;
            }

            while ((count = input.read(data)) != -1) {
                // Checked before writing, so a chunk read after a cancel is neither counted nor
                // written.
                if (mStatus != TaskStatus.STATUS_PROGRESS) {
                    break;
                }
                mTotal += count;
                mDownloadManagerCallback.onProgress(count);
                output.write(data, 0, count);
            }
            // A canceled task reports onError with its path so the manager can drain it; otherwise
            // reaching end of stream counts as completion.
            if (mStatus == TaskStatus.STATUS_CANCELED) {
                mDownloadManagerCallback.onError(mPath, 0, null);
            } else {
                mStatus = TaskStatus.STATUS_COMPLETED;
                mDownloadManagerCallback.onComplete(mPath);
            }
        } catch (Exception e) {
            // Any exception, including one thrown by a callback above, ends as a pause carrying
            // mTotal, so the file can be resumed; a canceled status stays canceled.
            setStatusUnlessCanceled(TaskStatus.STATUS_FAILED);
            e.printStackTrace();
            reportError(e, socketFactory.getSocket());
            mDownloadManagerCallback.onPause(mPath, mTotal);
        }
        close();
    }

    /**
     * Recorded as run advances and put into error reports to show how far a failed download got.
     */
    enum DownloadStep {
        STEP_NONE(0), STEP_CONNECT(1), STEP_RESPONSE_CODE(2), STEP_READ(3), STEP_DISCONNECT(4);
        private final int step;

        DownloadStep(int step) {
            this.step = step;
        }

        public int getStep() {
            return step;
        }
    }

    enum TaskStatus {
        STATUS_INIT(100), STATUS_STARTED(101), STATUS_PROGRESS(102), STATUS_COMPLETED(103), STATUS_CANCELED(104), STATUS_FAILED(105);
        private int status;

        TaskStatus(int status) {
            this.status = status;
        }

        public int getStatus() {
            return status;
        }
    }
}
