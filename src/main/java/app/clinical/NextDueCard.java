package app.clinical;

/**
 * Card on the observation forms for when the next set of observations is due: it shows the due
 * date and time, which the user may change, and saves it as the patient's scheduled action for
 * the observation (or scoring group) being scheduled.
 */
public class NextDueCard extends CompoundWidgetBase implements SourceObject
{
	private final UniqueTag actionToPerform;
	private final long interval;
	private final ScheduledAction scheduledAction;
	private FuzzyDate nextDue;
	private DateFieldView nextDueField = null;

	/**
	 * @param actionToPerform the observation type or scoring group to schedule
	 * @param nextDue when the next observation is due
	 * @param interval the time between observations in milliseconds, or -1
	 * @param scheduledAction the scheduled action to move, or null to make a new one
	 * @param returnAction the action the form returns to, if any
	 * @param scoringSystem the scoring system being scheduled, if any
	 */
	public NextDueCard(MobileScreen screen, UniqueTag actionToPerform, FuzzyDate nextDue, long interval,
			ScheduledAction scheduledAction, ScheduledAction returnAction, ActionItem scoringSystem)
	{
		super(screen);
		this.actionToPerform = actionToPerform;
		this.nextDue = nextDue;
		this.interval = interval;
		this.scheduledAction = scheduledAction;
		prepareLayout();
	}

	@Override
	protected ActionableLayout buildLayout(MobileScreen screen)
	{
		BoxLayout2 column = screen.newFlexRow(Orientation.VERTICAL);
		column.setPadding(Spacing.SMALL);
		nextDueField = screen.newChoiceTx(DateInputType.DATE_TIME, "Next due");
		nextDueField.setSourceProperty("NextDue");
		nextDueField.setRequired(true);
		nextDueField.setShowDate(true);
		nextDueField.setShowTime(true);
		column.add(nextDueField);
		return column;
	}

	public FuzzyDate getNextDue()
	{
		return nextDue;
	}

	public void setNextDue(FuzzyDate nextDue)
	{
		this.nextDue = nextDue;
	}

	/**
	 * Schedules the next observation on the patient: the given scheduled action is moved to the
	 * due date, or a new one is made for the observation at that date and interval.
	 */
	public void saveTo(Patient patient)
	{
		ScheduledAction action = scheduledAction;
		if (action == null)
		{
			action = ScheduledAction.createWithFrequency(patient.getUniqueId(), actionToPerform, nextDue, interval);
		}
		else
		{
			action.setDueDate(nextDue);
			action.setDirty(true);
		}
		patient.addScheduledAction(action);
	}
}
