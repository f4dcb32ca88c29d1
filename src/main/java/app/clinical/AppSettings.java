package app.clinical;

/**
 * Adds nothing to RethrowableException; only the type differs.
 */
public final class AppSettings extends RethrowableException {}
