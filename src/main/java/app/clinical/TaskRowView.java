package app.clinical;

/**
 * Displays a Task
 */
class TaskRowView extends CompoundWidgetBase {
	private TextView titleLabel = null;
	private TextView latestLabel = null;
	private TextView summaryLabel = null;
	private TextView dateLabel = null;
	private TextView authorLabel = null;
	private TextView updateLabel = null;
	private ImageView2 unreadDot = null;

	public TaskRowView(MobileScreen parent) {
		super(parent);
		prepareLayout();
	}

	protected ActionableLayout buildLayout(MobileScreen parent) {
		BoxLayout2 row = parent.newSectionLayout(Orientation.HORIZONTAL);
		row.setWeight(2);
		row.setAllPadding(Spacing.MEDIUM);

		{
			BoxLayout2 unreadLayout = parent.newFlexRow(Orientation.VERTICAL);
			row.add(unreadLayout, Alignment.CENTRED);
			{
				// The 12x12 dot is shown or hidden only through its alpha in bindTask.
				unreadDot = parent.newImageIconSized(12,  12, "unread_dot");
				unreadDot.setTint(Colours.CRIMSON);
				unreadLayout.add(unreadDot);
			}

			BoxLayout2 body = parent.newFlexRow(Orientation.VERTICAL);
			row.add(body);
			{
				BoxLayout2 top = parent.newFlexRow(Orientation.HORIZONTAL);
				body.add(top);
				{
					titleLabel = parent.newBodyLabel();
					titleLabel.setStyle(TextStyle.CAPTION_SUMMARY);
					// Top-row weights are 3:2:1 for title, summary and latest.
					top.add(titleLabel, 3);

					summaryLabel = parent.newBodyLabel();
					summaryLabel.setStyle(TextStyle.CAPTION_SUMMARY);
					top.add(summaryLabel, 2);
					
					latestLabel = parent.newBodyLabel();
					latestLabel.setStyle(TextStyle.CAPTION_SUMMARY);
					top.add(latestLabel, 1);
				}

				BoxLayout2 middle = parent.newFlexRow(Orientation.HORIZONTAL);
				middle.setWeight(1);
				body.add(middle);
				{
					dateLabel = parent.newBodyLabel();
					dateLabel.setBold(true);
					middle.add(dateLabel, Alignment.START);

					authorLabel = parent.newBodyLabel();
					authorLabel.setBold(true);
					middle.add(authorLabel);
				}

				updateLabel = parent.newBodyLabel();
				updateLabel.setStyle(TextStyle.CAPTION_SUMMARY);
				body.add(updateLabel, Alignment.START);
			}
		}
		return row;
	}

	public void bindTask(Task item) {
		// Labels don't match their names: author shows the patient, date shows the description,
		// and title shows the first update's creator.
		String patient = item.getPatientName();
		authorLabel.setText(patient);

		String description = item.getDescriptionText();
		dateLabel.setText(description);

		String status = item.getLocalisedStatus();
		summaryLabel.setText(status);
		
		// A null first update would throw NullPointerException here.
		String recipient = item.getFirstUpdate().getCreatorName(item);
		titleLabel.setText(recipient);

		TaskUpdate update = item.getLatestUpdate();
		// With no latest update, the dot's alpha is left as it was.
		if (update == null) {
			latestLabel.setText("");
			updateLabel.setText("");
		} else {

			if (item.hasUnreadUpdates()) {
				unreadDot.setAlpha(1.0F);
			} else {
				unreadDot.setAlpha(0.0F);
			}

			recipient = update.getRecipientName(item);
			latestLabel.setText(recipient);

			String message = getLatestUpdateText(update);
			updateLabel.setText(message);
		}
	}

	private String getLatestUpdateText(TaskUpdate item) {
		String notes = item.getNotes();
		if (item.isCreatedByCurrentStaff()) {
			// The user's own updates get a prefix, e.g. notes "Seen" become "You: Seen".
			notes = TranslationCalls.translateWithContextAndArg("You: {0}", "A task update that has been created by the current user, {0} is the contents of the update", notes);
		}
		return notes;
	}


}
