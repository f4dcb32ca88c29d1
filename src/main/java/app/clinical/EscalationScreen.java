package app.clinical;

/**
 * An escalation raised by a scoring group's result (task template 317 linked to a scoring
 * group): the group, the score that raised it, and the escalation's own screen behind a button.
 */
public class EscalationScreen extends MobileScreen {

	private static final String VIEW = "View Escalation";

	private final Task task;

	public EscalationScreen(Task task) {
		this.task = task;
		setTitleTx2("Escalation");
	}

	/**
	 * True when the task is an escalation raised by a scoring group's result.
	 */
	public static boolean isScoringGroupPerform(Task task) {
		return !StringUtils.isNullOrEmpty(task.getLinkedScoringGroup()) && task.getScoringGroupResult() != null;
	}

	public static void show(Task task) {
		ScreenNavigator.push(new EscalationScreen(task));
	}

	@Override
	protected Widget2 createLayout() {
		VerticalPanel column = newFlexRow(Orientation.VERTICAL);
		ScoringGroup group = ScoringGroup.getById(task.getLinkedScoringGroup());
		String groupName = group == null ? task.getLinkedScoringGroup() : group.getName2();
		column.add(newLabel(groupName, 2));
		Score score = task.getScoringGroupResult();
		if (score != null) {
			column.add(newLabel(TranslationCalls.translateWithArg("Score: {0}", score.getText()), 1));
		}
		column.add(newButtonTx(ButtonEmphasis.MEDIUM_EMPHASIS, VIEW, VIEW));
		return column;
	}

	@Override
	public boolean handleCustomButton(String commandText) {
		if (commandText.equals(VIEW)) {
			ScreenNavigator.push(EscalationTaskScreen.createScreen(task));
			return true;
		}
		return false;
	}
}
