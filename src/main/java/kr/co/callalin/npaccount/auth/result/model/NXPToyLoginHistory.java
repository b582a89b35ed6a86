package kr.co.callalin.npaccount.auth.result.model;

import com.callalin.core.requestpostman.result.NXClassInfo;

/**
 * One recent login of the user: when, from where, and the account's e-mail (shown on request).
 */
public class NXPToyLoginHistory extends NXClassInfo {
    public String loginDate;
    public String country;
    public String email;
}
