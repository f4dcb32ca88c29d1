package app.clinical;

public final class CachedDecimalFormat {
}
