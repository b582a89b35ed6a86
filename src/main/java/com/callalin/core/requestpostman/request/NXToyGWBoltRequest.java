package com.callalin.core.requestpostman.request;

/**
 * A Bolt request through the gateway, sent without a user of its own and unencrypted (e.g. sign-up and
 * recovery calls that carry a ticket).
 */
public class NXToyGWBoltRequest extends NXToyBoltRequest {
}
