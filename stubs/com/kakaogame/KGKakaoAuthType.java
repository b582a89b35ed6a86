// Stand-in for the Kakao Game SDK (com.kakaogame), which no registry serves: written from its callers in
// NXPKakao; only the members they call. Nobody is signed in to Kakao unless a test's own call sets a
// player (KGStandIn.signIn); friends and answers live in memory in KGStandIn.
package com.kakaogame;

/** Which Kakao login the login call offers. */
public enum KGKakaoAuthType {
    KakaoAllType
}
