package app.clinical;

/**
 * Makes the platform's ScreenView for a piece of text (MiscUtils holds the installed one).
 */
public interface ScreenProvider {

    ScreenView createScreen(String text);
}
