package app.clinical;

/**
 * Accept passes false to the panel's access$600. Reject only refreshes the panel's switches.
 */
class OrganisationSharingDecision implements ShareDecision {
    final OrganisationSharingPanel panel;
    OrganisationSharingDecision(OrganisationSharingPanel organisationSharingPanel) {
        panel = organisationSharingPanel;
    }
    @Override
    public void accept() {
        OrganisationSharingPanel.access$600(panel, false);
    }
    @Override
    public void reject() {
        panel.refreshSwitches();
    }
}
