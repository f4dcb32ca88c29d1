package app.clinical;

/**
 * Object that supplies an event.
 */
public interface EventSource {
}
