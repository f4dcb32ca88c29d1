package app.clinical;

/**
 * Button of a screen, as the factory's buttons (ButtonWidget) are.
 */
public interface Button extends Toggleable {
}
