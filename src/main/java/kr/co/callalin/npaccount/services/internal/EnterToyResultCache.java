package kr.co.callalin.npaccount.services.internal;

/**
 * A stored enterToy answer (maintenance or busy) and the time until which it is replayed.
 */
public class EnterToyResultCache {
    private long nextSendingTime;
    private String enterToyResultJsonString;

    public EnterToyResultCache(long nextSendingTime, String enterToyResultJsonString) {
        this.nextSendingTime = nextSendingTime;
        this.enterToyResultJsonString = enterToyResultJsonString;
    }

    public long getNextSendingTime() {
        return nextSendingTime;
    }

    public String getEnterToyResultJsonString() {
        return enterToyResultJsonString;
    }
}
