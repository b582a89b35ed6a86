// Stand-in for Google Play Games Services v2 (com.google.android.gms:play-services-games-v2), which no registry
// here serves: sign-in. Answers "not authenticated" unless a test signed a player in.
package com.google.android.gms.games;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class GamesSignInClient {
    public Task<AuthenticationResult> isAuthenticated() {
        return Tasks.forResult(new AuthenticationResult(PlayGames.signedIn != null));
    }

    public Task<AuthenticationResult> signIn() {
        PlayGames.signInCalled = true;
        return Tasks.forResult(new AuthenticationResult(PlayGames.signedIn != null));
    }
}
