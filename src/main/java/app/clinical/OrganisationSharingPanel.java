package app.clinical;

/**
 * The switch under an organisation card that shares the patient's app data with that
 * organisation. Switching it on records the consent at once; switching it off is confirmed first
 * (OrganisationSharingDecision).
 */
public class OrganisationSharingPanel extends CompoundWidgetBase implements SourceObject, SelectionListener
{
	private Organisation organisation = null;
	private CareEpisode entry = null;
	private TextItemView shareSwitch = null;
	/** The state the switch shows; bound to the switch as the Sharing property. */
	private boolean sharing = false;

	public OrganisationSharingPanel(MobileScreen screen, Organisation organisation, CareEpisode entry)
	{
		super(screen);
		this.organisation = organisation;
		this.entry = entry;
		prepareLayout();
	}

	@Override
	protected ActionableLayout buildLayout(MobileScreen screen)
	{
		DelegatingLayout layout = screen.newSectionLayout(Orientation.VERTICAL);
		shareSwitch = screen.newToggleTx("Share my app data with this organisation", false);
		shareSwitch.setSourceObject(this);
		shareSwitch.setSourceProperty("Sharing");
		shareSwitch.addListener(this);
		layout.add(shareSwitch);
		return layout;
	}

	/** Shows the sharing of another organisation (and its care episode, if any). */
	public void updateContext(Organisation organisation, CareEpisode entry)
	{
		this.organisation = organisation;
		this.entry = entry;
		refreshSwitches();
	}

	/** Sets the switch back to the consent the patient holds. */
	public void refreshSwitches()
	{
		sharing = isSharingRecorded();
		shareSwitch.refresh();
	}

	public boolean getSharing()
	{
		return sharing;
	}

	public void setSharing(boolean sharing)
	{
		this.sharing = sharing;
	}

	@Override
	public void onSelect(DataConnect changed)
	{
		if (changed != shareSwitch || sharing == isSharingRecorded())
		{
			return;
		}
		if (sharing)
		{
			saveSharing(true);
		}
		else
		{
			String name = organisation == null ? "" : organisation.getName();
			Messages.showConfirmation(new OrganisationSharingDecision(this),
				TranslationCalls.translateWithArg("Stop sharing your app data with {0}?", name), null);
		}
	}

	/** Records the patient's consent and saves the record, then shows the stored state. */
	void saveSharing(boolean allowed)
	{
		Patient patient = PatientCache.getBackgroundPatient();
		SharingConsent.saveConsent(patient, SharingConsent.TYPE_PATIENT_APP_DATA_SHARING,
			SharingConsent.settingFor(allowed), -1L, "");
		Runnable save = () -> SaveEntityJob.saveEntity(patient);
		Runnable refresh = this::refreshSwitches;
		BackgroundTasks.runWithCallbacks(save, refresh, "Saving sharing preferences");
	}

	private boolean isSharingRecorded()
	{
		Patient patient = PatientCache.getBackgroundPatient();
		SharingConsent consent = patient == null ? null : patient.getConsent(SharingConsent.TYPE_PATIENT_APP_DATA_SHARING);
		return consent != null && SharingConsent.isAllowedSetting(consent.getSetting());
	}
}
