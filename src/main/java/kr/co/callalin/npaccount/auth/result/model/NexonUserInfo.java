package kr.co.callalin.npaccount.auth.result.model;

/**
 * The Nexon member a sign-in is linked to: its Nexon SN, authentication level and nickname.
 */
public class NexonUserInfo {
    public long NexonSN;
    public int MainAuthLevel;
    public String NickName;
}
