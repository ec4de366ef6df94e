package com.valnelin.whitechrismas;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
