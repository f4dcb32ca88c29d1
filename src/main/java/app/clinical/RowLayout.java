package app.clinical;

/**
 * Layout of table rows.
 */
public interface RowLayout extends Widget {
}
