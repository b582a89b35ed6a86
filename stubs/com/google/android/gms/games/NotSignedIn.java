// Stand-in for Google Play Games Services v2 (com.google.android.gms:play-services-games-v2), which no registry
// here serves: the failure every player call ends in while nobody is signed in.
package com.google.android.gms.games;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

final class NotSignedIn {
    private NotSignedIn() {}

    static <T> Task<T> task() {
        return Tasks.forException(new IllegalStateException("Play Games: no player is signed in."));
    }
}
