package com.telrorix.hawkheromini;

public final class BuildConfig {
    public static final boolean DEBUG = false;
}
