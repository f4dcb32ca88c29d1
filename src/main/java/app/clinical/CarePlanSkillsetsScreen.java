package app.clinical;

/**
 * Edits the skillsets a care plan needs: each with a Remove button, and "Add Skillset" to pick
 * another (SkillsetRemover stores the pick).
 */
public class CarePlanSkillsetsScreen extends MobileScreen {

	private static final String REMOVE_PREFIX = "RemoveSkillset_";
	private static final String ADD = "Add Skillset";

	final DataList pcSkillsets;
	BoxLayout2 skillsetsBox = null;

	public CarePlanSkillsetsScreen(DataList skillsets) {
		this.pcSkillsets = skillsets;
		setTitleTx2("Skillsets");
	}

	@Override
	protected Widget2 createLayout() {
		VerticalPanel column = newFlexRow(Orientation.VERTICAL);
		skillsetsBox = newFlexRow(Orientation.VERTICAL);
		column.add(skillsetsBox);
		column.add(newButtonTx(ButtonEmphasis.MEDIUM_EMPHASIS, ADD, ADD));
		rebuildList(pcSkillsets, skillsetsBox, REMOVE_PREFIX);
		return column;
	}

	/**
	 * Fills box with one row per item: its name and a Remove button whose command is prefix and
	 * the item's index.
	 */
	void rebuildList(DataList items, BoxLayout2 box, String prefix) {
		box.clear();
		for (int i = 0; i < items.size(); i++) {
			BoxLayout2 row = newFlexRow(Orientation.HORIZONTAL);
			row.add(newLabelTx(String.valueOf(items.get(i))), 1);
			row.add(newButtonTx(ButtonEmphasis.MEDIUM_EMPHASIS, "Remove", prefix + i));
			box.add(row);
		}
	}

	@Override
	public boolean handleCustomButton(String commandText) {
		if (commandText.startsWith(REMOVE_PREFIX)) {
			pcSkillsets.remove(Integer.parseInt(commandText.substring(REMOVE_PREFIX.length())));
			rebuildList(pcSkillsets, skillsetsBox, REMOVE_PREFIX);
			return true;
		}
		if (commandText.equals(ADD)) {
			Messages.showList(TranslationCalls.translate("Choose a skillset"),
					PrunitChoice.filterActive(PrunitChoice.getChoicesOfType("Skillset")),
					Messages.genericDialogId, new SkillsetRemover(this));
			return true;
		}
		return false;
	}
}
