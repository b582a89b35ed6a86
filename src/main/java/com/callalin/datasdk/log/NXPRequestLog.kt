package com.callalin.datasdk.log

/**
 * Carries a request to the handler thread (a key/value pair or request data); it is never stored.
 */
class NXPRequestLog : NXPLog() {
    var key: String? = null
    var value: Any? = null
    var requestData: Map<String, Any>? = null
}
