/*
 * Builds a padded vertical row holding one caption-styled label centred in it. setText changes
 * only that label.
 */
package app.clinical;

/**
 * Date header between the messages of a conversation: one centred grey caption.
 */
public class MessageHeaderWidget extends CompoundWidgetBase {
    private TextView label = null;

    public MessageHeaderWidget(MobileScreen screen) {
        super(screen);
        prepareLayout();
    }

    @Override
    protected ActionableLayout buildLayout(MobileScreen screen) {
        BoxLayout2 row = screen.newFlexRow(Orientation.VERTICAL);
        row.setPadding(Spacing.SMALL);
        label = screen.newStyledBodyLabel(1);
        label.setStyle(TextStyle.CAPTION_SUMMARY);
        row.add(label, Alignment.CENTRED);
        return row;
    }

    /**
     * The label is null until buildLayout has assigned it, so setText called before the layout is
     * built throws.
     */
    public void setText(String text) {
        label.setText(text);
    }
}
