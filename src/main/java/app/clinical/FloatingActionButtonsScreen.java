/*
 * A test screen for the floating action button. It starts with an icon-only button, and each
 * labelled button switches it between shown, hidden, text, icon and text-with-icon forms,
 * including long and one-letter texts.
 */
package app.clinical;

public class FloatingActionButtonsScreen extends MobileScreen {

    public FloatingActionButtonsScreen() {
        this.setTitleTx2("Floating Action Buttons", new Object[0]);
    }

    @Override
    public Toggleable createLayout() {
        // Set before the layout is built, so the screen opens with an icon-only button; this is
        // the same form the "Icon only" button restores.
        this.setFloatingActionButtonNoText("Floating Action Button", "fab_plus_no_padding");
        BoxLayout2 layout = this.newFlexRow(Orientation.VERTICAL);
        layout.add(this.newButtonWithLabel(ButtonEmphasis.HIGH_EMPHASIS, "Show"));
        layout.add(this.newButtonWithLabel(ButtonEmphasis.HIGH_EMPHASIS, "Hide"));
        layout.add(this.newButtonWithLabel(ButtonEmphasis.HIGH_EMPHASIS, "Text only"));
        layout.add(this.newButtonWithLabel(ButtonEmphasis.HIGH_EMPHASIS, "Icon only"));
        layout.add(this.newButtonWithLabel(ButtonEmphasis.HIGH_EMPHASIS, "Text and icon"));
        layout.add(this.newButtonWithLabel(ButtonEmphasis.HIGH_EMPHASIS, "Long text"));
        layout.add(this.newButtonWithLabel(ButtonEmphasis.HIGH_EMPHASIS, "Long text and icon"));
        layout.add(this.newButtonWithLabel(ButtonEmphasis.HIGH_EMPHASIS, "Short text"));
        layout.add(this.newButtonWithLabel(ButtonEmphasis.HIGH_EMPHASIS, "Short text and icon"));
        // These low-emphasis buttons have no branch of their own. They make the list longer and
        // fall through to the snackbar.
        layout.add(this.newButtonWithLabel(ButtonEmphasis.LOW_EMPHASIS, "More"));
        layout.add(this.newButtonWithLabel(ButtonEmphasis.LOW_EMPHASIS, "Buttons"));
        layout.add(this.newButtonWithLabel(ButtonEmphasis.LOW_EMPHASIS, "To"));
        layout.add(this.newButtonWithLabel(ButtonEmphasis.LOW_EMPHASIS, "Test"));
        layout.add(this.newButtonWithLabel(ButtonEmphasis.LOW_EMPHASIS, "Adding"));
        layout.add(this.newButtonWithLabel(ButtonEmphasis.LOW_EMPHASIS, "Padding"));
        return layout;
    }

    @Override
    public boolean handleCustomButton(String action) {
        if (action.equals("Show")) {
            this.showFloatingActionButton(true);
        } else if (action.equals("Hide")) {
            this.showFloatingActionButton(false);
        } else if (action.equals("Text only")) {
            this.setFloatingActionButtonTx("Floating Action Button");
        } else if (action.equals("Icon only")) {
            this.setFloatingActionButtonNoText("Floating Action Button", "fab_plus_no_padding");
        } else if (action.equals("Text and icon")) {
            this.setFloatingActionButtonLabel("Floating Action Button", "fab_plus_no_padding");
        } else if (action.equals("Long text")) {
            // Tests whether a label that may not fit gets truncated.
            this.setFloatingActionButtonTx("Floating Action Button will this get truncated?");
        } else if (action.equals("Short text")) {
            // Uses a one-letter text with a null icon; the icon variant below passes the plus icon
            // instead.
            this.setFloatingActionButton("A", null, "A");
        } else if (action.equals("Long text and icon")) {
            this.setFloatingActionButtonLabel("Floating Action Button will this get truncated?", "fab_plus_no_padding");
        } else if (action.equals("Short text and icon")) {
            this.setFloatingActionButton("A", "fab_plus_no_padding", "A");
        } else {
            // Any other action, such as "More", shows "Button pressed: More" through the
            // translated template.
            Messages.showSnackbar(TranslationCalls.translateWithArg("Button pressed: {0}", (Object)action));
        }

        return true;
    }

    public static void open() {
        ScreenNavigator.open(new FloatingActionButtonsScreen());
    }

    /** Same as open. */
    public static void isReady() {
        open();
    }
}
