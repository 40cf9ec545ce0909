package com.game.mengchong20150402;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
