/*
 * Fetches fitness readings, lists them newest first for selection, and saves the chosen ones to
 * the patient. loadData returns a pair of readings and a date from FitnessPoll, and onDataLoaded
 * stores both and pushes the sorted list into the adapter. The Save button records the selected
 * entries on the patient moved from background to current. Finishing that patient runs
 * ImportReadingsRunnable, which stores the date and closes the screen.
 */
package app.clinical;

/// Import fitness readings controller screen
public class ImportReadingsScreen extends SearchableDialog {
	private DataList readings = new DataList();
	/**
	 * Date from the last fetch, saved as the last poll time only after an import finishes. It is
	 * null until a fetch succeeds.
	 */
	FuzzyDate pendingAction = null;

	public ImportReadingsScreen() {
		super();
		setTitleTx2("Import Readings");
	}

	protected ReadingsListAdapter createAdapter() {
		return new ReadingsListAdapter(this);
	}

	/// Layout
	@Override
	public Toggleable createLayout() {
		setFloatingActionButtonLabel("Save", "fab_save");
		return super.createLayout();
	}

	@Override
	public void onShown() {
		super.onShown();
	}

	/// Data loading
	@Override
	public boolean getRefreshable() {
		return true;
	}

	@Override
	public Object loadData() {
		return fetchReadings();
	}

	private Object fetchReadings() {
		return FitnessPoll.getInstance().fetchRecords();
	}

	@Override
	public void onDataLoaded(Object data) {
		Pair pair = (Pair)data;
		// On a failed fetch, the previous readings stay and are reapplied.
		if (pair == null) {
			showErrorMessage("Error", "There was a problem accessing your fitness data.");
		} else {
			readings = (DataList) pair.getFirstValue();
			pendingAction = (FuzzyDate) pair.getSecondValue();
		}
		applyReadings();
	}

	private void applyReadings() {
		// A natural sort followed by reverse gives descending order.
		readings.sort();
		readings.reverse();
		((ReadingsListAdapter) getToolbar()).filterCache(readings);
		((ReadingsListAdapter) getToolbar()).refreshCache();
	}

	@Override
	public boolean handleAction(String action) {
		if (action.equals("Save")) {
			importSelected();
		} else {
			return false;
		}

		return true;
	}

	/// Server operations
	private void importSelected() {
		ItemCache selected = ((ReadingsListAdapter) getToolbar()).getItemCache();

		// Checked in order: no readings at all, then nothing selected. Either case shows a hint
		// and saves nothing.
		if (DataList.isNullOrEmpty(readings)) {
			Messages.showInfo("There are no readings to import");
		} else if (selected.isEmpty()) {
			Messages.showInfo("Select some readings to import");
		} else {
			Patient patient = PatientCache.moveBackgroundToCurrent();
			PrunitChoiceEntry.recordAll(patient, new DataList(selected));

			PatientCache.finishPatientWithCallbacks(patient, true, new ImportReadingsRunnable(this), null);
		}
	}

	@Override
	protected boolean hasSearch() {
		return false;
	}

	@Override
	protected ItemList buildToolbar() {
		return createAdapter();
	}
}
