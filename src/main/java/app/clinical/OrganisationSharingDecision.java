package app.clinical;

/**
 * Accept stops the sharing. Reject only refreshes the panel's switches.
 */
class OrganisationSharingDecision implements ShareDecision {
    final OrganisationSharingPanel panel;
    OrganisationSharingDecision(OrganisationSharingPanel organisationSharingPanel) {
        panel = organisationSharingPanel;
    }
    @Override
    public void accept() {
        panel.saveSharing(false);
    }
    @Override
    public void reject() {
        panel.refreshSwitches();
    }
}
