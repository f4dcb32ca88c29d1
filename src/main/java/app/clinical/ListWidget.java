package app.clinical;

/**
 * Scrolling list of rows made from a layout (MobileScreen.newList).
 */
public interface ListWidget extends Toggleable {
    /** The adapter that makes and binds the rows. */
    ItemList getLayout();

    /** Rebuilds every row from the adapter. */
    void onItemsChanged();

    void onItemRangeChanged(int start, int count);

    void onItemRangeInserted(int start, int count);

    void onItemRangeRemoved(int start, int count);

    boolean hasUniformInterItemPadding();

    void setSelectable(boolean selectable);

    void setSelectedIndex(int index);

    void setSelectorEnabled(boolean enabled);

    void setSelectorText(String text);

    void setStackFromEnd(boolean fromEnd);

    void scrollToEnd();

    void setScrollable(boolean scrollable);

    void setInfiniteScroll(boolean infinite);

    /** Text shown while the list has no items. */
    void setGhostText(String text);

    /** Shows or hides the pull-to-refresh indicator. */
    void setRefreshing(boolean refreshing);

    /** The view shown for the row at position; null while that row is not laid out. */
    RowView getRowView(int position);

    /** The background colour of the row at position; null when the row has none. */
    Colours getRowBackground(int position);

    /** Whether pulling the list down reloads it. */
    void setRefreshEnabled(boolean enabled);
}
