package app.clinical;

/**
 * Layout that holds the header of a card.
 */
public interface LayoutBase extends Toggleable {
}
