package app.clinical;

/**
 * Marks an item shown as a row of its own in a list.
 */
public interface RowMarker {
}
