package jp.evviria.brainageplay;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
