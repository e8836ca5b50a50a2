package com.miterex.sdk.internal;

/**
 * The server each environment talks to, chosen with MiteRexSDKConfig.setEnv. All three point at
 * the stand-in server on this machine.
 */
public enum ProductFlavors {
    PRODUCTION("http://127.0.0.1:8780/production"),
    STAGING("http://127.0.0.1:8780/staging"),
    DEVELOPMENT("http://127.0.0.1:8780/development");

    private final String url;

    ProductFlavors(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
