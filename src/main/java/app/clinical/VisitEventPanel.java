/*
 * Detail panel for a visit: the visit's location fills an AddressPanel in the centre, history
 * opens an ExistingAppointmentPanel with both flags false, and cancelling uses a
 * VisitCancelDialog. Each event passed in must be a Visit, or the cast throws.
 */
package app.clinical;

import java.awt.BorderLayout;

import app.ui.windows.screen.widget.AddressPanel;

public final class VisitEventPanel extends EventDetailPanel {

	public VisitEventPanel() {
		try {
			buildLayout();
		} catch (Throwable t) {
			DiagnosticLog.logException(t);
		}
	}

	private void buildLayout() {
		getContentPanel().add(content, BorderLayout.CENTER);
	}

	private final AddressPanel content = new AddressPanel();

	@Override
	public void fillEventDetails(PatientEvent event) {
		AddressEntity location = ((Visit) event).getLocation();
		content.setAddressData(location);
	}

	@Override
	public RecordOutcomePanel createHistoryPanel(PatientEvent event) {
		Visit v = (Visit) event;
		return new ExistingAppointmentPanel(v, false, false);
	}

	@Override
	public CancelEventDialog createCancelDialog() {
		return new VisitCancelDialog();
	}

	@Override
	public boolean isAvailable() {
		return true;
	}

}
