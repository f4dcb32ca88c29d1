/*
 * Callbacks for points added to, set in, or removed from a list.
 */
package app.clinical;

public interface ItemListener2 {
    void onItemAdded(PointF item);

    void onItemsSet(DataList list);

    void onItemRemoved(PointF item);
}
