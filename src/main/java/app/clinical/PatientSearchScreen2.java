/*
 * Dialog that shows a fixed list of patients to pick from; the text search is switched off. The
 * caller passes in the patients, an offline-only flag and a callback. The list hands the chosen
 * patient to that callback and then closes this dialog.
 */
package app.clinical;

public class PatientSearchScreen2 extends SearchableDialog
{
	private DataList patients = null;
	private Callback handler = null;
	private boolean offlineOnly = false;

	public PatientSearchScreen2(DataList patients, boolean offlineOnly, Callback handler)
	{
		super();

		setTitleTx2("Select patient");

		this.patients = patients;
		this.offlineOnly = offlineOnly;
		this.handler = handler;
	}

	@Override
	protected ItemList buildToolbar()
	{
		return createList();
	}

	@Override
	protected Widget2 buildHeader()
	{
		// An offline-only search gets a banner row with an icon and an explanatory label;
		// otherwise no header is returned.
		if(this.offlineOnly)
		{
			BoxLayout2 k = newFlexRow(Orientation.HORIZONTAL);
			k.setPadding(Spacing.SMALL, Spacing.XSMALL,
				Spacing.SMALL, Spacing.XSMALL);

			StyledIconButton icon =
				newStyledIconButton(
					"offline_cloud",
					IconSize.MEDIUM,
					IconTint.PRIMARY);

			k.addAligned(icon, Alignment.CENTRED);
			k.addAligned(newLabelTranslatedStyled(
				"Only offline search results are included.",
				0), Alignment.CENTRED);

			return k;
		}

		return null;
	}

	protected PatientSearchList createList()
	{
		return new PatientSearchList(this, this.handler);
	}

	@Override
	public void onResume()
	{
		super.onResume();

		// Searching is switched off, and the list is filled again from the patient list given at
		// construction each time the screen resumes.
		getSearchContent().setSearchable(false);

		((PatientSearchList)getToolbar()).setItems(this.patients);
	}

	/**
	 * Builds the dialog and shows it; the handler is called once for the patient the user taps.
	 */
	public static void open(
		DataList patients,
		boolean offlineOnly,
		Callback handler)
	{
		SearchableDialog screen =
			new PatientSearchScreen2(
				patients,
				offlineOnly,
				handler);

		ScreenNavigator.show(screen);
	}

}
