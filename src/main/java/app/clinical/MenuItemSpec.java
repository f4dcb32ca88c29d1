package app.clinical;

/**
 * An entry of the patient record menu: its id and the title shown on its button.
 */
public interface MenuItemSpec {
    int getMenuId();

    String getTitle();
}
