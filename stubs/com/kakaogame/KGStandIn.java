// Stand-in for the Kakao Game SDK (com.kakaogame), which no registry serves: written from its callers in
// NXPKakao; only the members they call. Nobody is signed in to Kakao unless a test's own call sets a
// player (KGStandIn.signIn); friends and answers live in memory in KGStandIn.
package com.kakaogame;

import java.util.ArrayList;
import java.util.List;

/**
 * The stand-in's device state, set only by a test's own calls: the Kakao player signed in on this device
 * (none at first), its friends, and what the user answers in the guild chat agreement view (declines at
 * first). The stand-in shows no Kakao screens.
 */
public final class KGStandIn {
    static final int NOT_LOGGED_IN = 4010;
    static final int NOT_INSTALLED = 9002;
    static final int USER_CANCELED = 9001;

    static KGLocalPlayer player;
    static String accessToken;
    static final List<KGPlayer> friends = new ArrayList<>();
    static boolean guildChatAgreed;

    private KGStandIn() {
    }

    /** A Kakao user signs in on this device (as in the Kakao login screen). */
    public static synchronized void signIn(KGLocalPlayer localPlayer, String token) {
        player = localPlayer;
        accessToken = token;
    }

    public static synchronized void addFriend(KGPlayer friend) {
        friends.add(friend);
    }

    public static synchronized void answerGuildChatAgreement(boolean agreed) {
        guildChatAgreed = agreed;
    }

    /** Back to a device where nobody is signed in. */
    public static synchronized void reset() {
        player = null;
        accessToken = null;
        friends.clear();
        guildChatAgreed = false;
    }

    static synchronized void signOut() {
        player = null;
        accessToken = null;
    }
}
