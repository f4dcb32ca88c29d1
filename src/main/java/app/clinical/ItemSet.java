package app.clinical;

/**
 * An enabled flag plus a list of BodyPoint items. The list starts empty, and setItems replaces it.
 */
public final class ItemSet {

    private boolean enabled = false;
    private DataList items = new DataList();

    public ItemSet(boolean enabled) {
        this.enabled = enabled;
    }

    public void addItem(BodyPoint item) {
        items.add(item);
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public DataList getItems() {
        return items;
    }

    public void setItems(DataList items) {
        this.items = items;
    }
}
