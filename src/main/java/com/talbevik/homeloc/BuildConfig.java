package com.talbevik.homeloc;

public final class BuildConfig {
    public static final boolean DEBUG = true;
}
