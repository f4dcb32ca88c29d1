package app.clinical;

/**
 * Component told when it is selected or reset.
 */
public interface SelectionAware {
}
