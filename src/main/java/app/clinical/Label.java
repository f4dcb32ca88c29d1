package app.clinical;

/**
 * Text label of a screen, as the factory's labels (TextView) are.
 */
public interface Label extends Toggleable {
}
