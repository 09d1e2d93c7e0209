package com.peldetra.ui.activity;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
