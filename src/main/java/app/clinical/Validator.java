package app.clinical;

/**
 * Widget that checks its own value before a screen is saved.
 */
public interface Validator extends Widget2 {
    /** Checks the value, shows any error on the widget and returns whether it is valid. */
    boolean check();
}
