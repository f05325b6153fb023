package com.solnonor.yueshi;

public final class BuildConfig {
    public static final boolean DEBUG = true;
}
