package app.clinical;

/**
 * Older name of the toolbar button factory; creates {@link SearchToolbarButton}s.
 */
public final class ToolbarButton {
    private ToolbarButton() {
    }

    public static SearchToolbarButton create(String icon, String title, ToolbarVisibility visibility, boolean prominent) {
        return SearchToolbarButton.create(icon, title, visibility, prominent);
    }
}
