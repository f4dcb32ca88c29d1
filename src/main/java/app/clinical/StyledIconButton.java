package app.clinical;

/**
 * Tinted icon that acts as a button, as newStyledIconButton makes.
 */
public interface StyledIconButton extends Toggleable {
}
