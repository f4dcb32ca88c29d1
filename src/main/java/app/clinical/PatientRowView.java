/*
 * Row view for one notification: an icon and date sit on top, an alert below, and for view type 3
 * a pair of Retrieve and Delete buttons. bindPatient stores the notification and fills the date
 * and alert hint. handleAction routes the button labels to the two patient actions, and both
 * refuse to run while a patient record is active.
 */
package app.clinical;

/**
 * For displaying notifications.
 */
public class PatientRowView extends CompoundWidgetBase {

	/**
	 * Holds the bound notification, which stays null until bindPatient is called. The actions read
	 * its patient uid, and DeletePatientConfirmation refreshes it after a delete.
	 */
	Notification patient = null;
	private int mode = -1;
	public PatientRowView(MobileScreen parent, int viewType) {
		super(parent);
		// buildLayout reads mode to decide whether to add the buttons, so the view type is stored
		// before prepareLayout is called.
		mode = viewType;
		prepareLayout();
	}

	protected ActionableLayout buildLayout(MobileScreen screen) {
		BoxLayout2 container = screen.newSectionLayout(Orientation.VERTICAL);
		container.setPadding(Spacing.LARGE, Spacing.LARGE, Spacing.SMALL, Spacing.MEDIUM);
		container.setSpacing(Spacing.TINY);
		BoxLayout2 top = (BoxLayout2) container.add(screen.newFlexRow(Orientation.HORIZONTAL));
		{
			icon = (ImageView2) top.add(
						screen.newStyledIconButton("notification", IconSize.SMALL, IconTint.PRIMARY),
						Alignment.CENTRED);
		
			dateLabel = top.add(screen.newBodyLabel(), Alignment.CENTRED);
			dateLabel.setStyle(TextStyle.CAPTION_SUMMARY);
		}
		BoxLayout2 bottom = (BoxLayout2) container.add(screen.newFlexRow(Orientation.VERTICAL));
		{
			alert = (Choice) bottom.add(screen.newAlert());
			// Only rows of view type 3 get the Retrieve and Delete buttons; every other type shows
			// just the icon, date and alert.
			if (mode == 3) {
				BoxLayout2 labels = (BoxLayout2) bottom.add(screen.newFlexRow(Orientation.HORIZONTAL));
				{
					// The button labels are the exact action strings that handleAction compares
					// against.
					retrieveButton = labels.add(screen.newButtonWithLabel(ButtonEmphasis.MEDIUM_EMPHASIS, "Retrieve Patient"));
					deleteButton = labels.add(screen.newButtonWithLabel(ButtonEmphasis.MEDIUM_EMPHASIS, "Delete Patient"));
				}
			}

		}
		return container;
	}

	private ImageView2 icon = null;
	private Choice alert = null;
	private ButtonWidget retrieveButton = null;
	private ButtonWidget deleteButton = null;
	private TextView dateLabel = null;

	/**
	 * Bind a patient to the row
	 * @param item
	 */
	public void bindPatient(DatedItem3 item) {
		// The cast requires a Notification; any other DatedItem3 throws ClassCastException.
		patient = (Notification)item;
		String date = item.getDate().toString();
		dateLabel.setText(date);
		String alertText = StringUtils.formatForDisplay(patient.getMessageText(),false);
		alert.setHint(alertText);
	}


	public boolean handleAction(String action) {
		if (action.equals("Retrieve Patient")) {
			retrievePatient();
		} else if (action.equals("Delete Patient")) {
			deletePatient();
		} else {
			Log.debug("Unknown action command: " + action);
			return false;
		}
		return true;
	}

	private void retrievePatient() {
		// Retrieval is refused while any patient record is active, so an open record is not
		// replaced.
		if (PatientCache.getActivePatient() != null) {
			Messages.show("You cannot retrieve another patient as you are already viewing a patient record.");
		} else {
			PatientCache.refreshPatientById(patient.getPatientUid());
		}
}

	private void deletePatient() {
		if (PatientCache.getActivePatient() != null) {
			Messages.show("You cannot do this while you are viewing a patient record.");
		} else {
			String patientUid = patient.getPatientUid();
			// The patient is looked up again by uid in the entity database. This local variable
			// shadows the notification field of the same name.
			Patient patient = (Patient) EntityDatabase.getInstance().findEntity(0, patientUid);
			if (patient == null) {
				Messages.show("This patient record has already been deleted from this device.");
			} else {
				ShareDecision callback = new DeletePatientConfirmation(this,patient);
				String message = "Are you sure you want to delete this patient record from your device?\n\nAny data not already uploaded or manually re-entered into SystmOne will be lost";
				String buttonText = "Delete";
				String cancelButtonText = "Cancel";
				long closeTime = -1L;
				// The deletion happens only if the user accepts, through
				// DeletePatientConfirmation; cancelling leaves the record in place.
				Messages.confirm(callback, "", message, null, buttonText, cancelButtonText, closeTime);
			}
		}
	}

}
