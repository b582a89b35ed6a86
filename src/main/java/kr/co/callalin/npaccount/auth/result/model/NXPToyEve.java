package kr.co.callalin.npaccount.auth.result.model;

/**
 * Where the Eve pages live, from enterToy.
 */
public class NXPToyEve {
    public String domain;
    public String gapi;
}
