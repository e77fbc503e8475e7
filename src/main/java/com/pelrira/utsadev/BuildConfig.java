package com.pelrira.utsadev;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
