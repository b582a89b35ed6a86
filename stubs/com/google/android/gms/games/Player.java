// Stand-in for Google Play Games Services v2 (com.google.android.gms:play-services-games-v2), which no registry
// here serves: the signed-in player.
package com.google.android.gms.games;

import android.net.Uri;

public class Player {
    private final String playerId;
    private final String displayName;

    public Player(String playerId, String displayName) {
        this.playerId = playerId;
        this.displayName = displayName;
    }

    public String getPlayerId() {
        return playerId;
    }

    public String getDisplayName() {
        return displayName;
    }

    public Uri getIconImageUri() {
        return null;
    }

    public Uri getHiResImageUri() {
        return null;
    }
}
