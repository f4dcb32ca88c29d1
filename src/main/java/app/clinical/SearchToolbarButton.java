package app.clinical;

/**
 * A button of a screen's toolbar: icon, title, the command passed to the screen's handleAction
 * when it is pressed, and where it shows (see {@link ToolbarVisibility}).
 */
public final class SearchToolbarButton {
    private final String icon;
    private final String title;
    private final String command;
    private final ToolbarVisibility visibility;
    private final boolean prominent;

    private SearchToolbarButton(String icon, String title, String command, ToolbarVisibility visibility, boolean prominent) {
        this.icon = icon;
        this.title = title;
        this.command = command;
        this.visibility = visibility;
        this.prominent = prominent;
    }

    /** A button whose command is its title. */
    public static SearchToolbarButton create(String icon, String title, ToolbarVisibility visibility, boolean prominent) {
        return create(icon, title, title, visibility, prominent);
    }

    public static SearchToolbarButton create(String icon, String title, String command, ToolbarVisibility visibility, boolean prominent) {
        return new SearchToolbarButton(icon, title, command, visibility, prominent);
    }

    /** The icon name; empty or null for a text-only button. */
    public String getIcon() {
        return icon;
    }

    public String getTitle() {
        return title;
    }

    public String getCommand() {
        return command;
    }

    public ToolbarVisibility getVisibility() {
        return visibility;
    }

    /** Whether the button is shown with its title as well as its icon. */
    public boolean isProminent() {
        return prominent;
    }
}
