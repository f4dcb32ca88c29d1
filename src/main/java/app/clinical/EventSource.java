package app.clinical;

/**
 * Object that supplies an event.
 */
public interface EventSource {
    /** The event (consultation) this item was recorded in. */
    Event getEvent();
}
