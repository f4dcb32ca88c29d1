/*
 * Lets the user pick a staff member and a start date and time, then search for appointment
 * sessions in the background. The two fields bind by property name to the
 * getStaffMember/setStaffMember and getDFrom/setDFrom pairs. The Search action validates the
 * screen, then runs SlotFetcher with NoSessionsWarningCallback. applySessions drops past slots and
 * empty sessions, and refreshList shows selectedItems in the picker. listView exists only after
 * createLayout has run, so refreshList must not be called before it.
 */
package app.clinical;

import java.util.Collection;

public final class SessionSelector extends MobileScreen
{
	private SessionSearchPicker listView = null;
	private TextItemView staffField = null;
	private DateFieldView fromDateField = null;

	FuzzyDate dFrom = FuzzyDate.today();
	StaffRole staffMember = null;
	DataList selectedItems = new DataList();

	private DataList sessions = new DataList();

	/**
	 * The passed list supplies the staff member options. The signed-in staff member is preselected
	 * only if that list contains them.
	 */
	public SessionSelector(DataList sessions)
	{
		setTitleTx2("Select Session");

		this.sessions = sessions;

		StaffRole current = Session2.getStaffMember();
		if (sessions.contains(current))
		{
			staffMember = current;
		}
	}

	@Override
	public Toggleable createLayout()
	{
		BoxLayout2 column = newFlexRow(Orientation.VERTICAL);
		column.setSpacing(3);

		setFloatingActionButtonTx("Search");

		staffField = newToggleTx("Staff Member", true);
		// "StaffMember" and "DFrom" must match the getter and setter names below for the binding
		// to read and write these fields.
		staffField.setSourceProperty("StaffMember");
		AnswerMap staffMembers = AnswerMap.fromValuesWithBlank(sessions);
		staffField.setOptions(staffMembers);
		staffField.setRequired(true);
		column.add(staffField);

		fromDateField = newChoiceTx(DateInputType.DATE, "From");
		fromDateField.setSourceProperty("DFrom");
		fromDateField.setShowTime(true);
		fromDateField.setShowDate(true);
		fromDateField.setRequired(true);
		column.add(fromDateField);

		Panel fillRemainingSpace = newVerticalBox();
		fillRemainingSpace.setMargins(Spacing.DEFAULT, Spacing.DEFAULT, Spacing.DEFAULT, Spacing.DEFAULT);

		listView = new SessionSearchPicker(this);
		fillRemainingSpace.bindModel(newList(listView));
		column.add(fillRemainingSpace);

		return column;
	}

	/**
	 * Retrieves the available appointment sessions in the background.
	 */
	private void searchSessions() 
	{
		BackgroundTasks.runWithCallbacks(new SlotFetcher(this), new NoSessionsWarningCallback(this), "Retrieving available appointment sessions");
	}

	/**
	 * Remove from the list any slots that are in the past and any sessions which become empty once
	 * past slots are removed, and mark the sessions with the staff member.
	 *
	 * @param newSessions the list of retrieved sessions.
	 */
	private void filterSessions(final DataList newSessions, StaffRole staffMember)
	{
		final FuzzyDate now = FuzzyDate.now();
		// Both loops run backwards so that removing an item never shifts an index that is still to
		// be visited. For example, with slots [past, future], index 1 is kept and then index 0 is
		// removed.
		for (int i = newSessions.size() - 1; i >= 0; --i)
		{
			Session4 s = (Session4) newSessions.get(i);
			DataList slots = s.getSlots();

			for (int j = slots.size() - 1; j >= 0; --j)
			{
				SessionSlot slot = (SessionSlot) slots.get(j);
				// Only slots that start strictly before now are dropped; a slot starting exactly
				// now is kept.
				if (slot.getStart().isBefore(now))
				{
					slots.remove(j);
				}
			}
			if (CollectionUtils.isEmpty((Collection) slots))
			{
				newSessions.remove(i);
			}

			s.setStaffMember(staffMember);
		}
	}

	@Override
	public boolean handleCustomButton(String navigationKey)
	{
		// Returns true for Search even when validation fails, so the key counts as handled either
		// way.
		if (navigationKey.equals("Search"))
		{
			if (this.validateScreen() )
			{
				this.searchSessions();
			}
			return true;
		}

		return false;
	}

	/** Drops past slots and empty sessions from the list and marks each session with the staff member. */
	final void applySessions(DataList sessions, StaffRole staff)
	{
		filterSessions(sessions, staff);
	}

	final void refreshList()
	{
		listView.setItems(selectedItems);
	}

	public FuzzyDate getDFrom()
	{
		return dFrom;
	}

	public void setDFrom(FuzzyDate from)
	{
		this.dFrom = from;
	}

	public StaffRole getStaffMember()
	{
		return staffMember;
	}

	public void setStaffMember(StaffRole staff)
	{
		this.staffMember = staff;
	}

	public static void retrieveStaffMembers()
	{
		BackgroundTasks.runWithCallbacks(new StaffMemberFetcher(), new BookAppointmentCallback(), "Retrieving staff members");
	}
}
