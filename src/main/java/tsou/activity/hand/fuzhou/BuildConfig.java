package tsou.activity.hand.fuzhou;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
