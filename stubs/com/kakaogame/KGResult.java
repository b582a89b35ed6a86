// Stand-in for the Kakao Game SDK (com.kakaogame), which no registry serves: written from its callers in
// NXPKakao; only the members they call. Nobody is signed in to Kakao unless a test's own call sets a
// player (KGStandIn.signIn); friends and answers live in memory in KGStandIn.
package com.kakaogame;

/** The outcome of one SDK call: a code (200 = success), a description, a message and the content. */
public class KGResult<T> {
    public static final int SUCCESS = 200;

    private final int code;
    private final String description;
    private final T content;

    KGResult(int code, String description, T content) {
        this.code = code;
        this.description = description;
        this.content = content;
    }

    static <T> KGResult<T> success(T content) {
        return new KGResult<>(SUCCESS, "", content);
    }

    static <T> KGResult<T> error(int code, String description) {
        return new KGResult<>(code, description, null);
    }

    public boolean isSuccess() {
        return code == SUCCESS;
    }

    public int getCode() {
        return code;
    }

    public String getDescription() {
        return description;
    }

    public String getMessage() {
        return description;
    }

    public T getContent() {
        return content;
    }
}
