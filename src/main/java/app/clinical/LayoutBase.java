package app.clinical;

/**
 * Layout that a card's header is built in; a BoxLayout2 is one.
 */
public interface LayoutBase extends Toggleable {
}
