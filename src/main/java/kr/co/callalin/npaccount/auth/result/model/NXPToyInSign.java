package kr.co.callalin.npaccount.auth.result.model;

/**
 * InSign switches from enterToy: 1 turns simple sign-up on.
 */
public class NXPToyInSign {
    public int useKrpcSimpleSignup;
    public int useArenaSimpleSignup;
}
