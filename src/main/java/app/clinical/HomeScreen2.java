package app.clinical;

/**
 * The home screen of the patient app: the announcements and the health profile, each on a card.
 */
public class HomeScreen2 extends BaseScreen2 {

	public HomeScreen2() {
		setTitleTx2("Home");
		setRootScreen(true);
	}

	/**
	 * A card for the home screen: a row with the title and its icon, to which the caller adds
	 * the card's content.
	 */
	public static VerticalPanel createCard(BaseScreen2 screen, String title, String icon) {
		VerticalPanel card = screen.newFlexRow(Orientation.VERTICAL);
		card.add(screen.newLabelledRow(title, icon, null));
		return card;
	}

	@Override
	protected Widget2 createLayout() {
		VerticalPanel column = newFlexRow(Orientation.VERTICAL);
		column.add(new AnnouncementsScreen(this));
		column.add(new HealthProfileScreen(this));
		return column;
	}
}
