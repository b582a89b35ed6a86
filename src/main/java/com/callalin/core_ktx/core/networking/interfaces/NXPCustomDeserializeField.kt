package com.callalin.core_ktx.core.networking.interfaces

/**
 * The names under which a server family puts its error code, text and detail; they are renamed to
 * errorCode/errorText/errorDetail before an error body is read.
 */
interface NXPCustomDeserializeField {
    val alternateErrorCodeName: String
        get() = "errorCode"
    val alternateErrorTextName: String
        get() = "errorText"
    val alternateErrorDetailName: String
        get() = "errorDetail"
}
