package app.clinical;

/**
 * Adds nothing to RethrowableException but the type, and the static setting lookups below
 * (Session2's values).
 */
public final class AppSettings extends RethrowableException {
    public static boolean isFingerprintEnabled() {
        return Session2.isFingerprintEnabled();
    }

    public static boolean isSettingEnabled(String key) {
        return Session2.isSettingEnabled(key);
    }

    public static boolean isDevEnvironment() {
        return Session2.isDevEnvironment();
    }

    public static boolean isCoderModeEnabled() {
        return Session2.isCoderModeEnabled();
    }

    public static ValueHolder getTimeSource() {
        return Session2.getTimeSource();
    }
}
