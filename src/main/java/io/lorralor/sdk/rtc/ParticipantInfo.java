/*
 * Adds a user role string and a numeric session id to MTKPerson.
 */
package io.lorralor.sdk.rtc;

public class ParticipantInfo extends MTKPerson {
    protected String userRole;
    protected long sessionId;
}
