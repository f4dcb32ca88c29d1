package app.clinical;

/**
 * Widget that is initialised when its screen is shown and uninitialised when it is hidden.
 */
public interface Toggleable extends Widget2 {
    void initialise();

    void uninitialise();
}
