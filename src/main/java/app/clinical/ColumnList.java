package app.clinical;

/**
 * The names of the columns that make a table's key, in order.
 */
public class ColumnList extends StringListHolder {
}
