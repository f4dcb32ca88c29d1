package app.clinical;

/**
 * Platform that makes the widgets of a BaseScreen2 and shows the screen.
 */
public interface PlatformImpl {
}
