/*
 * Builds an event card's header as a vertical column of three labels (title, subtitle, who
 * recorded it), then fills them from an event row, hiding the subtitle or recorded label when its
 * text is blank.
 */
package app.clinical;

/**
 * Top of an event's card in a record page: the event's title, its subtitle, and who recorded it.
 */
public class EventHeaderWidget extends CompoundWidgetBase {
    /**
     * The three labels are null until buildLayout sets them, so bindEvent must come after the
     * layout is built.
     */
    private TextView titleLabel = null;
    private TextView subtitleLabel = null;
    private TextView recordedLabel = null;

    public EventHeaderWidget(MobileScreen screen) {
        super(screen);
        prepareLayout();
    }

    @Override
    protected ActionableLayout buildLayout(MobileScreen screen) {
        BoxLayout2 column = screen.newFlexRow(Orientation.VERTICAL);
        column.setPadding(Spacing.SMALL);
        titleLabel = screen.newStyledBodyLabel(2);
        titleLabel.setStyle(TextStyle.TITLE);
        subtitleLabel = screen.newStyledBodyLabel(2);
        recordedLabel = screen.newStyledBodyLabel(2);
        recordedLabel.setStyle(TextStyle.CAPTION_SUMMARY);
        column.add(titleLabel);
        column.add(subtitleLabel);
        column.add(recordedLabel);
        return column;
    }

    public void bindEvent(EventSummaryRow event) {
        // The title label stays shown even when the title is empty.
        titleLabel.setText(event.getTitle());
        setTextOrHide(subtitleLabel, event.getSubtitle());
        setTextOrHide(recordedLabel, event.getRecordedText());
    }

    static void setTextOrHide(TextView label, String text) {
        // Null becomes an empty string, so the label always gets text; it stays visible only when
        // the text is not blank.
        label.setText(text == null ? "" : text);
        label.setVisible(!StringUtils.isBlank(text));
    }
}
