package app.clinical;

/**
 * When a toolbar button shows on the toolbar itself rather than in its overflow menu.
 */
public enum ToolbarVisibility {
    /** Always on the toolbar. */
    ALWAYS,
    /** On the toolbar when there is room, else in the overflow menu. */
    IF_ROOM,
    /** Only in the overflow menu. */
    OVERFLOW_ONLY
}
