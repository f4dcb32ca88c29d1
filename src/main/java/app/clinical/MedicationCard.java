/*
 * A card that shows either a prescription request or a prescription, with a title, an image and
 * subtitle lines. When its view-details action fires, it opens the matching details page.
 * showRequest and showPrescription store the item and resolver they were given, and handleAction
 * reads them back. A request takes precedence over a prescription when both are set.
 */
package app.clinical;

public class MedicationCard extends CompoundWidgetBase {

	public static String VIEW_DETAILS_ACTION = "ViewDetails";

	private PhotoCard card = null;
	private MedicationBundle resolver = null;
	private PrescriptionRequestHeader request = null;
	private Prescription prescription = null;

	public MedicationCard(MobileScreen screen) {
		super(screen);
		prepareLayout();

		// Registers this card for VIEW_DETAILS_ACTION, which handleAction answers.
		setActionHandler((ActionHandler) this, VIEW_DETAILS_ACTION);
	}

	@Override
	protected ActionableLayout createContent(MobileScreen screen) {
		// card is only assigned here, so any method that uses card needs createContent to have run
		// first.
		card = new PhotoCard(screen, true, true, false);
		return card;
	}

	public void showRequest(PrescriptionRequestHeader request, MedicationBundle resolver) {
		this.request = request;
		this.resolver = resolver;
		card.setTitle(TranslationCalls.translate("Request"));
		card.setImage("pat_request_medication");

		DataList lines = new DataList();
		// The first line joins the event date and time with the owning organisation's name.
		lines.add(TranslationCalls.translateWithContextAndArgs("{0} - {1}", "{date+time} - {practice name}", request.getDtEvent().toDateTimeString(), request.getOwningOrganisation().getName()));

		DataList changes = resolver.findChangeRequestsFor(request);
		// With no change requests, the card falls back to a single custom-request line. Otherwise
		// each change request adds its medication's display name, resolved through the bundle.
		if (DataList.isNullOrEmpty(changes)) {
			lines.add(TranslationCalls.translateWithContextAndArg("Custom request: {0}", "The parameter is the custom request that the user entered.", request.getLocationName()));
		} else {
			for (int i = 0; i < changes.size(); i++) {
				MedicationChangeRequest cr = (MedicationChangeRequest) changes.get(i);
				AbstractMedicationItem medication = cr.getMedication(resolver);
				lines.add(medication.getDisplayName());
			}
		}

		card.setSubtitleLines(lines);
	}

	public void showPrescription(Prescription prescription, MedicationBundle resolver) {
		this.prescription = prescription;
		// request is cleared because handleAction checks request first. Clearing it means the
		// prescription details page opens.
		this.request = null;
		this.resolver = resolver;
		// A prescription with an ETP UUID is titled electronic; any other is titled paper.
		if (prescription.hasEtpUuid()) {
			card.setTitle(TranslationCalls.translate("Electronic Prescription"));
		} else {
			card.setTitle(TranslationCalls.translate("Paper Prescription"));
		}
		card.setImage("pat_prescription");
		card.setImageBackground(Colours.SLATE_BLUE);

		DataList lines = new DataList();
		lines.add(TranslationCalls.translateWithContextAndArgs("{0} - {1}", "{date+time} - {practice name}", prescription.getDtEvent().toDateTimeString(), prescription.getPatient().getName()));

		DataList issues = prescription.getIssues();
		// Adds one subtitle line per issue, taken from its location name.
		for (int i = 0; i < issues.size(); i++) {
			PrescriptionIssue medication = (PrescriptionIssue) issues.get(i);
			lines.add(medication.getLocationName());
		}

		card.setSubtitleLines(lines);
	}

	@Override
	public boolean handleAction(String action) {
		if (action.equals(VIEW_DETAILS_ACTION)) {
			if (request != null) {
				PrescriptionDetailsPage.showRequestDetails(request, resolver);
			} else if (prescription != null) {
				PrescriptionDetailsPage.showPrescriptionDetails(prescription, resolver);
			}
			// Returns true for VIEW_DETAILS_ACTION even when neither item is set. The action then
			// counts as handled without opening a page.
			return true;
		}
		return false;
	}

	public void setDetail(IconSize detail) {
		card.setImageSize(detail);
	}
}
