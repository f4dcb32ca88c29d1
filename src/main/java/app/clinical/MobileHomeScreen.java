package app.clinical;

/**
 * The home screen (the drawer's HomeItem). The patient app's shows the announcements and the
 * health profile of its patient, each on a card; the clinician app has no patient of its own, and
 * its home is the patient list (PatientListFactory), whose records open as the home screen's
 * (PatientCache.retrieveFromHomeScreenById).
 */
public class MobileHomeScreen extends MobileScreen {

	public MobileHomeScreen() {
		setTitleTx2("Home");
		setRootScreen(true);
	}

	/**
	 * A card for the home screen: a row with the title and its icon, to which the caller adds
	 * the card's content.
	 */
	public static VerticalPanel createCard(MobileScreen screen, String title, String icon) {
		VerticalPanel card = screen.newFlexRow(Orientation.VERTICAL);
		card.add(screen.newLabelledRow(title, icon, null));
		return card;
	}

	@Override
	protected Widget2 createLayout() {
		if (!AppMode.isPatientApp()) {
			TabHost list = newGroup(TabStyle.NO_TABS);
			list.setShowTabs(false);
			list.addTab(PatientListFactory.createPatientList(), "");
			return list;
		}
		VerticalPanel column = newFlexRow(Orientation.VERTICAL);
		column.add(new AnnouncementsScreen(this));
		column.add(new HealthProfileScreen(this));
		return column;
	}
}
