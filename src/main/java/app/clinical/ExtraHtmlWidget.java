package app.clinical;

/**
 * Detail line of an expanded entry in a record page: its columns side by side.
 */
public class ExtraHtmlWidget extends CompoundWidgetBase {
    private TextView textLabel = null;

    public ExtraHtmlWidget(MobileScreen screen) {
        super(screen);
        prepareLayout();
    }

    @Override
    protected ActionableLayout buildLayout(MobileScreen screen) {
        BoxLayout2 row = screen.newFlexRow(Orientation.HORIZONTAL);
        row.setPaddingStart(Spacing.LARGE);
        textLabel = screen.newStyledBodyLabel(0);
        row.add(textLabel, Alignment.CENTRED, 1);
        return row;
    }

    /** Shows the columns of the line, separated by spaces; a single value is shown as it is. */
    public void bindColumns(DataList columns) {
        StringBuilder text = new StringBuilder();
        for (int i = 0; columns != null && i < columns.size(); i++) {
            Object column = columns.get(i);
            if (column == null) {
                continue;
            }
            if (text.length() > 0) {
                text.append("  ");
            }
            text.append(column);
        }
        textLabel.setText(text.toString());
    }
}
