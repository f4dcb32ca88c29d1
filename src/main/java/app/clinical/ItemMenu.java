package app.clinical;

/**
 * Menu of the actions on one list item, shown on a long press.
 */
public class ItemMenu extends ActionMenu {
    public ItemMenu() {
    }
}
