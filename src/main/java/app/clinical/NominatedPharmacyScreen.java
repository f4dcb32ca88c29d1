/*
 * Shows the background patient's nominated pharmacy. createLayout builds an intro label, an empty
 * status label and a box for the pharmacy's details. onResume fills them from the patient each
 * time the screen returns, so the details stay current. The wording is second person for the
 * user's own record and third person, using the patient's name, when Session2 reports the user has
 * changed.
 */
package app.clinical;

public class NominatedPharmacyScreen extends MobileScreen {

	public NominatedPharmacyScreen() {
		setTitleTx2("Nominated pharmacy");
	}

	@Override
	public Toggleable createLayout() {
		BoxLayout2 panel = newFlexRow(Orientation.VERTICAL);
		panel.add(newLabelTranslatedStyled("NHS organisations can choose to offer an electronic prescription service to allow clinicians to send a patient's prescriptions electronically to the pharmacy of their choice.", 0));
		// Kept as fields because onResume writes into them later, so createLayout has to run
		// before onResume.
		pharmacyStatus = newLabel("", 0);
		panel.add(pharmacyStatus);
		pharmacyList = newVerticalBox();
		panel.add(pharmacyList);
		
		panel.add(new ActionButtonWidget(this,ButtonEmphasis.MEDIUM_EMPHASIS,MenuItems.allergiesItem));
		return panel;
	}

	private TextView pharmacyStatus = null;
	private Panel pharmacyList = null;
	
	@Override
	public void onResume() {
		super.onResume();

		Patient patient = PatientCache.getBackgroundPatient();

		// A blank or missing pharmacy code counts as no nomination and takes the else branch.
		String pharmacyID = patient.getPharmCode();
		boolean hasPharmacy = !StringUtils.isBlank(pharmacyID);

		if (hasPharmacy) {
			pharmacyStatus.setText(nominatedPharmacyText(patient));

			Organisation pharmacy = patient.getOrganisation(pharmacyID);
			// If the code matches no organisation on the patient, it is only logged. The box is
			// still made visible, but no new details are bound into it.
			if (pharmacy == null) {
				Log.debug("I have a nominated pharmacy [" + pharmacyID + "] but I haven't got it as a PxOrganisation on my patient.");
			} else {
				pharmacyList.bindModel(new OrganisationDetailsPanel(this, pharmacy, false, true));
			}

			pharmacyList.setVisible(true);

		} else {
			pharmacyStatus.setText(noPharmacyText(patient));

			pharmacyList.setVisible(false);
		}
	}

	private String noPharmacyText(Patient patient) {
		// getTitle4 supplies the patient's name for the {0} placeholder; the context string tells
		// translators what {0} is.
		if (Session2.isUserChanged()) {
			return TranslationCalls.translateWithContextAndArg("{0} does not have a nominated pharmacy.", "{0} is patient's name", patient.getTitle4());
		} else {
			return TranslationCalls.translate("You do not have a nominated pharmacy.");
		}
	}

	private String nominatedPharmacyText(Patient patient) {
		if (Session2.isUserChanged()) {
			return TranslationCalls.translateWithContextAndArg("{0}'s current nominated pharmacy is:", "{0} is patient's name", patient.getTitle4());
		} else {
			return TranslationCalls.translate("Your current nominated pharmacy is:");
		}
	}
	
	@Override
	public boolean handleCustomButton(String actionCommand) {
		return false;
	}

	@Override
	public boolean getRefreshable() {
		return false;
	}

	@Override
	public Object loadData() {
		return null;
	}

	@Override
	public void onDataLoaded(Object data) {
	}

	@Override
	protected DataList getToolbarButtonsImpl() {
		return null;
	}

	/**
	 * Pushes a fresh instance, so the layout is rebuilt and onResume reloads the patient's data.
	 */
	public static void open() {
		ScreenNavigator.push(new NominatedPharmacyScreen());

	}

}
