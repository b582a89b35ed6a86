package com.callalin.pub.bar;

/**
 * The patch APIs, all served from the CDN (see NXRequest.makeUrl).
 */
enum NXServiceAPIPatch implements NXServiceAPI {
    STATIC_VERSION_CEHCK("version.json"),
    GROUP("group.json"),
    SDK_CONFIG("sdk_config.json");

    private final String api;

    NXServiceAPIPatch(String api) {
        this.api = api;
    }

    @Override
    public String toString() {
        return api;
    }
}
