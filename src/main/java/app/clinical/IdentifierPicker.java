/*
 * Turns a generic item list into an organisation picker. The list creates a photo card for each
 * row, binds an Organisation onto it and labels its action, and a chosen row goes to the owning
 * screen's onSelected. Items arrive as Object and are cast at every hook, so each item must be an
 * Organisation or null.
 */
package app.clinical;

class IdentifierPicker extends ItemList<Toggleable, Object> {
	private KeyValueMap tableModel = new KeyValueMap();
	private Callback owner = null;
	private String ghostText = "";
	private String label;

	public IdentifierPicker(MobileScreen screen, Callback owner, String ghostText, String label) {
		super(screen);
		this.owner = owner;
		this.ghostText = ghostText;
		this.label = label;
	}
	public PhotoCard createPhotoCard(MobileScreen screen, int i) {
		return new PhotoCard(screen, false, true, true);
	}

	public void bindPhotoCard(PhotoCard card, Organisation o) {
		if (o != null) {
			o.showAddressIcon(card);
		} else {
			card.setImage("pat_login_logo");
		}
		card.setTitle(Organisation.nameOf(o, label));
		card.setSubtitle("");
	}
	public String getSelectLabel(Organisation o) {
		return "Select";
	}

	public void selectOrganisation(Organisation o) {
		((ListPage) getScreen()).onSelected(o);
	}

	@Override
	public String getGhostText() {
		return ghostText;
	}

	@Override
	public void onItemSelected(Object o) {
		selectOrganisation((Organisation) o);
	}

	@Override
	public String getItemLabel(Object o) {
		return getSelectLabel((Organisation) o);
	}

	@Override
	public void bindItem(Toggleable c, Object o) {
		bindPhotoCard((PhotoCard) c, (Organisation) o);
	}

	@Override
	public Toggleable createItem(MobileScreen screen, int i) {
		return createPhotoCard(screen, i);
	}
}
