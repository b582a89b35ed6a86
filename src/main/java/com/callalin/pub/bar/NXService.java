package com.callalin.pub.bar;

/**
 * A patcher server service: its path is the first URL segment on the API host.
 */
enum NXService {
    PATCH("patch");

    private final String path;

    NXService(String path) {
        this.path = path;
    }

    String getPath() {
        return path;
    }
}
