package app.clinical;

/**
 * Root layout of a page, as a page's createLayout returns it; a BoxLayout2 is one.
 */
public interface CoreUIComponent extends Toggleable {
}
