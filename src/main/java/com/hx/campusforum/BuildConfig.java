package com.hx.campusforum;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
