package app.clinical;

/**
 * Marker for classes that share the analytics constants.
 */
public interface AnalyticsConstants {
}
