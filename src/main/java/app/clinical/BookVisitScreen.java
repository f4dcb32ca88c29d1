package app.clinical;

import java.awt.BorderLayout;
import java.awt.FlowLayout;

import app.ui.windows.screen.widget.BasePanel;
import app.ui.windows.screen.widget.WidgetUtils;

/**
 * The Book a Visit item of the patient record: the visit form of the planner's booking wizard
 * (BookVisitPanel) for the patient, with its own Book button.
 */
public class BookVisitScreen extends BaseScreen implements TextListener {

	private final BookVisitPanel visitPanel = new BookVisitPanel();
	private final BasePanel buttonPanel = new BasePanel();

	public BookVisitScreen() {
		setLayout(new BorderLayout(0, 10));
		buttonPanel.setLayout(new FlowLayout(FlowLayout.LEFT, 10, 0));
		buttonPanel.setOpaque(false);
		buttonPanel.add(addButton("Book Visit", "BookVisit",
				IconFactory.plainIcon("res\\windows\\patientRecord\\", "bookVisit.png"), new DataList()));
		add(buttonPanel, BorderLayout.NORTH);
		add(visitPanel, BorderLayout.CENTER);
	}

	/**
	 * Without a wizard the form hides its own Save and Cancel buttons.
	 */
	@Override
	public void loadPatient(Patient patient) {
		visitPanel.load(patient, null);
	}

	@Override
	public String getScreenTitle() {
		return "Book a Visit";
	}

	@Override
	public void handleAction(String actionCommand) {
		if (actionCommand.equals("BookVisit")) {
			if (visitPanel.validateBooking()) {
				visitPanel.submitBooking(false);
				WidgetUtils.showMessage("The visit has been booked.");
				MainWindow.getVxScreen().openHome();
			}
		} else {
			DiagnosticLog.logErrorMessage("Unexpected actionCommand " + actionCommand);
		}
	}
}
