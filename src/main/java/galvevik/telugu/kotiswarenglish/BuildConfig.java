package galvevik.telugu.kotiswarenglish;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
