package kr.co.callalin.npaccount.auth.result;

import com.callalin.core.requestpostman.result.NXToyResult;

/**
 * An e-mail user's account: its address and, under extend, its id.
 */
public class NXToyEmailUserInfoResult extends NXToyResult {
    public static class Extend {
        public String id;
    }

    public String email;
    public Extend extend = new Extend();
}
