package app.clinical;

/**
 * Root component of a page layout.
 */
public interface CoreUIComponent extends Toggleable {
}
