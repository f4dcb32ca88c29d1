package app.clinical;

/**
 * Component of a screen view.
 */
public interface ViewComponent {
    void populate(Entity entity, Patient patient);

    void stop();
}
