package com.king.pepperpanicsaga;

public final class BuildConfig {

    public final static boolean DEBUG = false;

}
