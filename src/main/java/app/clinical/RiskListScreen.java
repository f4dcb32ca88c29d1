/*
 * Builds the Risks item's panels and buttons and sends each button press to handleAction.
 * buildPanels remembers the patient it was given, and the Risk Summary branch of handleAction
 * reads that field, so panels must be built before that button works. The action constants tie
 * each button made in getContentPanel to its branch in handleAction.
 */
package app.clinical;

import java.awt.FlowLayout;

import javax.swing.Icon;

import app.ui.windows.screen.widget.BasePanel;
import app.ui.windows.screen.widget.WidgetUtils;

/**
 * The Risks item of the patient record: the patient's risk reviews, newest first, one
 * RiskCategoryRatingPanel each. New Risk opens an empty RiskReviewScreen, Review Risk reviews the
 * picked risk, Risk Summary adds a summary (RiskSummaryScreen) in place of the open one.
 */
public class RiskListScreen extends EntitySelectionPanel implements TextListener {

	/**
	 * Each is passed to addButton as a button's command and compared with the command string in
	 * handleAction.
	 */
	public static final String ACTION_NEW_RISK = "NewRisk";
	public static final String ACTION_NEW_REVIEW = "NewRiskReview";
	public static final String ACTION_NEW_SUMMARY = "NewRiskSummary";

	/**
	 * Stays null until buildPanels runs; handleAction uses it to find the open summary.
	 */
	private Patient patient = null;

	@Override
	public String getGhostText() {
		return TranslationCalls.translate("There are no risks recorded for this patient.");
	}

	@Override
	public DataList buildPanels(Patient patient) {
		this.patient = patient;
		DataList reviews = new DataList(patient.getRiskReviews());
		reviews.sortBy(AbstractClinicalEntry.DT_EVENT_KEY, true);
		DataList panels = new DataList();
		for (int i = 0; i < reviews.size(); i++) {
			RiskCategoryRatingPanel panel = new RiskCategoryRatingPanel();
			panel.setRiskReview((RiskReview) reviews.get(i));
			panels.add(panel);
		}
		return panels;
	}

	@Override
	public BasePanel getContentPanel() {
		BasePanel panel = new BasePanel();
		panel.setLayout(new FlowLayout(FlowLayout.LEFT, 10, 0));
		panel.setOpaque(false);
		Icon icon = IconFactory.plainIcon("res\\windows\\patientRecord\\", "risks.png");
		DataList buttons = new DataList();
		// Buttons are collected in the list, then added to the panel in that order, so they show
		// left to right as New, Review, Summary.
		addButton(TranslationCalls.translate("New Risk"), ACTION_NEW_RISK, icon, buttons);
		addButton(TranslationCalls.translate("Review Risk"), ACTION_NEW_REVIEW, icon, buttons);
		addButton(TranslationCalls.translate("Risk Summary"), ACTION_NEW_SUMMARY, icon, buttons);
		for (int i = 0; i < buttons.size(); i++) {
			panel.add((ActionButton) buttons.get(i));
		}
		return panel;
	}

	@Override
	public int getSelectionMode() {
		// Only one risk can be picked, so get(0) in handleAction is the whole selection.
		return MODE_SINGLE;
	}

	@Override
	public String getScreenTitle() {
		return TranslationCalls.translate("Risks");
	}

	@Override
	public void handleAction(String actionCommand) {
		PatientRecordScreen recordScreen = MainWindow.getVxScreen();
		if (actionCommand.equals(ACTION_NEW_RISK)) {
			recordScreen.showScreen(new RiskReviewScreen());
		} else if (actionCommand.equals(ACTION_NEW_REVIEW)) {
			// With nothing picked, a message is shown and no screen opens.
			DataList picked = getSelectedEntities();
			if (picked.isEmpty()) {
				WidgetUtils.showMessage(TranslationCalls.translate("You must select the risk to review."));
				return;
			}
			RiskReviewScreen screen = new RiskReviewScreen();
			screen.setRiskReview((RiskReview) picked.get(0));
			recordScreen.showScreen(screen);
		} else if (actionCommand.equals(ACTION_NEW_SUMMARY)) {
			RiskSummaryScreen screen = new RiskSummaryScreen();
			screen.setRiskSummary(RiskSummary.findOpen(patient));
			recordScreen.showScreen(screen);
		} else {
			// A command without a branch is only logged; nothing is shown to the user.
			DiagnosticLog.logErrorMessage("Unhandled button pressed: " + actionCommand);
		}
	}
}
