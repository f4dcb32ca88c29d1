package app.clinical;

/**
 * Component told when it is selected or reset.
 */
public interface SelectionAware {
    void reset();

    void setActive(boolean active);
}
