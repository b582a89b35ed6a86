package io.lorralor.sdk.rtc;

/**
 * Values of the "janus" field of a request or reply.
 */
public enum MTKTransactionType {
    message,
    ack,
    create,
    attach,
    success
}
