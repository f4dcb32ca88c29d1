package app.clinical;

/**
 * Consumer of a component told before it is shown.
 */
public interface ComponentConsumer {
}
