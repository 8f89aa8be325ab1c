package com.ralnotra.ua;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
