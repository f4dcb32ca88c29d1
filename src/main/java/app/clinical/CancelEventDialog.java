/*
 * Panel that cancels one patient event with one of three reasons and can rebook it. open stores
 * the event and the rebook flag and subscribes to updates for the event's entity id, so onResults
 * can swap in newer copies. unInit unsubscribes using plannerEvent, so open must have run first.
 * Ok validates the reason and then calls confirm, while Back only hides the panel.
 */
package app.clinical;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;

import javax.swing.BorderFactory;

import app.ui.windows.screen.widget.BasePanel;
import app.ui.windows.screen.widget.RadioGroupPanel;
import app.ui.windows.screen.widget.ReusableLabel;
import app.ui.windows.screen.widget.ScreenButton;
import app.ui.windows.screen.widget.TextRadioButton;
import app.ui.windows.screen.widget.WidgetUtils;

/**
 * Base panel that lets users cancel visits and appointments. Subclasses supply
 * the rebooking behaviour and the booking form shown for a rebooked event.
 */
public abstract class CancelEventDialog extends BasePanel implements TextListener, SourceObject, ResultListener {
	// radio options for outcome
	public static final String REASON_PATIENT = "Cancelled by Patient";
	public static final String REASON_UNIT = "Cancelled by Unit";
	public static final String REASON_NO_ACCESS = "No Access to Property";

	private PatientEvent plannerEvent = null;
	private boolean rebook = false;
	/**
	 * Empty until a reason is chosen; hasValidReason refuses to confirm while it is blank.
	 */
	private String cancelReason = "";

	public CancelEventDialog() {
		try {
			initLayout();

			WidgetUtils.setFontSize((Component) messageLabel, 16.0F);
		} catch (Throwable t) {
			DiagnosticLog.logException(t);
		}
	}

	private void initLayout() {

		// The footer with the message and buttons sits at the top, and the reason list fills the
		// centre.
		setLayout(new BorderLayout());
		setPreferredSize(new Dimension(400, 180));

		// Set up button bar layout
		footerPanel.setPreferredSize(new Dimension(10, 40));
		footerPanel.setLayout(new BorderLayout());
		footerPanel.add(buttonPanel, BorderLayout.EAST);
		footerPanel.add(messageLabel, BorderLayout.CENTER);

		buttonPanel.setLayout(new BorderLayout());
		buttonPanel.add(okButton, BorderLayout.CENTER);
		buttonPanel.add(backButton, BorderLayout.EAST);

		// Lay out cancellation reason selector radio group panel
		add(reasonSelector, BorderLayout.CENTER);
		add(footerPanel, BorderLayout.NORTH);

		// Set up button text labels
		okButton.setText("Ok");
		// onText compares the action command against these same two strings.
		backButton.setText("Back");

		// Set up radio group panel to let us choose a cancellation reason
		reasonSelector.setSourceProperty("CancelReason");

		ColumnWrapLayout reasonLayout = new ColumnWrapLayout();
		reasonLayout.setHorizontalAlignment(2);
		reasonLayout.setHorizontalGap(0);
		reasonSelector.setLayout(reasonLayout);

		reasonSelector.add(patientReasonItem);
		reasonSelector.add(unitReasonItem);
		reasonSelector.add(noAccessReasonItem);

		// Set component theme specific properties
		setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		reasonSelector.setBorder(BorderFactory.createMatteBorder(2, 2, 2, 2, WidgetUtils.BORDER_COLOR));
		this.setBackground(WidgetUtils.TRANSLUCENT_BLACK_COLOR);

		messageLabel.setText("Select a cancellation reason");

		footerPanel.setOpaque(false);
		messageLabel.setOpaque(false);
		buttonPanel.setOpaque(false);
		messageLabel.setForeground(Color.WHITE);

	}

	// radiogroup
	private final RadioGroupPanel reasonSelector = new RadioGroupPanel();
	private final TextRadioButton patientReasonItem = new TextRadioButton(REASON_PATIENT);
	private final TextRadioButton unitReasonItem = new TextRadioButton(REASON_UNIT);
	private final TextRadioButton noAccessReasonItem = new TextRadioButton(REASON_NO_ACCESS);

	// UI components
	private final ScreenButton okButton = new ScreenButton();
	private final ScreenButton backButton = new ScreenButton();
	private final BasePanel buttonPanel = new BasePanel();
	private final BasePanel footerPanel = new BasePanel();
	private final ReusableLabel messageLabel = new ReusableLabel();

	public void open(PatientEvent plannerEvent, boolean rebook) {
		this.plannerEvent = plannerEvent;
		this.rebook = rebook;

		// Listen for entity updates so the plannerEvent reference stays current
		int id = plannerEvent.getEntityId();
		EntityDatabase.getInstance().addListener(this, id);
	}

	@Override
	public void unInit() {
		int id = plannerEvent.getEntityId();
		EntityDatabase.getInstance().removeListener(this, id);
		super.unInit();
	}

	@Override
	public void onText(String actionCommand) {
		if (actionCommand.equals("Ok")) {
			if (hasValidReason() == false) {
				return;
			}

			confirm();
		} else if (actionCommand.equals("Back")) {
			// Back cancels nothing and only closes the dialog.
			WidgetUtils.hidePanel(this);
		} else {
			DiagnosticLog.logErrorMessage("Unexpected actionCommand " + actionCommand);
		}
	}

	/**
	 * Rejects a blank reason, and rejects any rebook while Session2 allows online access; each
	 * refusal shows a message and returns without hiding, so the dialog stays open.
	 */
	private boolean hasValidReason() {
		if (StringUtils.isBlank(cancelReason)) {
			WidgetUtils.showMessage("You must select a cancellation reason.");
			return false;
		}

		if (Session2.isOnlineAccessAllowed() && rebook) {
			WidgetUtils.showMessage("Out of Hours organisations cannot book new visits from Mobile Working, you must rebook from CareDesk.");
			return false;
		}

		return true;
	}

	/**
	 * Hides the panel first, then takes one of two paths. If the event can be submitted, the
	 * reason is applied to the copy from getRebookedEvent, and the subclass's booking form for
	 * that copy is shown; the original is not marked here. Otherwise the original is cancelled and
	 * saved, and rebookEvent runs only when rebook is set and the save succeeded.
	 */
	public void confirm() {
		WidgetUtils.hidePanel(this);

		if (plannerEvent.canBeSubmitted(false)) {
			PatientEvent newEvent = (PatientEvent) plannerEvent.getRebookedEvent();

			cancelEvent(newEvent);

			MainWindow.showScreen(createBookingForm(newEvent));
		} else {
			cancelEvent(plannerEvent);
			boolean saved = SaveEntityJob.saveEntity(plannerEvent);
			if (rebook && saved) {
				rebookEvent();
			}

		}
	}

	// Called after the event has been cancelled and saved when rebooking was
	// requested.
	public abstract void rebookEvent();

	/**
	 * Matches the reason exactly against the three constants; any other value is only logged, and
	 * the event is left unchanged.
	 */
	public void cancelEvent(PatientEvent event) {
		// Perform the correct method call to cancel the event
		if (cancelReason.equals(REASON_NO_ACCESS)) {
			event.markAsNoAccess();
		} else if (cancelReason.equals(REASON_PATIENT)) {
			event.markAsCancelledByPatient();
		} else if (cancelReason.equals(REASON_UNIT)) {
			event.markAsCancelledByUnit();
		} else {
			DiagnosticLog.logErrorMessage("Unknown cancelReason: " + cancelReason);
		}
	}

	public abstract RecordOutcomePanel createBookingForm(PatientEvent event);

	public String getCancelReason() {
		return cancelReason;
	}

	public void setCancelReason(String cancelReason) {
		this.cancelReason = cancelReason;
	}

	public PatientEvent getPlannerEvent() {
		return plannerEvent;
	}

	public void setPlannerEvent(PatientEvent plannerEvent) {
		this.plannerEvent = plannerEvent;
	}

	public boolean getRebook() {
		return rebook;
	}

	public void setRebook(boolean rebook) {
		this.rebook = rebook;
	}

	/**
	 * indexOf matches by equals, so an updated instance equal to the held event replaces it; e.g.
	 * a match at index 2 makes entities.get(2) the new plannerEvent, and no match keeps the old
	 * one.
	 */
	@Override
	public void onResults(DataList entities) {
		int index = entities.indexOf(plannerEvent);
		if (index > -1) {
			plannerEvent = (PatientEvent) entities.get(index);
		}
	}

}
