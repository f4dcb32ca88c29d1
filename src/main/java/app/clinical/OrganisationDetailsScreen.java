package app.clinical;

/**
 * The details of one of the patient's organisations: name, address, telephone, fax and its
 * introduction. The patient's episode there is kept for the screens it opens. Reached from the
 * booking list, it books an appointment there (SessionSelectPanel).
 */
public class OrganisationDetailsScreen extends MobileScreen {

	private final Organisation organisation;
	private final CareEpisode entry;
	private final boolean booking;

	public OrganisationDetailsScreen(Organisation organisation, CareEpisode entry) {
		this.organisation = organisation;
		this.entry = entry;
		setTitle(organisation.getName());
		// The booking list (SelectOrganisationActivity) leads here; booking goes on to the sessions.
		booking = ScreenNavigator.getCurrentScreen() instanceof SelectOrganisationActivity;
	}

	@Override
	public boolean handleCustomButton(String action) {
		if (action.equals("Book Appointment")) {
			SessionSelectPanel.show(organisation);
			return true;
		}
		return false;
	}

	public static void show(Organisation organisation, CareEpisode entry) {
		ScreenNavigator.push(new OrganisationDetailsScreen(organisation, entry));
	}

	@Override
	protected Widget2 createLayout() {
		VerticalPanel column = newFlexRow(Orientation.VERTICAL);
		if (booking) {
			setFloatingActionButtonTx("Book Appointment");
		}
		addLine(column, organisation.getName());
		addLine(column, organisation.getAddressLine());
		addLine(column, organisation.getFormattedTelephone());
		if (!StringUtils.isNullOrEmpty(organisation.getFax())) {
			addLine(column, TranslationCalls.translateWithArg("Fax: {0}", organisation.getFax()));
		}
		addLine(column, organisation.getIntro());
		return column;
	}

	private void addLine(VerticalPanel column, String text) {
		if (!StringUtils.isNullOrEmpty(text)) {
			column.add(newLabel(text, 10));
		}
	}
}
