package app.clinical;

import java.util.Collection;

/**
 * An enabled flag plus a set of items (BodyPoints, ids); it starts empty, and setItems replaces it.
 */
public final class ItemSet extends ObjectSet<Object> {

    private boolean enabled = false;

    public ItemSet() {
    }

    public ItemSet(Collection<?> items) {
        super(items);
    }

    public ItemSet(boolean enabled) {
        this.enabled = enabled;
    }

    public void addItem(BodyPoint item) {
        add(item);
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public DataList getItems() {
        return toList();
    }

    public void setItems(DataList items) {
        clear();
        addAll(items);
    }

    /** The set of the values transformer makes from items. */
    public static ItemSet collectBy(Collection items, Transformer transformer) {
        return fill(new ItemSet(), items, transformer);
    }
}
