package app.clinical;

import java.awt.BorderLayout;
import java.awt.FlowLayout;

import javax.swing.Icon;

import app.ui.windows.screen.widget.AnimatedScrollPane;
import app.ui.windows.screen.widget.BasePanel;
import app.ui.windows.screen.widget.ReusableLabel;

/**
 * The Risks item of the patient record: the patient's risk reviews, with buttons to review a risk
 * (RiskReviewScreen) or add a risk summary (RiskSummaryScreen). The record menu stays in place.
 */
public class RiskListScreen extends BaseScreen {

	public static final String ACTION_NEW_REVIEW = "NewRiskReview";
	public static final String ACTION_NEW_SUMMARY = "NewRiskSummary";

	private final BasePanel buttonPanel = new BasePanel();
	private final BasePanel rowsPanel = new BasePanel();
	private final AnimatedScrollPane scrollPane = new AnimatedScrollPane(rowsPanel, 20, 31);

	public RiskListScreen() {
		setLayout(new BorderLayout(0, 10));
		Icon icon = IconFactory.plainIcon("res\\windows\\patientRecord\\", "risks.png");
		buttonPanel.setLayout(new FlowLayout(FlowLayout.LEFT, 10, 0));
		buttonPanel.setOpaque(false);
		buttonPanel.add(addButton("Review Risk", ACTION_NEW_REVIEW, icon, new DataList()));
		buttonPanel.add(addButton("Risk Summary", ACTION_NEW_SUMMARY, icon, new DataList()));
		add(buttonPanel, BorderLayout.NORTH);
		rowsPanel.setLayout(new ColumnWrapLayout());
		rowsPanel.setGhostText("There are no risk reviews for this patient.");
		add(scrollPane, BorderLayout.CENTER);
	}

	@Override
	public void loadPatient(Patient patient) {
		rowsPanel.unInitAndRemoveAll();
		DataList reviews = patient.getRiskReviews();
		for (int i = 0; i < reviews.size(); i++) {
			RiskReview review = (RiskReview) reviews.get(i);
			ReusableLabel row = new ReusableLabel("<HTML><B>" + HtmlText.escapeHtml(review.getCategorySummary()) + "</B><BR>"
					+ HtmlText.escapeHtml(review.getReviewSummary()) + "</HTML>");
			rowsPanel.add(row);
		}
		revalidate();
	}

	@Override
	public String getScreenTitle() {
		return TranslationCalls.translate("Risks");
	}

	@Override
	public void handleAction(String actionCommand) {
		PatientRecordScreen recordScreen = MainWindow.getVxScreen();
		if (actionCommand.equals(ACTION_NEW_REVIEW)) {
			recordScreen.showScreen(new RiskReviewScreen());
		} else if (actionCommand.equals(ACTION_NEW_SUMMARY)) {
			recordScreen.showScreen(new RiskSummaryScreen());
		} else {
			DiagnosticLog.logErrorMessage("Unhandled button pressed: " + actionCommand);
		}
	}
}
