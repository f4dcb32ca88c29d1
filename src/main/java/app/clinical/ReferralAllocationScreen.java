package app.clinical;

import java.awt.BorderLayout;

import app.ui.windows.screen.widget.AnimatedScrollPane;
import app.ui.windows.screen.widget.BasePanel;
import app.ui.windows.screen.widget.WidgetUtils;

/**
 * Home "Allocations" (mental health, online): the patients with referrals waiting to be allocated
 * to the user, from the server; choosing one opens their record.
 */
public final class ReferralAllocationScreen extends BaseFrame {

	private final BasePanel patientPanel = new BasePanel();
	private final AnimatedScrollPane patientScroll = new AnimatedScrollPane(patientPanel, 20, 31);
	private DataList patients = new DataList();

	public ReferralAllocationScreen() {
		setLayout(new BorderLayout());
		setBackground(WidgetUtils.PALE_BLUE_COLOR);
		patientPanel.setLayout(new ColumnWrapLayout());
		patientPanel.setGhostText("There are no referrals waiting for allocation.");
		add(patientScroll, BorderLayout.CENTER);
	}

	/**
	 * Fetches the list behind the wait spinner.
	 */
	@Override
	public void onActivated() {
		MainWindow.showWaitDialog(this, new AllocationLoader(this));
	}

	@Override
	public boolean isBusy() {
		return true;
	}

	@Override
	public String getTitle() {
		return "Referral Allocations";
	}

	@Override
	public void handleAction(String actionCommand) {
		int index = Integer.parseInt(actionCommand);
		Patient patient = (Patient) patients.get(index);
		PatientRecordScreen.showDialog(patient.getUniqueId(), patientPanel);
	}

	void showPatients(DataList list) {
		patients = list == null ? new DataList() : list;
		patientPanel.unInitAndRemoveAll();
		for (int i = 0; i < patients.size(); i++) {
			Patient patient = (Patient) patients.get(i);
			ActionButton button = new ActionButton();
			button.setLabelText("<HTML>" + HtmlText.escapeHtml(patient.getDisplayName()) + "</HTML>");
			button.setActionCommand(String.valueOf(i));
			patientPanel.add(button);
		}
		revalidate();
		repaint();
	}

	/** Sends RetrieveReferralAllocationList off the event thread, then lists the patients. */
	private static final class AllocationLoader implements ActivityListener {
		private final ReferralAllocationScreen screen;
		private ServerCallResult result = null;

		AllocationLoader(ReferralAllocationScreen screen) {
			this.screen = screen;
		}

		@Override
		public void onDeactivate() {
			result = ApiRequests.sendRequest(new ReferralAllocationListRequest(Session2.getStaffUniqueId(), null));
		}

		@Override
		public void onActivate() {
			if (result == null || !result.isSuccess() || !(result.getPayload() instanceof ReferralAllocationListReply)) {
				WidgetUtils.showMessage("The referral allocations could not be retrieved. Check that you are online.");
				return;
			}
			screen.showPatients(((ReferralAllocationListReply) result.getPayload()).getPatients());
		}
	}
}
