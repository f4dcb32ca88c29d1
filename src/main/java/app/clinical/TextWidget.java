package app.clinical;

/**
 * Widget showing rich text.
 */
public interface TextWidget extends Toggleable {
}
