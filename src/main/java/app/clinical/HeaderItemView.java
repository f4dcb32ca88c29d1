/*
 * Row widget that shows the text of one SectionHeader as a grey body label. The label sits in a
 * horizontal row, centred inside a padded vertical container. RecordListAdapter builds it for
 * header rows, such as an empty section's description.
 */
package app.clinical;

class HeaderItemView extends CompoundWidgetBase {

    private TextView bodyText = null;

    public HeaderItemView(MobileScreen parent) {
        super(parent);
        prepareLayout();
    }

    @Override
    protected ActionableLayout buildLayout(MobileScreen parent) {
        // showHeader writes to this label, so the layout must be built before any header is shown.
        bodyText = parent.newStyledBodyLabel(0);
        bodyText.setStyle(TextStyle.BODY_GREY);
        BoxLayout2 topHorizontal = parent.newFlexRow(Orientation.VERTICAL);
        Spacing leftRight = Spacing.LARGE;
        Spacing vertical = Spacing.MEDIUM;
        Spacing bottom = Spacing.XLARGE;
        topHorizontal.setPadding(leftRight, vertical, leftRight, bottom);

        BoxLayout2 sectionList = parent.newFlexRow(Orientation.HORIZONTAL);
        sectionList.add(bodyText);
        topHorizontal.add(sectionList, Alignment.CENTRED);

        return topHorizontal;
    }

    public void showHeader(SectionHeader header) {
        String text = header.getText();
        bodyText.setText(text);
    }

}
