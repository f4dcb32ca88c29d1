package app.clinical;

import java.awt.Component;

/**
 * Consumer of the components sent to it.
 */
public interface ComponentConsumer {
    /** Takes the component that sent or was added. */
    void accept(Component component);
}
