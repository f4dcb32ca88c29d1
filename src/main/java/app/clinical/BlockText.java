/*
 * Shows one body-text label, inside a section layout when framed and a vertical flex row
 * otherwise; setText needs the label that buildLayout creates.
 */
package app.clinical;

/**
 * Block of body text of any length, in a framed section or on its own.
 */
public class BlockText extends CompoundWidgetBase {
    private final boolean framed;
    private TextView textLabel = null;

    public BlockText(MobileScreen screen, boolean framed) {
        super(screen);
        // framed is set before prepareLayout, because building the layout reads it to choose the
        // container.
        this.framed = framed;
        prepareLayout();
    }

    @Override
    protected ActionableLayout buildLayout(MobileScreen screen) {
        BoxLayout2 container;
        if (framed) {
            container = screen.newSectionLayout(Orientation.VERTICAL);
        } else {
            container = screen.newFlexRow(Orientation.VERTICAL);
        }
        textLabel = screen.newStyledBodyLabel(0);
        container.add(textLabel);
        return container;
    }

    public void setText(String text) {
        textLabel.setText(text);
    }
}
