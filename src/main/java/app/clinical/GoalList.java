/*
 * Adapts a mixed list of String headings and ImprovementGoal entries for display: itemTypeOf sorts
 * each value into a text or goal type, createItem builds a PageHeader or PhotoCard for that type,
 * and bindItem fills the view with the heading text or the goal's note text and description.
 * Choosing a goal opens GoalScreen for it.
 */
package app.clinical;

class GoalList extends ItemList<Toggleable, Object> {
	private static final int ITEM_TYPE_TEXT = 0;
	private static final int ITEM_TYPE_GOAL = 1;

	public GoalList(MobileScreen screen) {
		super(screen);
	}

	@Override
	public int[] getItemTypes() {
		return new int[] { ITEM_TYPE_TEXT, ITEM_TYPE_GOAL };
	}

	@Override
	public int itemTypeOf(Object object) {
		if (object instanceof String)
			return ITEM_TYPE_TEXT;
		
		if (object instanceof ImprovementGoal)
			return ITEM_TYPE_GOAL;
		
		Log.debug("Unexpected item " + ReflectionUtil.classOf(object));
		// Any other value type is logged and mapped to -1, which matches neither type listed by
		// getItemTypes.
		return -1;
	}

	@Override
	public Toggleable createItem(MobileScreen screen, int itemType) {
		if (itemType == ITEM_TYPE_TEXT)
			return new PageHeader(screen);
		
		if (itemType == ITEM_TYPE_GOAL)
			return new PhotoCard(screen, true, true, false);
		
		Log.debug("Unexpected itemType [" + itemType + "]");
		return null;
	}

	@Override
	public void bindItem(Toggleable view, Object object) {
		int itemType = getItemType(object);
		if (itemType == ITEM_TYPE_TEXT) {
			((PageHeader) view).setText((String) object);

		} else if (itemType == ITEM_TYPE_GOAL) {
			PhotoCard photoCard = (PhotoCard) view;
			ImprovementGoal goal = (ImprovementGoal) object;

			photoCard.setTitle(goal.getNoteText());
			photoCard.setSubtitle(goal.buildDescription());

		} else {
			Log.debug("Unexpected itemType [" + itemType + "]");
		}
	}

	public String itemKey(Object object) {
		// Only goals get a key, built from their unique id, so a goal whose id is 42 gets
		// "GoalSelected: 42"; headings and other values get null.
		if (object instanceof ImprovementGoal)
			return "GoalSelected: " + ((ImprovementGoal) object).getUniqueId();
		return null;
	}

	public void performPrimaryAction(Object object) {
		if (object instanceof ImprovementGoal)
			GoalScreen.open((ImprovementGoal) object);
		else
			Log.debug("Unexpected primary action performed for [" + object + "]");
	}

	@Override
	public String getGhostText() {
		return TranslationCalls.translate("There are no goals to display.");
	}
}
