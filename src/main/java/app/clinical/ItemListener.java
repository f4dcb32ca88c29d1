package app.clinical;

/**
 * Listener told when the items of a drawing are added, removed or replaced.
 */
public interface ItemListener {
    void onItemAdded(PointF point);

    void onItemRemoved(PointF point);

    /** The whole list of items was replaced. */
    void onItemsSet(DataList points);
}
