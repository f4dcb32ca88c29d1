package app.clinical;

// This class provides a list-box for holding CallRecallType objects, with a corresponding list-item representation of those objects.
class RecallTypeList extends ItemListAdapter {

	/**
	 * Starts empty, and RecallTypesScreen fills it in restoreSelection.
	 */
	public RecallTypeList(MobileScreen screen) {
		super(screen,new DataList());
	}
	
	/**
	 * Each row is a PhotoCard showing only the recall type's name, and the adapter overrides below
	 * delegate to these helpers.
	 */
	public PhotoCard newItem(MobileScreen screen, int i) {
		return new PhotoCard(screen, false, false, false);
	}
	
	public void bindRecallType(PhotoCard card, CallRecallType recallType) {
		card.setTitle(recallType.getTypeName());
	}
	
	@Override
	public String getGhostText() {
		return TranslationCalls.translate("There are no recall types set up");
	}

	@Override
	public void bindItem(Toggleable l, Object o) {
		bindRecallType((PhotoCard) l, (CallRecallType) o);
	}

	@Override
	public Toggleable createItemWidget(MobileScreen screen, int i) {
		return newItem(screen, i);
	}

}
