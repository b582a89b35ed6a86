package com.callalin.platform.inface.livestream

import com.callalin.platform.inface.log.NXPInfaceLog
import com.callalin.platform.inface.network.NXPOkHttpClient
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener

/**
 * WebSocket Listener 를 구현한 객체
 *
 */
internal object NXPWebSocketAndroid : WebSocketListener() {
    private val TAG = "NXPWebSocketAndroid"

    private var webSocket: WebSocket? = null

    /**
     * Stays -1 until initialize() runs. It is passed back unchanged on every native callback so
     * the native side can find its own object.
     */
    private var nativePtr : Long = -1

    private var isConnected: Boolean = false

    private var url: String = ""

    private var headers: HashMap<Any, Any> = HashMap()


    /**
     * 연결된 상태를 판별할 수 있도록 제공함.
     *
     * @return WebSocket이 연결된 상태 shows
     */
    fun isConnected() : Boolean {
        return isConnected
    }

    /**
     * WebSocketAndroid 구성에 필요한 설정정보 셋팅
     *
     */
    fun initialize(nativePtr:Long, url: String, headers: HashMap<Any, Any>) {
        this.nativePtr = nativePtr
        this.url = url
        this.headers = headers
    }

    /**
     * Send WebSocket Connect Request
     */
    fun connect() {
        NXPInfaceLog.dd("WebSocket try Connect")
        //connect using okhttp
        val client: OkHttpClient = NXPOkHttpClient().build()

        val request: Request = Request.Builder().url(url).build()

        // newWebSocket() returns at once. The socket is stored only in onOpen, so until then
        // send() and disconnect() return false.
        client.newWebSocket(request, this)

        // shutdown() refuses new tasks but lets the already queued handshake finish. Each
        // connect() builds its own client, so this releases that client's threads.
        client.dispatcher.executorService.shutdown()
    }

    /**
     * Send WebSocket Disconnect Request
     *
     * @return : true is disconnect, false is close or exception
     */
    fun disconnect(): Boolean {
        try {
            NXPInfaceLog.dd("WebSocket try disconnect")
            // close() returns false if the socket is already closing or closed. With no socket the
            // result is null, which also ends in false.
            val rst = webSocket?.close(NORMAL_CLOSURE_STATUS, "")
            if (rst is Boolean) {
                return rst
            }
        } catch (e: Exception) {
            NXPInfaceLog.dd("WebSocket try Connect exception $e")
        }
        return false
    }

    /**
     * Send a text message
     *
     * @param text message to send
     * @return is it sent success? true is sent, false is not sent
     */
    fun send(text: String): Boolean {
        return webSocket?.send(text) ?: false
    }

    /**
     * Called when web socket is opened.
     *
     * @param webSocket : connected WebSocket
     * @param response : connected Response
     */
    override fun onOpen(webSocket: WebSocket, response: Response) {
        super.onOpen(webSocket, response)
        NXPInfaceLog.dd("onOpen $response")
        // Runs before the socket is stored, so isConnected() and send() still report not connected
        // while this native callback executes.
        ConnectComplete(nativePtr)
        this.webSocket = webSocket
        isConnected = true
    }

    /**
     * Called when receive webSocketText.
     *
     * @param webSocket : connected WebSocket
     * @param text : received text
     */
    override fun onMessage(webSocket: WebSocket, text: String) {
        super.onMessage(webSocket, text)
        when {
            // Exact, case-sensitive matches only. "Ping" or " ping" goes to MessageReceived.
            text == "ping" -> {
                PingReceived(nativePtr)
            }
            text == "pong" -> {
                PongReceived(nativePtr)
            }
            else -> {
                MessageReceived(nativePtr, text)
            }
        }
    }

    /**
     * Called when closing WebSocket to server.
     *
     * @param webSocket : connected WebSocket
     * @param code : close code
     * @param reason : close reason
     */
    override fun onClosing(webSocket: WebSocket, code: Int, reason: String) {
        super.onClosing(webSocket, code, reason)
        NXPInfaceLog.dd("onClosing $code $reason")
        // Replying with the peer's code (a normal closure when it sent none, 1005) completes the
        // close handshake, after which onClosed runs.
        webSocket.close(if (code == 1005) NORMAL_CLOSURE_STATUS else code, reason)
    }

    /**
     * Called when WebSocket is closed complete.
     *
     * @param webSocket : connected WebSocket
     * @param code : close code
     * @param reason : close reason
     */
    override fun onClosed(webSocket: WebSocket, code: Int, reason: String) {
        super.onClosed(webSocket, code, reason)
        NXPInfaceLog.dd("onClosed : $reason($code)")

        CloseComplete(nativePtr, code)
        this.webSocket = null
        isConnected = false
    }

    /**
     * Called when WebSocket is failed to connect.
     *
     * @param webSocket : connected WebSocket
     * @param t : Exception catched when failed
     * @param response : connected Response
     */
    override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) {
        super.onFailure(webSocket, t, response)
        NXPInfaceLog.dd("onFailure Exception $t")
        NXPInfaceLog.dd("Response is ${response?.toString() ?: "null"}")
        // -1 means the failure came with no HTTP response, for example a network error before the
        // upgrade.
        val code = response?.code ?: -1
        ConnectFailed(nativePtr, code)
        this.webSocket = null
        isConnected = false
    }

    // native method export
    external fun ConnectComplete(nativePtr:Long)
    external fun ConnectFailed(nativePtr:Long, errorCode : Int)
    external fun CloseComplete(nativePtr:Long, errorCode : Int)
    external fun MessageReceived(nativePtr:Long, msg:String)
    external fun PingReceived(nativePtr:Long)
    external fun PongReceived(nativePtr:Long)


    /**
     * 1000 is the normal closure code defined by the WebSocket protocol.
     */
    private const val NORMAL_CLOSURE_STATUS = 1000

}
