package com.dorsalor.tech.rope;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
