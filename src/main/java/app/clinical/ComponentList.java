package app.clinical;

import java.awt.Component;

/**
 * The children of a container, as Container.getComponents gives them, to look a component up.
 */
public class ComponentList {
    private final Component[] components;

    public ComponentList(Component[] components) {
        this.components = components == null ? new Component[0] : components;
    }

    /** True when the very component (not an equal one) is in the list. */
    public boolean contains(Component component) {
        for (Component c : components) {
            if (c == component) {
                return true;
            }
        }
        return false;
    }
}
