/*
 * Lays out a padded horizontal row with a title label above a grey value label and a small expand
 * icon, then fills it from an event item. buildLayout creates the labels and icon and stores them
 * in the fields, which stay null until it runs, so bindAlert only works after layout. Each
 * bindAlert call reads the active patient again, so the text follows whichever patient is active
 * at that moment.
 */
package app.clinical;

/**
 * Row of one entry inside an event's card: the entry's title and value for the active patient,
 * with an expand or collapse icon when it has detail lines.
 */
public class AlertHeaderWidget extends CompoundWidgetBase {
    private TextView titleLabel = null;
    private TextView valueLabel = null;
    private ImageView2 expandIcon = null;

    public AlertHeaderWidget(MobileScreen screen) {
        super(screen);
        prepareLayout();
    }

    @Override
    protected ActionableLayout buildLayout(MobileScreen screen) {
        BoxLayout2 row = screen.newFlexRow(Orientation.HORIZONTAL);
        row.setPadding(Spacing.SMALL);
        BoxLayout2 texts = screen.newFlexRow(Orientation.VERTICAL);
        titleLabel = screen.newStyledBodyLabel(2);
        valueLabel = screen.newStyledBodyLabel(0);
        valueLabel.setStyle(TextStyle.BODY_GREY);
        texts.add(titleLabel);
        texts.add(valueLabel);
        row.add(texts, Alignment.CENTRED, 1);
        expandIcon = screen.newIconButtonWithImage(IconSize.SMALL, "phoenix_expand");
        row.add(expandIcon, Alignment.CENTRED);
        return row;
    }

    public void bindAlert(EventItemRow item) {
        Patient patient = PatientCache.getActivePatient();
        SummaryProvider summary = item.getSummary();
        titleLabel.setText(summary.getTitleFor(patient));
        EventHeaderWidget.setTextOrHide(valueLabel, summary.getValueFor(patient));
        expandIcon.setVisible(item.isExpandable());
        // The contract image shows while the item is expanded and the expand image otherwise, but
        // visibility depends only on isExpandable, so an expanded item that is not expandable
        // keeps a hidden icon.
        expandIcon.setImage(item.isExpanded() ? "phoenix_contract" : "phoenix_expand");
    }
}
