/*
 * onActivated starts a CaseloadLoader behind the wait dialog. Its onDeactivate sends the request
 * and stores the result, and its onActivate passes that result through replyOf and hands the
 * caseloads to showCaseloads. showCaseloads and showPatients rebuild a panel with one button per
 * list entry and keep the list in a field. handleAction turns a button's index back into an entry
 * of that field: a caseload starts a PatientLoader in the same way, and a patient opens their
 * record. The stored lists and the shown buttons are replaced together, so button indexes match
 * the list.
 */
package app.clinical;

import java.awt.BorderLayout;
import java.awt.Dimension;

import app.ui.windows.screen.widget.AnimatedScrollPane;
import app.ui.windows.screen.widget.BasePanel;
import app.ui.windows.screen.widget.WidgetUtils;

/**
 * Home "Caseloads" (online only): the caseloads of the user from the server on the left; choosing
 * one lists its patients on the right, and choosing a patient opens their record.
 */
public final class CaseloadScreen extends BaseFrame {

	/**
	 * A button's command is a prefix plus the row's index. For example, "Caseload~2" is stripped
	 * and parsed to 2, which selects caseloads.get(2).
	 */
	private static final String CASELOAD_PREFIX = "Caseload~";
	private static final String PATIENT_PREFIX = "Patient~";

	private final BasePanel caseloadPanel = new BasePanel();
	private final BasePanel patientPanel = new BasePanel();
	private final AnimatedScrollPane caseloadScroll = new AnimatedScrollPane(caseloadPanel, 20, 31);
	private final AnimatedScrollPane patientScroll = new AnimatedScrollPane(patientPanel, 20, 31);
	/**
	 * These lists start empty. showCaseloads and showPatients replace each one whole at the same
	 * time as they rebuild its buttons.
	 */
	private DataList caseloads = new DataList();
	private DataList patients = new DataList();

	public CaseloadScreen() {
		setLayout(new BorderLayout(10, 0));
		setBackground(WidgetUtils.PALE_BLUE_COLOR);
		caseloadPanel.setLayout(new ColumnWrapLayout());
		caseloadPanel.setGhostText("There are no caseloads.");
		patientPanel.setLayout(new ColumnWrapLayout());
		patientPanel.setGhostText("Choose a caseload to see its patients.");
		// Under BorderLayout WEST only the preferred width of 320 is used, and the height is
		// stretched to fill the frame.
		caseloadScroll.setPreferredSize(new Dimension(320, 1));
		add(caseloadScroll, BorderLayout.WEST);
		add(patientScroll, BorderLayout.CENTER);
	}

	/**
	 * Fetches the caseloads behind the wait spinner.
	 */
	@Override
	public void onActivated() {
		MainWindow.showWaitDialog(this, new CaseloadLoader(this));
	}

	@Override
	public boolean isBusy() {
		return true;
	}

	@Override
	public String getTitle() {
		return "Caseloads";
	}

	@Override
	public void handleAction(String actionCommand) {
		if (actionCommand.startsWith(CASELOAD_PREFIX)) {
			int index = Integer.parseInt(actionCommand.substring(CASELOAD_PREFIX.length()));
			// The chosen caseload object goes to the loader, which requests that caseload's
			// patients.
			MainWindow.showWaitDialog(this, new PatientLoader(this, (CaseloadItem) caseloads.get(index)));
		} else if (actionCommand.startsWith(PATIENT_PREFIX)) {
			int index = Integer.parseInt(actionCommand.substring(PATIENT_PREFIX.length()));
			Patient patient = (Patient) patients.get(index);
			PatientRecordScreen.showDialog(patient.getUniqueId(), patientPanel);
		} else {
			// An unknown command is only logged, and nothing on screen changes.
			DiagnosticLog.logErrorMessage("Unexpected actionCommand " + actionCommand);
		}
	}

	void showCaseloads(DataList list) {
		caseloads = list;
		// Old rows are removed before the new ones are added, so repeated loads do not stack
		// duplicate buttons.
		caseloadPanel.unInitAndRemoveAll();
		for (int i = 0; i < list.size(); i++) {
			CaseloadItem caseload = (CaseloadItem) list.get(i);
			// The label is wrapped in HTML by newRowButton, so <BR> puts the team name on a second
			// line.
			caseloadPanel.add(newRowButton(caseload.getName() + "<BR>" + caseload.getTeamName(), CASELOAD_PREFIX + i));
		}
		revalidate();
		repaint();
	}

	void showPatients(DataList list) {
		patients = list;
		patientPanel.unInitAndRemoveAll();
		// The prompt to choose a caseload is replaced by the empty-caseload message for when this
		// list has no patients.
		patientPanel.setGhostText("There are no patients on this caseload.");
		for (int i = 0; i < list.size(); i++) {
			Patient patient = (Patient) list.get(i);
			patientPanel.add(newRowButton(patient.getDisplayName(), PATIENT_PREFIX + i));
		}
		revalidate();
		repaint();
	}

	private ActionButton newRowButton(String html, String command) {
		ActionButton button = new ActionButton();
		// Swing renders a label that starts with <HTML> as HTML.
		button.setLabelText("<HTML>" + html + "</HTML>");
		button.setActionCommand(command);
		return button;
	}

	/**
	 * Reads the reply of a request sent in onDeactivate; null when the call failed, after showing
	 * why.
	 */
	static ReplyHandler replyOf(ServerCallResult result) {
		// A null result and a failed result are handled alike. The server's message is shown when
		// it has one, and the generic offline text otherwise.
		if (result == null || !result.isSuccess()) {
			String message = result == null ? null : result.getMessage();
			WidgetUtils.showMessage(StringUtils.isNullOrEmpty(message) ? "The caseloads could not be retrieved. Check that you are online." : message);
			return null;
		}
		// The payload is returned without a type check, and each caller tests it with instanceof.
		return result.getPayload();
	}

	/** Retrieves the caseloads off the event thread, then lists them. */
	private static final class CaseloadLoader implements ActivityListener {
		private final CaseloadScreen screen;
		private ServerCallResult result = null;

		CaseloadLoader(CaseloadScreen screen) {
			this.screen = screen;
		}

		@Override
		public void onDeactivate() {
			// The result is kept in a field for onActivate. If onActivate ran first, result would
			// still be null and replyOf would show the error text.
			result = ApiRequests.sendUpdateRequest(new RetrieveCaseloadsRequest());
		}

		@Override
		public void onActivate() {
			ReplyHandler reply = replyOf(result);
			// Any other reply, including null after a failure, leaves the shown caseloads
			// unchanged.
			if (reply instanceof RetrieveCaseloadsReply) {
				screen.showCaseloads(((RetrieveCaseloadsReply) reply).getCaseloads());
			}
		}
	}

	/** Retrieves the patients of one caseload off the event thread, then lists them. */
	private static final class PatientLoader implements ActivityListener {
		private final CaseloadScreen screen;
		private final CaseloadItem caseload;
		private ServerCallResult result = null;

		PatientLoader(CaseloadScreen screen, CaseloadItem caseload) {
			this.screen = screen;
			this.caseload = caseload;
		}

		@Override
		public void onDeactivate() {
			// The CaseloadItem itself is sent as the request.
			result = ApiRequests.sendSimpleRequest(caseload);
		}

		@Override
		public void onActivate() {
			ReplyHandler reply = replyOf(result);
			if (reply instanceof RetrieveCaseloadPatientsReply) {
				screen.showPatients(((RetrieveCaseloadPatientsReply) reply).getPatients());
			}
		}
	}
}
