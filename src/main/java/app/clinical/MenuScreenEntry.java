package app.clinical;

/**
 * What a patient record menu id opens: the screen class, and the icon file of its button.
 */
public class MenuScreenEntry {
    private final int menuId;
    private final String iconFileName;
    private final Class<?> screenClass;

    public MenuScreenEntry(int menuId, String iconFileName, Class<?> screenClass) {
        this.menuId = menuId;
        this.iconFileName = iconFileName;
        this.screenClass = screenClass;
    }

    public int getMenuId() {
        return menuId;
    }

    public String getIconFileName() {
        return iconFileName;
    }

    public Class<?> getScreenClass() {
        return screenClass;
    }
}
