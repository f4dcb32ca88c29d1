/*
 * Shows the active patient's goal entries, split by whether their achieved flag is true or false.
 * The list is rebuilt on show, and on each storage change while the screen is resumed. Listener
 * registration is paired between onResume and onPause. The false view regroups entries by parked
 * state under text headers.
 */
package app.clinical;

import java.util.Collection;

class ActiveInactiveListScreen extends SearchableDialog implements StorageListener {
	/**
	 * True lists entries whose ACHIEVED_KEY is TRUE. False lists the FALSE ones, regrouped by
	 * parked state. It is fixed by the constructor.
	 */
	private boolean active = false;

	public ActiveInactiveListScreen(boolean active) {
		super();
		this.active = active;
		if (active) {
			setTitleTx2("Active");
		} else {
			setTitleTx2("Inactive");
		}
	}

	@Override
	protected ItemList buildToolbar() {
		return new GoalList(this);
	}

	@Override
	public void onShown() {
		reloadList();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Added here and removed in onPause, so storage changes reload the list only while the
		// screen is resumed.
		BackgroundPatientTracker.getInstance().addListener(this);
		getSearchContent().setVisible(false);
	}

	@Override
	public void onPause() {
		super.onPause();
		BackgroundPatientTracker.getInstance().removeListener(this);
	}

	public boolean getRefreshable() {
		return true;
	}

	/**
	 * A refresh fetches nothing: the loaded value is the refresh error message, which onDataLoaded
	 * then shows.
	 */
	public Object loadData() {
		return ScreenMessages.getRefreshErrorMessage();
	}

	public void onDataLoaded(Object data) {
		ScreenMessages.showErrorMessage(data);
	}

	private void reloadList() {
		Patient activePatient = PatientCache.getActivePatient();
		DataList items = activePatient.getPatientItems();
		DataList list = null;

		if (active) {
			items = DataList.filterEqual((Collection) items, Boolean.TRUE, ImprovementGoal.ACHIEVED_KEY);
			items.sortBy(AbstractClinicalEntry.NOTE_TEXT_KEY);
			list = items;
		} else {
			items = DataList.filterEqual((Collection) items, Boolean.FALSE, ImprovementGoal.ACHIEVED_KEY);
			items.sortBy(AbstractClinicalEntry.NOTE_TEXT_KEY);
			// Only the TRUE and FALSE parked groups are read. Example: parked A, B and unparked C
			// give rows "Parked", A, B, "Past", C. A header is added only when its group is
			// non-empty.
			KeyValueMap grouped = KeyValueMap.groupBy(items, ImprovementGoal.PARKED_KEY);
			DataList newList = new DataList();
			DataList group = (DataList) grouped.get(Boolean.TRUE);
			if (!CollectionUtils.isEmpty((Collection) group)) {
				newList.addConverted("Parked");
				newList.addAll(group);
			}

			group = (DataList) grouped.get(Boolean.FALSE);
			if (!CollectionUtils.isEmpty((Collection) group)) {
				newList.addConverted("Past");
				newList.addAll(group);
			}

			list = newList;
		}

		getToolbar().setItems(list);
	}

	@Override
	public void onStorageChanged() {
		reloadList();
	}
}
