// Stand-in for the Kakao Game SDK (com.kakaogame), which no registry serves: written from its callers in
// NXPKakao; only the members they call. Nobody is signed in to Kakao unless a test's own call sets a
// player (KGStandIn.signIn); friends and answers live in memory in KGStandIn.
package com.kakaogame;

/** Receives the result of an SDK call. */
public interface KGResultCallback<T> {
    void onResult(KGResult<T> result);
}
