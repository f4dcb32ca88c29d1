/*
 * Queue of today's pending appointments. The queue is built from EntityCache into an EntitySet and
 * displayed in date order. Changes to entity type 33 arrive through onResults, which updates the
 * set in place. Pull to refresh downloads appointments, and the results come back through the
 * database listener.
 */
package app.clinical;

public class RecipientQueueScreen extends SearchableDialog
	implements ResultListener
{
	private EntitySet queue = null;

	public RecipientQueueScreen()
	{
		setTitleTx2("Recipient Queue");
		setRootScreen(true);
	}

	protected RecipientQueueTable createList()
	{
		return new RecipientQueueTable(this);
	}

	@Override
	public Toggleable createLayout()
	{
		return super.createLayout();
	}

	@Override
	public void onResume()
	{
		super.onResume();

		// The list is rebuilt from scratch before the listener is added, so each resume starts
		// from the current cache.
		refreshList(true);

		EntityDatabase.getInstance().addListener(this, 33);
	}

	@Override
	public void onPause()
	{
		super.onPause();

		EntityDatabase.getInstance().removeListener(this, 33);
	}

	private void refreshList(boolean fromScratch)
	{
		DataList queue = getQueue(fromScratch).toList();
		// The display order comes from this date sort, not from the order in which the set was
		// filled.
		queue.sortBy(PatientEvent.SORT_BY_DATE);

		((RecipientQueueTable)getToolbar()).setItems(queue);
	}

	/**
	 * Returns the queue, rebuilding it from the cached entities when it
	 * doesn't exist yet or a rebuild is asked for.
	 */
	private EntitySet getQueue(boolean fromScratch)
	{
		// The set is rebuilt when none exists yet or when a full refresh is asked for; otherwise
		// the existing set is reused and updated in place.
		if(queue == null || fromScratch)
		{
			queue = new EntitySet();

			sortQueue(EntityCache.listAppointments());
		}

		return queue;
	}

	private void sortQueue(DataList appointments)
	{
		for(int i = 0; i < appointments.size(); i++)
		{
			// Anything other than an Appointment5 is skipped. An appointment that is no longer
			// today's or no longer pending is removed. For example, once an appointment is marked
			// finished and saved, the change reaches this method and takes it out of the queue.
			Entity entity = (Entity)appointments.get(i);

			if(entity instanceof Appointment5)
			{
				Appointment5 a = (Appointment5)entity;

				if(a.getStart().isToday() && a.isPending())
				{
					// Remove and add again so it goes to the end of the list,
					// otherwise just remove it if it's in there
					queue.remove(a);
					queue.add(a);
				}
				else
				{
					queue.remove(a);
				}
			}
		}
	}

	@Override
	public boolean getRefreshable()
	{
		return true;
	}

	@Override
	public Object loadData()
	{
		AppointmentDownloadTask task = new AppointmentDownloadTask();

		// A non-zero result from the download task shows an error. The method returns null either
		// way, and the list itself is updated through onResults.
		if(task.execute() != 0)
		{
			Messages.showError(
				"There was an error refreshing the screen. " +
				"Please check you are online and try again.");
		}

		return null;
	}

	@Override
	public void onDataLoaded(Object result)
	{

	}

	@Override
	public void onResults(DataList results)
	{
		sortQueue(results);
		// refreshList(false) keeps the set just updated in place here; it does not reread the
		// whole cache.
		refreshList(false);
	}

	@Override
	public boolean isValid()
	{
		return true;
	}

	@Override
	public boolean handleCustomButton(String command)
	{
		return false;
	}

	public static void open()
	{
		ScreenNavigator.show(new RecipientQueueScreen());
	}

	@Override
	protected ItemList buildToolbar()
	{
		return createList();
	}
}
