package com.callalin.platform.games;

import androidx.annotation.Nullable;

/**
 * The identifiers of the player's place in the game, sent with the SDK's requests and logs.
 */
public interface GameIdentifiers {
    @Nullable
    String getChannelID();

    @Nullable
    String getCharacterID();

    @Nullable
    String getNXCMDServerID();

    @Nullable
    String getWorldID();
}
