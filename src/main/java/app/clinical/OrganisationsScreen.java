/*
 * Shows the organisations linked to the background patient and to the session organisation as one
 * name-sorted list. The list is rebuilt on each resume, on storage changes and when a result list
 * contains the session organisation. Listeners for the entity database and the patient tracker are
 * added on resume and removed on pause, so updates only arrive while the screen is visible.
 * Refresh fetches nothing: it returns the refresh message, which onDataLoaded shows.
 */
package app.clinical;

import java.util.Collection;

public class OrganisationsScreen extends SearchableDialog implements ResultListener, StorageListener {

	public OrganisationsScreen() {
		setTitleTx2("Organisations");
	}

	@Override
	protected ItemList createListAdapter() {
		return new OrganisationList(this);
	}

	@Override
	public Toggleable createLayout() {
		// The Browse button, which opens the search screen in search mode, is offered only when
		// the browse-other-services setting is on.
		if (ClientProperties.getBoolean(ConfigKey.AIRMID_ENABLE_BROWSE_OTHER_SERVICES))
			setFloatingActionButtonLabel("Browse", "pat_organisations");

		return super.createLayout();
	}

	@Override
	public void onResume() {
		super.onResume();
		getSearchContent().setVisible(false);

		EntityDatabase.getInstance().addListener(this, 12);
		BackgroundPatientTracker.getInstance().addListener(this);

		reloadOrganisations();
	}

	@Override
	public void onPause() {
		super.onPause();

		EntityDatabase.getInstance().removeListener(this, 12);
		BackgroundPatientTracker.getInstance().removeListener(this);
	}

	@Override
	public void onStorageChanged() {
		reloadOrganisations();
	}

	private void reloadOrganisations() {
		Patient patient = PatientCache.getBackgroundPatient();
		// Keeps only episodes that OrganisationFilter maps to TRUE, then sorts them with the
		// episode comparator before the merge.
		DataList patientOrganisations = DataList.filterEqual((Collection) patient.getCareEpisodes(), (Object) Boolean.TRUE, (Transformer) new OrganisationFilter(this));
		patientOrganisations.sortBy(CareEpisode.COMPARATOR);

		EntityList savedOrganisations = Session2.getOrganisation().getLinkedOrganisations();
		DataList allOrganisations = DataList.union(new Collection[] { patientOrganisations, savedOrganisations });
		// Sorted by name through OrganisationComparator, which reads an episode's organisation
		// name.
		allOrganisations.sortBy(new OrganisationComparator(this));

		getToolbar().setItems(allOrganisations);
	}

	@Override
	public boolean getRefreshable() {
		return true;
	}

	@Override
	public Object loadData() {
		return ScreenMessages.getRefreshErrorMessage();
	}

	@Override
	public void onDataLoaded(Object resultObj) {
		ScreenMessages.showErrorMessage(resultObj);
	}

	@Override
	public DataList getToolbarButtonsImpl() {
		return null;
	}

	@Override
	public boolean handleCustomButton(String actionCommand) {
		if (actionCommand.equals("Browse")) {
			OrganisationSearchScreen2.open(OrganisationSearchScreen2.MODE_SEARCH);
			return true;
		}

		return false;
	}

	@Override
	protected boolean hasSearch() {
		return false;
	}

	@Override
	public void onResults(DataList results) {
		// sizeSafe lets a null result list pass with no iterations.
		for (int i = 0; i < DataList.sizeSafe(results); i++) {
			Entity entity = (Entity) results.get(i);
			if (entity instanceof Organisation && Session2.getOrganisation().equals((Organisation) entity))
				reloadOrganisations();
		}
	}

	@Override
	public boolean isValid() {
		return true;
	}

}
