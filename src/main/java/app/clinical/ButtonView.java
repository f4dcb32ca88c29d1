package app.clinical;

/**
 * Button made by the screen factories.
 */
public interface ButtonView extends Toggleable {
}
