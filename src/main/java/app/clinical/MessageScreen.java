package app.clinical;

/**
 * Element which shows a message screen.
 */
public final class MessageScreen extends TaskConversationScreen implements StorageListener
{
	/**
	 * Set only through openFromDraft.
	 */
	private boolean requireSend = false;      // If true this screen cannot be left until a message is sent

	public MessageScreen(Task task, Professional professional, String initialMessage)
	{
		// Call the super implementation
		super(task, professional == null ? null : professional.getRecipient(), FuzzyDate.empty(), initialMessage);

		if (professional != null)
			setTitle(professional.getDisplayName());
		else
			setTitleTx2("Unknown");
	}

	@Override
	public DataList getToolbarButtonsImpl()
	{
		DataList out = new DataList();

		Task task = getTask();
		// Archiving is offered only for tasks that are neither archived nor in insert mode.
		if (!task.isArchived() && !task.getInsertMode())
			out.add(ToolbarButton.create("conversations_archive", "Archive", ToolbarVisibility.ALWAYS, false));

		return out;
	}

	@Override
	protected Toggleable isReady()
	{
		BoxLayout2 p = newVerticalBox(Orientation.VERTICAL);

		// Add any welcome text from org at top
		Organisation org = getRecipientOwner(getRecipient());
		if (org != null)
		{
			String welcomeMessage = org.getWelcomeTexts().getText("Messages");
			if (!StringUtils.isEmpty(welcomeMessage))
			{
				BlockText t = new BlockText(this, true);
				t.setText(welcomeMessage);
				p.add(t);
			}
		}

		// Note that messaging is not for urgent help
		TextView virtualUrgentCareText;
		virtualUrgentCareText = newLabelTranslatedStyled("Please note that messaging should not be used to seek urgent help.", 0);
		virtualUrgentCareText.setStyle(TextStyle.CAPTION_SUMMARY);
		p.addAligned(virtualUrgentCareText, Alignment.CENTRED);
		return p;
	}

	@Override
	public boolean allowsBack()
	{
		// Leaving is blocked while a send is required and the task's update list is null or empty.
		if (requireSend && DataList.isNullOrEmpty(getTask().getUpdateList()))
		{
			Messages.showWarning("You must send a message before continuing.");
			return false;
		}
		return true;
	}

	@Override
	protected boolean isReturnToLastAllowed()
	{
		return true;
	}

	/**
	 * Opens the screen for the given existing task
	 */
	public static void openForTask(Task task)
	{
		openWithProfessional(task, task.getProfessional());
	}

	/**
	 * Opens the screen for the given existing task
	 */
	public static void openWithProfessional(Task task, Professional professional)
	{
		String msg = task.getSubject();
		MobileScreen newScreen = new MessageScreen(task, professional, msg);

		ScreenNavigator.show(newScreen);
	}

	/**
	 * Opens the screen for the given draft
	 *
	 * @param draft the draft task to base the screen on
	 */
	public static void openFromDraft(TaskTemplate draft, boolean requireSend)
	{
		// Get the patient for the task
		Patient patient = PatientCache.getSessionPatient();

		// Extract details from draft task
		String defaultSubject = draft.getSubject();
		int durationHours = draft.getDuration();
		String defaultMessage = draft.getMessage();
		byte defaultTypeId = draft.getTypeId();
		Professional defaultProfessional = draft.getProfessional(patient);
		FuzzyDate endAt = FuzzyDate.empty();
		// A duration of -1 or below leaves the deadline empty.
		if (durationHours > -1)
			endAt = FuzzyDate.fromNow(durationHours, 6);

		// Create a new task from the draft details
		Task task = Task.create();
		// The new task is marked dirty and bound to the session patient before the screen opens.
		task.setDirty(true);
		task.setPatient(patient);
		task.setTypeId(defaultTypeId);

		// Create and launch the screen
		MessageScreen screen = new MessageScreen(task, defaultProfessional, defaultSubject);
		screen.setDtDeadline(endAt);
		screen.setUpdateText(defaultMessage);
		screen.requireSend = requireSend;
		ScreenNavigator.show(screen);
	}

	@Override
	public void onResume()
	{
		super.onResume();
		// Storage changes are tracked only while the screen is resumed.
		BackgroundPatientTracker.getInstance().addListener(this);
	}

	@Override
	public void onPause()
	{
		super.onPause();
		BackgroundPatientTracker.getInstance().removeListener(this);
	}

	@Override
	public void onStorageChanged()
	{
		Task original = getTask();
		// Insert-mode tasks are skipped and not reloaded.
		if (original.getInsertMode())
			return;

		// Reload any changes
		Task updatedTask = resolveLatestTask(original);

		// If tasks are different, refresh
		if (!original.getModified().equals(updatedTask.getModified()))
		{
			onResults(DataList.of(updatedTask));
		}
	}
}
