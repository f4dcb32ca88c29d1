package app.clinical;

/**
 * Icon shown as a button.
 */
public interface DisplayIcon extends Toggleable {
}
