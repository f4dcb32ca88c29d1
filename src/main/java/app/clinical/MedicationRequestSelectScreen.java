/*
 * Lets a patient pick medications from one organisation's bundle to request. onShown builds a list
 * of entries owned by that organisation, split into available and unavailable groups, and onResume
 * hands that list to the adapter. Next wraps the selection and opens MedicationRequestScreen.
 * Whether an empty selection may go on, which instructions appear, and whether an empty list
 * raises an error all follow the organisation's allowsCustomRequests setting.
 */
package app.clinical;

/**
 * A page which allows a patient to select the medications they want to request.
 *
 */
public class MedicationRequestSelectScreen extends SearchableDialog {

	private Organisation patientRecord = null;
	private MedicationBundle requestSource = null;
	private DataList medications = null;

	public MedicationRequestSelectScreen(Organisation o, MedicationBundle bundle) {
		patientRecord = o;
		requestSource = bundle;
		setTitleTx2("Select Medication");
	}

	@Override
	protected Toggleable buildHeader() {
		BoxLayout2 container = newFlexRow(Orientation.VERTICAL);

		String medicationMessage = patientRecord.getExtensions().getMessage("Medication");
		if (!StringUtils.isEmpty(medicationMessage)) {
			ExpandableTextWidget label = new ExpandableTextWidget(this, true);
			label.setText(medicationMessage);
			container.add(label);
		}

		container.add(buildInstructions(patientRecord));
		return container;
	}

	private TextView buildInstructions(Organisation o) {
		TextView result;
		if (o.getExtensions().allowsCustomRequests())
			result = newLabelTranslatedStyled("Select required medications below or click 'Next' without selecting any to create a custom request.", 0);
		else
			result = newLabelTranslatedStyled("Select required medications below.", 0);
		return result;
	}

	protected MedicationRequestAdapter createAdapter() {
		return new MedicationRequestAdapter(this);
	}

	@Override
	public Toggleable createLayout() {
		setFloatingActionButtonLabel("Next", "patientrecord_medications");
		return super.createLayout();
	}

	@Override
	public boolean getRefreshable() {
		return false;
	}

	@Override
	public void onShown() {
		boolean hideSubmit = patientRecord.getExtensions().allowsCustomRequests();
		medications = buildMedicationList();

		// The error shows only when custom requests are not allowed and the list is empty, since
		// with custom requests an empty selection still leads to a request.
		if ((!hideSubmit) && (DataList.isNullOrEmpty(medications))) {
			String serviceName = this.patientRecord.getName();
			String err = TranslationCalls.translateWithArg("You have no medication available to request from {0}.", serviceName);
			showMessage(TranslationCalls.translate("Error"), err);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Swipe is disabled and the adapter is reloaded with the list onShown built.
		getSwipeControl().setEnabled(false);
		((MedicationRequestAdapter) getItemList()).setItems(medications);
	}

	@Override
	protected boolean isSearchEnabled() {
		return false;
	}

	private DataList buildMedicationList() {
		DataList result = new DataList();
		DataList scriptItems = loadOtherMedications();
		DataList repeatItems = loadAcuteMedications();

		DataList availableItems = new DataList();
		DataList unavailableItems = new DataList();
		// Items from loadOtherMedications are sorted first, so within each group they come before
		// the acute ones.
		sortByAvailability(scriptItems, availableItems, unavailableItems);
		sortByAvailability(repeatItems, availableItems, unavailableItems);

		result.addPrefixed("Available for requesting", availableItems);
		result.addPrefixed("Cannot be requested", unavailableItems);

		return result;
	}

	/**
	 * Items with reason text count as available; each item goes to exactly one output list,
	 * appended in input order.
	 */
	private void sortByAvailability(DataList in, DataList availableItems, DataList unavailableItems) {
		int count = in.size();
		for (int i = 0; i < count; i++) {
			AbstractMedicationItem item = (AbstractMedicationItem) in.get(i);
			if (item.hasReasonText())
				availableItems.add(item);
			else
				unavailableItems.add(item);
		}
	}

	/**
	 * Keeps at most one item per strength among the organisation's drugs: the latest by event date
	 * among that strength's items passing the id filter, and only if dated after the request
	 * window; the result is sorted by name.
	 */
	private DataList loadAcuteMedications() {
		DataList repeatTemplates = DataList.filterEqual(requestSource.getDrugs(), patientRecord, AbstractClinicalEntry.OWNING_ORGANISATION_VALUE);

		DataList result = new DataList();
		KeyValueMap groupedScripts = KeyValueMap.groupBy(repeatTemplates, AbstractMedicationItem.STRENGTH_VALUE);

		int repeatRequestWindowMonths = patientRecord.getIntSetting("AcuteMedicationRequestWindowMonths");
		FuzzyDate requestWindow = FuzzyDate.minValue();

		// A setting of zero or less leaves the window at FuzzyDate.minValue().
		if (repeatRequestWindowMonths > 0) {
			requestWindow = FuzzyDate.offsetFromNow(-repeatRequestWindowMonths, 2);
		}

		DataList allStrengths = groupedScripts.valueList();
		for (int i = 0; i < allStrengths.size(); i++) {
			DataList sameStrengthGroup = (DataList) allStrengths.get(i);

			// first, keep only the items whose id is empty
			DataList eAppearOnly = DataList.filterEqual(sameStrengthGroup, "", MedicationRecord.ID_EXTRACTOR);
			if (DataList.isNullOrEmpty(eAppearOnly))
				continue;
			// now take the latest item for this strength

			MedicationRecord latest = (MedicationRecord) eAppearOnly.maxBy(AbstractClinicalEntry.DT_EVENT_KEY);
			if (latest.getDate().isAfter(requestWindow)) {
				// this item is within the request window; make available choice
				result.add(latest);
			}
		}

		result.sortBy(AbstractMedicationItem.NAME_KEY);
		return result;
	}

	/**
	 * Templates owned by this organisation whose ACTIVE_VALUE is false, sorted by name.
	 */
	private DataList loadOtherMedications() {
		DataList result = DataList.filterEqual(requestSource.getDrugTemplates(), patientRecord, AbstractClinicalEntry.OWNING_ORGANISATION_VALUE);
		result = DataList.filterEqual(result, Boolean.FALSE, AbstractMedicationItem.ACTIVE_VALUE);
		result.sortBy(AbstractMedicationItem.NAME_KEY);
		return result;
	}

	@Override
	public Object loadData() {
		return null;
	}

	@Override
	public void onDataLoaded(Object data) {

	}

	@Override
	public boolean handleCustomButton(String buttonLabel) {
		if (buttonLabel.equals("Next")) {
			submitRequest();
			return true;
		}
		return false;
	}

	private void submitRequest() {
		// The adapter is the list created by createAdapter through buildToolbar.
		MedicationRequestAdapter adapter = (MedicationRequestAdapter) getItemList();
		DataList selection = adapter.getSelectedItems();

		DataList wrapped = PrescriptionRequestWrapper.wrapAll(selection);

		// With custom requests allowed, an empty selection goes on as a custom request; otherwise
		// it is stopped here with an alert.
		if (!patientRecord.getExtensions().allowsCustomRequests()) {
			if (DataList.isNullOrEmpty(wrapped)) {
				Messages.showAlert("Select at least one medication to request.");
				return;
			}
		}
		MedicationRequestScreen.show(wrapped, patientRecord, requestSource);
	}

	public static void open(Organisation body, MedicationBundle source) {
		ScreenNavigator.push(new MedicationRequestSelectScreen(body, source));
	}

	@Override
	protected ItemList buildToolbar() {
		return createAdapter();
	}
}
