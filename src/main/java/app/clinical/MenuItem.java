package app.clinical;

/**
 * Entry of the default patient record menu: id, translated name, and the button label (which may
 * hold a &lt;BR&gt; break).
 */
public class MenuItem implements MenuItemSpec {
    private final int id;
    private final String name;
    private final String label;

    public MenuItem(int id, String name, String label) {
        this.id = id;
        this.name = name;
        this.label = label;
    }

    public int getId() {
        return id;
    }

    @Override
    public int getMenuId() {
        return id;
    }

    public String getName() {
        return name;
    }

    /** The button label. */
    @Override
    public String getTitle() {
        return label;
    }
}
