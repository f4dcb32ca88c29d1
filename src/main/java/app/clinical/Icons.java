/*
 * Gathers string codes naming icons as shared constants, so callers that pick an icon for an
 * action pass the same code.
 */
package app.clinical;

/**
 * Codes for different icons.
 */
public interface Icons
{
    static final String UP_ICON = "misc_up";
    static final String DOWN_ICON = "misc_down";
    static final String CLEAR_ICON = "drawing_clear";
    static final String ADD_ICON = "plus_no_outline";
    static final String UNDO_ICON = "drawing_undo";
    static final String REDO_ICON = "drawing_redo";
    static final String CLEAR_PLAIN_ICON = "clear";
}
