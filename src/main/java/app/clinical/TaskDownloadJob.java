/*
 * Batch-refreshes tasks in table 5 using a task type filter, then builds one saved notification
 * listing the tasks that belong to the current user and were last updated by someone else. The
 * hooks work around the refresh: onBeforeRefresh may refresh the screen when offline,
 * onAfterRefresh marks the refreshed tasks as seen, and sendNotifications drops unsaved items
 * whose stored copy has the same modified date.
 */
package app.clinical;

public final class TaskDownloadJob extends BatchRefreshJob {


	@Override
	public int getId() {
		return 203;
	}

	@Override
	public int getTableId() {
		return 5;
	}

	@Override
	public String getIconName() {
		return "Tasks.png";
	}

	@Override
	public int getRetryCount() {
		return 3;
	}

	@Override
	public String getDescription() {
		return TranslationCalls.translate("Downloading tasks");
	}

	/**
	 * This list is handed to TaskTypesFilter in getQuery. The locals named tasks in
	 * onBeforeRefresh and onAfterRefresh shadow it.
	 */
	private DataList tasks = new DataList();

	public TaskDownloadJob() {
		// The no-argument constructor turns notifications off.
		this(false);
	}

	public TaskDownloadJob(boolean sendingNotifications) {
		setSendingNotifications(sendingNotifications);
	}

	@Override
	public EntityRequest getQuery() {
		return new TaskTypesFilter(tasks);
	}

	@Override
	public void sendUpdateNotification(DataList updatedTasks) {
		// Each stage returns early once nothing is left. fetchLocalTask keeps local copies that
		// have a latest update, buildQuery keeps those owned by the user and updated by other
		// staff, and refreshSequentially saves the notification.
		if (!Session2.isRoleDefault()) {
			return;
		}

		if (DataList.isNullOrEmpty(updatedTasks)) {
			return;
		}

		DataList transcribedTasks = new DataList();
		for (int i = 0; i < updatedTasks.size(); i++) {
			final Task task = ((Task) updatedTasks.get(i));
			// The locally stored copy, not the incoming task, is what gets collected, so later
			// stages read the local latest update.
			fetchLocalTask(transcribedTasks, task);
		}

		if (DataList.isNullOrEmpty(transcribedTasks)) {
			return;
		}

		DataList postUpdateTasks = buildQuery(transcribedTasks);
		if (DataList.isNullOrEmpty(postUpdateTasks)) {
			return;
		}

		refreshSequentially(postUpdateTasks);

	}

	@Override
	public void onBeforeRefresh(DataList taskUniqueIds) {
		EntityDatabase entityDatabase = EntityDatabase.getInstance();
		DataList tasks = entityDatabase.fetchEntitiesByUniqueIds(taskUniqueIds);
		// This check happens only in offline mode. It returns after the first task with template
		// code 334, so the screen is refreshed at most once.
		if (Session2.isOfflineMode()) {
			for (int i = 0; i < tasks.size(); i++) {
				Task task = (Task) tasks.get(i);
				if (task.getTemplateCode() == 334L) {
					ScreenMessages.refreshScreen();
					return;
				}
			}
		}
	}

	private void refreshSequentially(DataList postUpdateTasks) {

		// One notification of type 1 holds a bold header followed by one line per task, and it is
		// saved rather than shown directly.
		Notification notification = Notification.createUserNotification();
		notification.setType(1);
		final StringBuffer notificationTextBuff = new StringBuffer();
		notificationTextBuff.append("<b>Tasks have been updated</b><br/>");

		for (int i = 0; i < postUpdateTasks.size(); i++) {
			appendUpdateText((Task) postUpdateTasks.get(i), notificationTextBuff);
		}

		notification.setMessage(notificationTextBuff.toString());
		EntityDatabase.getInstance().saveEntity(notification);

	}

	private void showUpdateNotice(final Task task, final String subjectDescription) {

		String updateTextRaw = subjectDescription;
		TaskUpdate taskUpdate = task.getLatestUpdate();
		String creatorName = taskUpdate.getCreatorName(task);
		String updateText = TranslationCalls.translateWithArgs2(updateTextRaw, new Object[] { creatorName });

		NotificationDispatcher.showNotification(1, task.getUniqueIdList(), updateText, -1);
	}

	private void fetchLocalTask(DataList transcribedTasks, final Task task) {
		String taskUniqueId = task.getUniqueId();
		Task localTask = ((Task) EntityDatabase.getInstance().findEntity(5, taskUniqueId));
		// A task missing locally is logged with the incoming task's XML and is left out of the
		// list.
		if (localTask == null) {
			Log.info("Task missing from local storage for uniqueId " + taskUniqueId);
			String xml = task.toXmlString();
			Log.info("Task XML: " + xml);
		} else if (localTask.getLatestUpdate() == null) {
			Log.debug("Not got TaskUpdates for Task [" + taskUniqueId + "]");
		} else {
			transcribedTasks.add(localTask);
		}
	}

	private DataList buildQuery(DataList transcribedTasks) {
		DataList postUpdateTasks = new DataList();
		int size = transcribedTasks.size();
		for (int i = 0; i < size; i++) {
			final Task task = ((Task) transcribedTasks.get(i));
			TaskUpdate latestUpdate = task.getLatestUpdate();
			if (latestUpdate == null) {
				Log.debug("Null last update for task " + task.getUniqueId());
			} else {
				// For example, a task the user owns whose latest update came from other staff is
				// kept. One the user updated themselves is dropped, and so is any task the user
				// does not own.
				boolean ownedByCurrentUser = task.isOwnedByCurrentUser();
				if (ownedByCurrentUser) {
					boolean createdByCurrentStaff = latestUpdate.isCreatedByCurrentStaff();
					if (!createdByCurrentStaff) {
						postUpdateTasks.add(task);
					}
				}
			}
		}
		return postUpdateTasks;
	}

	@Override
	public void onAfterRefresh(DataList taskUniqueIds) {
		EntityDatabase entityDatabase = EntityDatabase.getInstance();
		DataList tasks = entityDatabase.fetchEntitiesByUniqueIds(taskUniqueIds);
		Task.markSeenList(tasks);
	}

	private void appendUpdateText(final Task task, final StringBuffer notificationTextBuff) {
		final String subject = task.getDescriptionText();
		final TaskUpdate latestUpdate = task.getLatestUpdate();
		final FuzzyDate dtLatestUpdate = latestUpdate.getLocationName();
		final String creator = latestUpdate.getCreatorName(task);
		final String patientName = task.getPatientName();

		// Each field is HTML-escaped before it is inserted into the HTML message text.
		final String htmlTaskDescription = HtmlText.escapeHtml(subject);
		final String htmlTaskCreator = HtmlText.escapeHtml(creator);
		final String htmlTaskPatientName = HtmlText.escapeHtml(patientName);

		notificationTextBuff.append("<br>The task \"");
		notificationTextBuff.append(htmlTaskDescription).append("\"");
		// The patient clause is left out when the escaped patient name is empty.
		if (!htmlTaskPatientName.equals("")) {
			notificationTextBuff.append(" for ").append(htmlTaskPatientName);
		}
		// The value returned by getLocationName is appended through its string form as the time.
		notificationTextBuff.append(" was updated by ").append(htmlTaskCreator).append(" at ").append(dtLatestUpdate);
	}

	@Override
	public boolean isBlocking() {
		return false;
	}

	@Override
	public int getBatchSize() {
		// The batch size is read from client properties, not fixed in the code.
		return ClientProperties.getInt(ConfigKey.CLINICAL_INTERFACE_DOWNLOAD_TASKS_BATCH_SIZE);
	}

	@Override
	public boolean isAvailable() {
		return true;
	}

	@Override
	public boolean isRequiredForLogon() {
		return Session2.isRoleSubCodeThree();
	}

	@Override
	protected void sendNotifications(DataList unsavedItems) {
		// When notifications are off, the list is left untouched.
		if (!isSendingNotifications()) {
			return;
		}

		// The loop runs backwards so that remove by index is safe. An item stays if it has no
		// stored copy or its stored copy has a different modified date; otherwise it is removed.
		for (int i = unsavedItems.size() - 1; i >= 0; i--) {
			final Task unsaved = ((Task) unsavedItems.get(i));
			String uniqueId = unsaved.getUniqueId();
			int taskType = unsaved.getTypeCode();
			EntityDatabase entityDatabase = EntityDatabase.getInstance();
			Task existing = ((Task) entityDatabase.findEntity(taskType, uniqueId));
			if (existing == null) {
				continue;
			}
			FuzzyDate unsavedDate = unsaved.getDtModified();
			FuzzyDate existingDate = existing.getDtModified();
			if (unsavedDate.equals(existingDate)) {
				unsavedItems.remove(i);
			}
		}
	}

}
