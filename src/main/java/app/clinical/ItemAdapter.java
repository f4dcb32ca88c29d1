package app.clinical;

/**
 * List adapter typed by item first and view second (ItemList is the other way round), with
 * dismissable rows: a swiped row of a dismissable adapter goes through confirmDismiss.
 */
public abstract class ItemAdapter<K, V extends Widget2> extends ItemList<V, K> {

    public ItemAdapter(MobileScreen screen) {
        super(screen);
    }

    public ItemAdapter(MobileScreen screen, DataList items) {
        super(screen, items);
    }

    /** The title shown for an item; this version falls through to getItemAction. */
    public String getItemTitle(K item) {
        return getItemAction(item);
    }

    @Override
    public String getItemLabel(K item) {
        return getItemTitle(item);
    }

    /** Whether a row may be swiped away. */
    public boolean isDismissable() {
        return false;
    }

    @Override
    public boolean getSwipeable() {
        return isDismissable();
    }

    @Override
    public void onSwiped(Object item, int position) {
        if (isDismissable()) {
            confirmDismiss(item, position);
        } else {
            super.onSwiped(item, position);
        }
    }

    /** Asked before a swiped row goes; this version removes it at once. */
    public void confirmDismiss(Object item, int position) {
        removeAt(position);
    }

    /** Removes the row of this item, if it is still in the list. */
    public void removeNotification(Widget2 view, Object item) {
        int index = getItems().indexOf(item);
        if (index >= 0) {
            removeAt(index);
        }
    }

    public Object removeItemAt(int index) {
        return removeAt(index);
    }

    public Object removeRow(int index) {
        return removeAt(index);
    }
}
