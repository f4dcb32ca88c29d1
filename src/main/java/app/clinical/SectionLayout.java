package app.clinical;

/**
 * Section made by MobileScreen.newSectionLayout: a panel that lays its children out as a BoxLayout2.
 */
public interface SectionLayout extends Panel, BoxLayout2 {
    /** The panel's margins (Panel.setMargins), not BoxLayout2's outer margins. */
    @Override
    void setMargins(Spacing top, Spacing end, Spacing bottom, Spacing start);

    /** The box's background (BoxLayout2.setBackground), not the panel's colours. */
    @Override
    default void setBackgroundColour(Colours background) {
        BoxLayout2.super.setBackgroundColour(background);
    }
}
