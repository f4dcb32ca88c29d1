package app.clinical;

/**
 * Scrolling list of rows made from a layout (BaseScreen2.newList).
 */
public interface ListWidget extends Toggleable {
}
