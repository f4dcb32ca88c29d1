package app.clinical;

/**
 * View of one row of a list.
 */
public interface RowView extends Widget2 {
}
