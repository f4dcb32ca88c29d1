package app.clinical;

import javax.swing.JComponent;

/**
 * Component of a screen view.
 */
public interface ViewComponent {
    void populate(Entity entity, Patient patient);

    void stop();

    /** The component to place on the screen. */
    JComponent getContent();
}
