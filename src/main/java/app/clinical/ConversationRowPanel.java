package app.clinical;

/**
 * A row which represents a list of messages that the patient has sent to
 * an organisation, or received from that organisation.
 * 
 */
class ConversationRowPanel extends CompoundWidgetBase {
	
	private ImageView2 avatar = null;
	private ImageView2 unreadDot = null;
	private ImageView2 failedIcon = null;
	
	private TextView titleLabel = null;
	private TextView bodyLabel = null;
	private TextView timeLabel = null;
	private TextView orgLabel = null;
	
	/**
	 * Sole constructor
	 */
	public ConversationRowPanel(MobileScreen parent) {
		super(parent);
		prepareLayout();
	}
	
	@Override
	protected ActionableLayout buildLayout(MobileScreen holder) {
		BoxLayout2 box = holder.newFlexRow(Orientation.HORIZONTAL);
		box.setPaddingTop(Spacing.SMALL);
		box.setPaddingRight(Spacing.SMALL);
		box.setPaddingBottom(Spacing.SMALL);
		box.setSpacing(Spacing.MEDIUM);
		box.setFlex(3);
		
		// inner1 stacks the unread dot and the not-sent icon, and bind decides which of them is
		// visible.
		BoxLayout2 inner1 = holder.newFlexRow(Orientation.VERTICAL);
		box.add(inner1,	Alignment.CENTRED);
		
		unreadDot = holder.newImageIconSized(12, 12, "unread_dot");
		unreadDot.setTint(Colours.CRIMSON);
		inner1.add(unreadDot);
		
		failedIcon = holder.newImageIconSized(12, 12, "conversations_not_sent");
		inner1.add(failedIcon);
		
		avatar = holder.newImageIconById(64, "person");
		box.add(avatar, Alignment.CENTRED);
		
		BoxLayout2 inner2 = holder.newFlexRow(Orientation.VERTICAL);
		inner2.setSpacing(Spacing.TINY);
		box.add(inner2, Alignment.CENTRED);
		
		BoxLayout2 inner3 = holder.newFlexRow(Orientation.HORIZONTAL);
		inner3.setFlex(1);
		inner2.add(inner3);
		
		titleLabel = holder.newBodyLabel();
		titleLabel.setStyle(TextStyle.TITLE);
		inner3.add(titleLabel);
		
		bodyLabel = holder.newBodyLabel();
		bodyLabel.setStyle(TextStyle.BODY);
		inner2.add(bodyLabel);
		
		timeLabel = holder.newBodyLabel();
		timeLabel.setStyle(TextStyle.CAPTION_SUMMARY);
		inner2.add(timeLabel);
		
		orgLabel = holder.newBodyLabel();
		inner3.add(orgLabel);
		
		return box;
	}

	/**
	 * Populates the UI fields in this panel with the data held by the 
	 * specified task.
	 */
	public void bind(Task task) {
		// The row shows the latest task resolved from the given one, not the task passed in.
		Task latestTask = TaskConversationScreen.resolveLatestTask(task);
		
		String title = getTitle(latestTask);
		titleLabel.setText(title);
				
		updatePerson(latestTask);
		
		String bodyText = getSubtitle(latestTask);
		bodyLabel.setHint(bodyText);
		
		TaskUpdate update = findLatestVisibleUpdate(latestTask);
		
		// If no update has content, both texts are cleared and both indicators hidden.
		if (update == null) {
			orgLabel.setText("");
			timeLabel.setText("");
			failedIcon.setVisible(false);
			unreadDot.setVisible(false);
			
			return;
		}
		
		// orgLabel shows the update's relative date and timeLabel shows the message text from
		// getBodyText.
		String orgText = update.getLocationName().toRelativeString();
		orgLabel.setText(orgText);
		
		String time = getBodyText(update);
		timeLabel.setText(time);
		
		boolean unread = hasUnseenUpdates(latestTask);
		
		// The not-sent state outranks unread. When read, the dot stays visible but fully
		// transparent, so it keeps its space in the row.
		if (update.getInsertMode()) {
			failedIcon.setVisible(true);
			unreadDot.setVisible(false);
		} else if (unread) {
			failedIcon.setVisible(false);
			unreadDot.setVisible(true);
			unreadDot.setAlpha(1.0f);
		} else {
			failedIcon.setVisible(false);
			unreadDot.setVisible(true);
			unreadDot.setAlpha(0.0f);
		}
	}
	
	/**
	 * Returns the most recent update to be displayed.
	 */
	private TaskUpdate findLatestVisibleUpdate(Task task) {
		DataList updates = task.getUpdates();
		
		// The scan runs from newest to oldest, so the first update with content is the latest one.
		// An empty list returns null.
		for (int i = updates.size() - 1; i >= 0; i--) {
			TaskUpdate update = (TaskUpdate) updates.get(i);
			
			if (update.hasContent())
				return update;	
		}

		Log.debug("Trying to display a task with no non-empty updates. Task UID:" + task.getUniqueId());
		
		return null;
	}

	/**
	 * Returns the main title text for the list item (in this case the recipient's name).
	 */
	private String getTitle(Task task) {
		LabelSource recipient = task.getConversationRecipient();
		
		if (recipient != null)
			return recipient.getTitle();
		
		return TranslationCalls.translate("Unknown");
	}
	
	/**
	 * Returns the main body text to display (in this case, containing the message text).
	 */
	private String getBodyText(TaskUpdate update) {
		String text = update.getNotes();
		
		// The current user's own messages get a "You:" prefix.
		if (update.isCreatedByCurrentStaff())
			text = TranslationCalls.translateWithContextAndArg("You: {0}", "A task update that has been created by the current user, {0} is the contents of the update", text);

		return text;
	}
	
	/**
	 * Returns the value to be used as the subtitle (in this case, the recipient's job title 
	 * and place of work.
	 */
	private String getSubtitle(Task task) {
		LabelSource recipient = task.getConversationRecipient();
		Organisation org = getOrganisation(recipient);
		String role = getStaffRole(recipient);
		
		// Without an organisation the subtitle is empty, even when a staff role exists.
		if (org != null) {
			String organisation = org.getName();
			
			if (role != null)
				return TranslationCalls.translateWithContextAndArgs("{0} at {1}", "{0} is the staff role, {1} is the organisation that the staff member works at", role, organisation);
			
			return TranslationCalls.translateWithContextAndArg("at {0}", "{0} is the organisation that the staff member works at", organisation);
		}
		
		return "";
	}

	/**
	 * Returns the organisation to which the specified recipient belongs, if any.
	 */
	private Organisation getOrganisation(LabelSource recipient) {
		if (recipient instanceof StaffRole)
			return ((StaffRole) recipient).getOrganisation();
		
		if (recipient instanceof Team)
			return ((Team) recipient).getOrg();
		
		return null;
	}
	
	/**
	 * Returns the staff role of the specified recipient, if it is a staff member.
	 */
	private String getStaffRole(LabelSource recipient) {
		if (recipient instanceof StaffRole)
			return ((StaffRole) recipient).getDescriptionValue();
		
		return null;
	}
	
	/**
	 * Shows the avatar of the staff member assigned to the task
	 */
	private void updatePerson(Task task) {
		// The default avatar is set first, so it remains whenever no staff member or avatar is
		// found.
		avatar.setImage("person");
		
		// This expects the task to have a first update.
		String staffId = task.getFirstUpdate().getStaffAssignedId();
		
		// If we have the person's staff ID, try to load their avatar.
		if (!StringUtils.isBlank(staffId)) {
			StaffRole staff = StaffRole.findById(staffId);
			
			if (staff != null)
				staff.loadAvatar(avatar);
		}
	}

	protected boolean hasUnseenUpdates(Task task) {
		// Completed tasks never show as unread.
		if (task.isCompleted())
			return false;
		
		int visible = task.getReadCount();
		int current = task.getInsertedUpdates().size();
		
		// For example, a read count of 3 with 5 inserted updates counts as unread. markAllRead
		// saves the read count, which clears this.
		return current > visible;
	}
}
