/*
 * A compound widget holding a single photo card in a vertical section layout. bindSummary fills
 * that card from an organisation.
 */
package app.clinical;

/**
 * Widget showing a summary card for an organisation.
 */
class SummaryPanel extends CompoundWidgetBase {

    private PhotoCard detailsPanel = null;

    public SummaryPanel(MobileScreen host) {
        super(host);
        prepareLayout();
    }

    @Override
    protected ActionableLayout createLayout(MobileScreen host) {
        DelegatingLayout result = host.newSectionLayout(Orientation.VERTICAL);
        detailsPanel = new PhotoCard(host, false, true, false);
        result.add(detailsPanel);
        return result;
    }

    public void bindSummary(Organisation bindItem) {
        String name = bindItem.getName();
        String onjName = bindItem.getOdsId();
        String admin = bindItem.getAddress().toSingleLine();
        bindItem.showAddressIcon(detailsPanel);
        // The title joins the name and ODS id, as in "North Clinic - X1". The subtitle is the
        // address on one line.
        detailsPanel.setTitle(name + " - " + onjName);
        detailsPanel.setSubtitle(admin);
    }

}
