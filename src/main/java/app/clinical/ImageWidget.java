package app.clinical;

/**
 * Widget showing an image.
 */
public interface ImageWidget extends Toggleable {
}
