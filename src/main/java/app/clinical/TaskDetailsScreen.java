/*
 * Edits a task's recipient, deadline and status on behalf of a TaskConversationScreen. The
 * constructor copies the current values and keeps a second copy as originals. The fields are bound
 * to the RecipientName, Status and DtDeadline properties, and the recipient is changed only
 * through the chooser menu. Saving writes the values back to the conversation screen, launches the
 * escalation screen when anything differs from the originals, and closes the screen; leaving with
 * unsaved differences asks for confirmation first.
 */
package app.clinical;

public class TaskDetailsScreen extends MobileScreen {
	private TextInput recipientField = null;
	private TextItemView statusField = null;
	private DateFieldView deadlineField = null;

	private TaskConversationScreen update = null;
	private Task task = null;

	LabelSource recipient = null;
	private FuzzyDate deadline = null;
	private String status = null;

	private LabelSource originalRecipient = null;
	private FuzzyDate originalDeadline = null;
	private String originalStatus = null;

	public TaskDetailsScreen(TaskConversationScreen update) {
		setTitleTx2("Task Details");
		this.update = update;

		task = update.getTask();
		recipient = update.getRecipient();
		deadline = update.getDtDeadline();
		status = update.getStatus();

		// Remember the original values so we can tell if anything has changed

		originalRecipient = recipient;
		originalDeadline = deadline;
		originalStatus = status;
	}

	@Override
	public Toggleable createLayout() {
		BoxLayout2 q1 = newFlexRow(Orientation.VERTICAL);

		recipientField = newTextFieldTx(false, "Recipient");
		recipientField.setSourceProperty("RecipientName");
		recipientField.setSourceObject(this);
		recipientField.setActionCommand("Change Recipient");
		q1.add(recipientField);

		statusField = newToggleTx("Status", true);
		statusField.setSourceProperty("Status");
		statusField.setSourceObject(this);
		q1.add(statusField);

		deadlineField = newChoiceTx(DateInputType.DATE_TIME, "Deadline");
		deadlineField.setShowTime(true);
		deadlineField.setSourceProperty("DtDeadline");
		deadlineField.setSourceObject(this);
		q1.add(deadlineField);

		String commentStr = "These details are saved when you send an update for the task. If you want to save changes without adding a textual update, " +
				"you can change the details on this screen and then send a blank update for the task without typing in any text.";
		TextView summary = newLabelTranslatedStyled(commentStr, 0);
		summary.setStyle(TextStyle.CAPTION_SUMMARY);
		q1.add(summary);

		setFloatingActionButtonLabel("Save", "fab_save");

		return q1;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Status choices depend on the task and are loaded on every resume.
		DataList y = Task.statusOptionsFor(task);
		statusField.setOptions(new AnswerMap(y));

		// A patient recipient can only be changed once the task has a first update
		boolean enableRecipient = recipient instanceof Patient ? task.getFirstUpdate() != null : true;
		recipientField.setPxEnabled(enableRecipient);
	}

	/**
	 * The recipient binding is read-only: its setter ignores writes, so the recipient changes only
	 * through the chooser.
	 */
	public String getRecipientName() {
		return recipient.getTitle();
	}

	public void setRecipientName(String recipientName) {
		// n/a
	}

	public FuzzyDate getDtDeadline() {
		return deadline;
	}

	public void setDtDeadline(FuzzyDate deadline) {
		this.deadline = deadline;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	@Override
	public boolean handleCustomButton(String actionCommand) {
		if (actionCommand.equals("Change Recipient"))
			openRecipientPicker();
		else if (actionCommand.equals("Save")) {
			// Nothing is written back unless validateScreen passes.
			if (validateScreen())
				isReady();
		} else
			return false;
		return true;
	}

	private void isReady() {
		// The values are copied to the conversation screen even when nothing changed, and the
		// screen then closes either way.
		update.setRecipient(recipient);
		update.setDtDeadline(deadline);
		update.setStatus(status);

		if (hasChanges()) {
			// The escalation screen is told separately whether the deadline in particular changed.
			boolean isDeadlineChanged = !StringUtils.areEqual(deadline, originalDeadline);
			EscalationTaskScreen.launch(task, recipient, status, isDeadlineChanged, deadline);
		}
		finish();
	}

	private boolean hasChanges() {
		// Each value is compared with StringUtils.areEqual against the copy taken in the
		// constructor; any one difference counts.
		return !StringUtils.areEqual(recipient, originalRecipient) || !StringUtils.areEqual(deadline, originalDeadline) || !StringUtils.areEqual((Object) status, (Object) originalStatus);
	}

	@Override
	public boolean allowsBack() {
		// With changes pending, back is refused and a confirm dialog is shown instead;
		// ReturnToHomeListener decides what happens on confirm.
		if (hasChanges()) {
			String msg = "Are you sure you want to discard your changes?";
			Messages.confirm(new ReturnToHomeListener(this), msg, new DataList());
			return false;
		}
		return super.allowsBack();
	}

	private void openRecipientPicker() {
		showRecipientChooser(task, recipientField, new RecipientChosenCallback(this));
	}

	public static void showRecipientChooser(Task task, Object requester, Callback callback) {
		// 1 when there is no task or the task is in insert mode, otherwise 0; for example, an
		// existing task being updated gets 0 and so gets the Sender option.
		int defaultOption = task == null || task.getInsertMode() ? 1 : 0;
		ActionMenu menu = new ActionMenu();
		menu.addOption("Staff Member", new ResultDeliverer(callback));

		// User groups are offered only when they are not disabled, preference 4 exists and its
		// list is non-empty.
		if (!Session2.isSettingEnabled("DisableUserGroups")) {
			Preference pref = Session2.getPreference(4L);
			if (pref != null) { 
				final DataList userGroups = pref.getList();
				if (!DataList.isNullOrEmpty(userGroups))
					menu.addOption("User Group", new LoadOptionsTask(userGroups, callback));
			}
		}

		// Teams are offered when the current user's teams, plus the task's owning team when it has
		// one, are non-empty.
		final DataList teams = Team.getTeamsForCurrentUser(true);

		// Also offer the task's own team
		teams.addIfNotNull(Task.getOwningTeam(task));

		if (!DataList.isNullOrEmpty(teams))
			menu.addOption("Team", new SyncRunnable(callback, teams));
		
		menu.addOption("Me", new LogonCallbackRunnable(callback));

		// Only allow sender recipient when doing updates
		if (defaultOption == 0)
			menu.addOption("Sender", new TaskSenderRunnable(task, callback));

		// Me and Unassign are offered in every case; the menu order is Staff Member, User Group,
		// Team, Me, Sender, Unassign.
		menu.addOption("Unassign", new ContextRunnable(callback));
		menu.show(requester);
	}

	static void showRecipientSelector(Callback callback, DataList recipients) {
		// Sorts the recipients with LabelSource.ORDER_COMPARATOR and shows them as choices under a
		// translated title, and the chooser reports back through callback.
		DataList sorted = new DataList(recipients);
		sorted.sortBy(LabelSource.ORDER_COMPARATOR);
		DataList options = ChoiceEntry.fromListNoSuffix(sorted);
		String title = TranslationCalls.translate("Select a Recipient");
		CacheFacade.getStore().showChooser(title, options, callback);
	}

	public static void open(TaskConversationScreen update) {
		ScreenNavigator.push(new TaskDetailsScreen(update));
	}

	/** Shows the current recipient, deadline and status in the fields. */
	void updateView() {
		refreshLayout();
	}

	static void access$200(Callback callback, DataList recipients) {
		showRecipientSelector(callback, recipients);
	}

}
