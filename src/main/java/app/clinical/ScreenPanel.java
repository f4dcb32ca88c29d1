package app.clinical;

/**
 * Record screen that the user fills in and leaves once it is valid.
 */
public abstract class ScreenPanel extends BaseScreen {
    public ScreenPanel() {
    }

    /** Whether the screen's entries may be used. */
    public abstract boolean isScreenValid();
}
