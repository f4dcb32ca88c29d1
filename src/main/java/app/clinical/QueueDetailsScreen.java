/*
 * Shows one queue entry with its place, status, last-update time and a check-in button. While the
 * screen is visible, a task refreshes it every minute and a patient tracker listener re-finds the
 * entry among the active patient's queues; both are set up on resume and torn down on pause. Each
 * source of new data replaces the queue field and calls updateView, which hides the check-in
 * button once the in-queue flag is set.
 */
package app.clinical;

public class QueueDetailsScreen extends MobileScreen implements StorageListener {
	/**
	 * Package-visible so QueueFetcher can read it; open sets it before the screen is pushed,
	 * because createLayout needs its place.
	 */
	QueueItem queue = null;
	private ScheduledTask refreshTimer = null;
	private PhotoCard queueInfo = null;
	private ButtonWidget checkInButton = null;

	private QueueDetailsScreen() {
		setTitleTx2("Queue Details");
	}

	@Override
	protected Toggleable createLayout() {
		BoxLayout2 q = newFlexRow(Orientation.VERTICAL);

		LocatedItem j = queue.getPlace();
		boolean showTitle = false;
		q.add(new OrganisationDetailsPanel(this, j, true, showTitle));

		queueInfo = new PhotoCard(this, true, false, true, false);
		queueInfo.setImageSize(IconSize.MEDIUM);
		queueInfo.setOptionalImage("info_circle");
		q.add(queueInfo);

		checkInButton = newButtonWithLabel(ButtonEmphasis.HIGH_EMPHASIS, "Check In");
		q.add(checkInButton);

		return q;
	}

	@Override
	public void onResume() {
		super.onResume();

		isReady();
		BackgroundPatientTracker.getInstance().addListener(this);

		updateView();
	}

	@Override
	public void onPause() {
		super.onPause();
		BackgroundPatientTracker.getInstance().removeListener(this);
		stopRefreshTimer();
	}

	private void isReady() {
		refreshTimer = new QueueRefreshTask(this);
		// One minute in milliseconds, 1 * 60 * 1000 = 60000, used as the schedule's period.
		long freq = 1 * 60 * 1000;
		TimerScheduler.schedule(refreshTimer, 0, freq);
	}

	private void stopRefreshTimer() {
		if (refreshTimer != null) {
			// Cancelled and cleared on pause, so the next resume starts a single fresh timer.
			refreshTimer.cancel();
			refreshTimer = null;
		}
	}

	@Override
	public void onStorageChanged() {
		queue = PatientCache.getActivePatient().getQueues().findMatching(queue);
		updateView();
	}

	final void updateView() {
		String statusStr = queue.getStatusText();
		queueInfo.setTitle(statusStr);
		String lastUpdateStr = queue.getLastUpdatedText();
		queueInfo.setSubtitle(lastUpdateStr);

		boolean isCheckedIn = queue.getInQueueFlag().isSet();
		checkInButton.setVisible(!isCheckedIn);
	}

	@Override
	public boolean getRefreshable() {
		return true;
	}

	@Override
	public Object loadData() {
		QItemRequest rl = new QItemRequest(queue);
		if(ServerCallResult.isSuccessful(ApiRequests.sendRequest(rl)))
			return rl.getQItem();
		// A failed request gives null, which onDataLoaded ignores, keeping the current entry.
		return null;
	}

	@Override
	public void onDataLoaded(Object resultObj) {
		if (resultObj != null) {
			queue = (QueueItem) resultObj;
			updateView();
		}
	}

	@Override
	public boolean handleAction(String panelId) {
		if (panelId.equals("Check In")) {
			checkIn();
			return true;
		} else
			return super.handleAction(panelId);
	}

	private void checkIn() {
		BackgroundTasks.runInBackground(new QueueFetcher(this), 
				new QueueCheckInCallback(this), "Checking in for queue");
	}

	public static void open(QueueItem queue) {
		QueueDetailsScreen screen = new QueueDetailsScreen();
		screen.queue = queue;
		ScreenNavigator.push(screen);
	}

}
