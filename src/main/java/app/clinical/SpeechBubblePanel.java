/*
 * Draws one message or attachment as a chat bubble, left-aligned for incoming and right-aligned
 * for outgoing. The constructor flags decide which widgets buildLayout creates. The name label
 * exists only for incoming bubbles, the picture widgets only when hasImage is set, the detail
 * label only when not in offline mode at build time, and the failed icon only for outgoing
 * bubbles. bindUpdate fills the bubble from a task update, and bindTask fills it from an update
 * and attachment pair. Both end in updateFooter. isSameSenderAsPrevious lets consecutive updates
 * from one sender on one day hide the repeated name.
 */
package app.clinical;

/**
 * A panel representing either a text message or task update as a row in a list
 * 
 */
class SpeechBubblePanel extends CompoundWidgetBase {

	private static final int IMAGE_SIZE = 100;
	private boolean outgoing = false;
	boolean hasImage = false;
	
	private TextView nameLabel = null;
	private TextView contentLabel = null;
	private TextView timeLabel = null;
	private TextView detailLabel = null;
	private ImageView2 failedIcon = null;
	
	private ImageView2 pictureImage = null;
	private BoxLayout2 pictureRow = null;
	private TextView pictureCaption = null;
	
	/**
	 * Sole constructor
	 */
	public SpeechBubblePanel(MobileScreen holder, boolean outgoing, boolean hasImage) {
		super(holder);
		this.outgoing = outgoing;
		this.hasImage = hasImage;
		// outgoing and hasImage must be assigned before this call, because buildLayout reads both
		// to decide which widgets to create.
		prepareLayout();
	}
	
	@Override
	protected ActionableLayout buildLayout(MobileScreen holder) {
		BoxLayout2 wrapper = holder.newFlexRow(Orientation.VERTICAL);
		
		String icon = "speech_bubble_left";
		TextStyle labelStyle = TextStyle.BODY;
		TextStyle smallLabelStyle = TextStyle.CAPTION_SUMMARY;
		Alignment rowAlignment = Alignment.START;
		Colours bubbleColour = Colours.WHITE;
		
		// The defaults above describe an incoming bubble; an outgoing one swaps to the right-hand
		// bubble, end alignment, inverted text styles and a different background.
		if (outgoing) {
			icon = "speech_bubble_right";
			rowAlignment = Alignment.END;
			labelStyle = TextStyle.BODY_INVERTED;
			smallLabelStyle = TextStyle.CAPTION_SUMMARY_INVERTED;
			bubbleColour = Colours.SLATE_BLUE;
		}
		
		BoxLayout2 content = buildBubble(holder, wrapper, rowAlignment, icon, bubbleColour);
		
		// nameLabel stays null for outgoing bubbles, which is why every later use of it is guarded
		// by a check on outgoing.
		if (!outgoing) {
			nameLabel = holder.newBodyLabel();
			nameLabel.setStyle(smallLabelStyle);
			nameLabel.setBold(true);
			
			content.add(nameLabel);
		}
		
		// bindTask uses pictureRow and pictureImage without null checks, so a panel bound through
		// bindTask must be built with hasImage true.
		if (hasImage)
			buildPicture(holder, content, labelStyle);
		
		contentLabel = holder.newStyledBodyLabel(0);
		contentLabel.setStyle(labelStyle);
		content.add(contentLabel);
		
		// The offline state is read only here. A panel built while offline never gets a detail
		// label, which is why the bind methods test detailLabel for null.
		if (!Session2.isOfflineMode()) {
			detailLabel = holder.newStyledBodyLabel(0);
			detailLabel.setStyle(smallLabelStyle);
			content.add(detailLabel);
		}
		
		timeLabel = holder.newStyledBodyLabel(0);
		timeLabel.setStyle(smallLabelStyle);
		content.add(timeLabel, Alignment.END);
		
		if (outgoing) {
			failedIcon = holder.newImageIconSized(12, 12, "conversations_not_sent");
			content.add(failedIcon, Alignment.END);
		}
		
		return wrapper;
	}

	/**
	 * Builds the layout needed to display the main speech bubble
	 */
	private BoxLayout2 buildBubble(MobileScreen holder, 
			                    BoxLayout2 wrapper,
			                    Alignment rowAlignment,
			                    String icon,
			                    Colours bubbleColour) {
		BoxLayout2 row = holder.newFlexRow(Orientation.HORIZONTAL);
		
		if (outgoing)
			row.setPaddingLeft(Spacing.NONE);
		else
			row.setPaddingTop(Spacing.NONE);
		
		wrapper.add(row, rowAlignment);
		
		BoxLayout2 content = holder.newFlexRow(Orientation.VERTICAL);
		content.setBubbleImage(icon, 0.5, 0.5, 0.5, 0.5);
		content.setBackground(bubbleColour);
		content.setPaddingLeft(Spacing.MEDIUM);
		content.setPaddingTop(Spacing.MEDIUM);
		content.setPaddingBottom(Spacing.MEDIUM);
		content.setPaddingRight(Spacing.MEDIUM);
		content.setSpacing(Spacing.SMALL);
		row.add(content);
		
		return content;
	}
	
	/**
	 * Builds the UI elements to display either the attached picture or file
	 */
	private void buildPicture(MobileScreen holder, BoxLayout2 bubble, TextStyle labelStyle) {
		pictureImage = holder.newIconSized(IMAGE_SIZE, IMAGE_SIZE);
		pictureImage.setTint(Colours.CRIMSON);		
		bubble.add(pictureImage);	
		
		pictureRow = holder.newFlexRow(Orientation.HORIZONTAL);
		pictureRow.setSpacing(Spacing.TINY);
	
		ImageView2 pictureIcon = holder.newStyledIconButton("", IconSize.SMALL, IconTint.WHITE);
		pictureIcon.setImage(SummaryImages.getImagePath((short) 37));
		
		if (!outgoing)
			pictureIcon.setTint(Colours.CRIMSON);
		
		pictureCaption = holder.newStyledBodyLabel(0);
		pictureCaption.setStyle(labelStyle);

		pictureRow.add(pictureIcon, Alignment.CENTRED);
		pictureRow.add(pictureCaption, Alignment.CENTRED);
		bubble.add(pictureRow);
	}
	
	/**
	 * Binds an attachment of a task update to the UI elements 
	 */
	public void bindTask(Task task, Pair item) {
		// Both picture widgets are hidden first. Only the one that matches the attachment type is
		// shown again below.
		pictureRow.setVisible(false);
		pictureImage.setVisible(false);
		
		TaskUpdate parentUpdate = (TaskUpdate) item.getFirstValue();
		TaskUpdateAttachment attachment = (TaskUpdateAttachment) item.getSecondValue();
		
		String patientUniqueId = task.getPatientUniqueId();
		String blobId = attachment.getBlobId();
		
		if (attachment.isImage()) {
			pictureImage.setVisible(true);
			pictureImage.setTint(Colours.CRIMSON);
			pictureImage.setImage("placeholder_image");

			// Only download the image if this is a saved update, and not a new one
			if (!StringUtils.isBlank(blobId)) {
				// A blank blob id leaves only the placeholder image. Ids with the UNSAVED_ prefix
				// are read straight from the local entity store (type 50), and any other id is
				// fetched by a queued PatientImageFetchTask into pictureImage.
				if (blobId.startsWith("UNSAVED_")) {
					BinaryData data = (BinaryData) EntityDatabase.getInstance().findEntity(50, blobId);

					if (data != null)
						pictureImage.setImageFromCachedDataAndRefresh(data);
				} else
					JobQueue.getInstance().enqueue(new PatientImageFetchTask(patientUniqueId, blobId, pictureImage));
			}
		} else {
			// Non-image attachments show their file name. The data is queued for retrieval only
			// when the blob id is non-blank and has no UNSAVED_ prefix.
			pictureRow.setVisible(true);
			
			String fileName = attachment.getFileName();
			pictureCaption.setText(fileName);
			
			// If we need to retrieve the attachment data, do that here.
			if (!StringUtils.isBlank(blobId) && !blobId.startsWith("UNSAVED_"))
				JobQueue.getInstance().enqueue(new RetrieveAttachmentJob(patientUniqueId, blobId));
		}
		
		if (!outgoing) {
			// For example, an update with blank notes and two attachments shows the sender's name
			// above the first attachment only, and only if the previous update came from a
			// different sender or day. If the update has notes, neither attachment shows the name.
			boolean attachmentDisplayedFirst = parentUpdate.getAttachments().indexOf(attachment) == 0;
					
			boolean showName = StringUtils.isBlank(parentUpdate.getNotes()) && 
					                  !isSameSenderAsPrevious(task, parentUpdate) &&
					                  attachmentDisplayedFirst;
			
			nameLabel.setVisible(showName);
			
			if (showName) {
				String name = parentUpdate.getCreatorStaffName(task);
				nameLabel.setHint(name);
			}
		}
		
		if (detailLabel != null) {
			boolean attachmentDisplayedFirst = parentUpdate.getAttachments().indexOf(attachment) == 0;
			// Uses the same rule as the name, without the sender check; in every other case the
			// detail line is hidden.
			boolean showDetail = StringUtils.isBlank(parentUpdate.getNotes()) && attachmentDisplayedFirst;
			
			if (showDetail)  {
				String detail = parentUpdate.getSummary(task);
				detailLabel.setHint(detail);
			} else
				detailLabel.setVisible(false);
		}

		// A blob id found in the local type-50 entity set is passed as the inserted flag, so its
		// footer shows the not-sent icon instead of a time. The empty notes leave the text label
		// blank for attachment bubbles.
		boolean isSavedImage = EntityDatabase.getInstance().getEntityIdSet(50).contains(blobId);
		
		updateFooter(task, parentUpdate, "", isSavedImage);
	}
	
	/**
	 * Sets the notes and metadata from the supplied task update into the relevant UI elements.
	 */
	public void bindUpdate(Task task, TaskUpdate update) {
		if (!outgoing) {
			if (isSameSenderAsPrevious(task, update))
				nameLabel.setVisible(false);
			else {
				String name = update.getCreatorStaffName(task);
				nameLabel.setHint(name);
			}
		}				
		
		if (detailLabel != null) {
			String detail = update.getSummary(task);
			detailLabel.setHint(detail);
		}
		
		// Uses the update's insert mode as the inserted flag, so an inserted update shows the
		// not-sent icon in place of its time.
		updateFooter(task, update, update.getNotes(), update.getInsertMode());
	}

	/**
	 * Sets the notes and the time of the supplied task update into the bubble,
	 * or shows the not-sent icon instead of the time.
	 */
	private void updateFooter(Task task, TaskUpdate update, String notes, boolean inserted) {
		contentLabel.setHint(notes);
		
		if (inserted) {
			timeLabel.setVisible(false);
			failedIcon.setVisible(true);
		} else {
			if (failedIcon != null)
				failedIcon.setVisible(false);
			
			String time = update.getLocationName().toTimeString();
			timeLabel.setHint(time);
		}
	}
	
	/**
	 * Returns true if the specified update and the preceding update were created
	 * by the same staff on the same day
	 */
	private boolean isSameSenderAsPrevious(Task task, TaskUpdate update) {
		DataList updates = task.getUpdates();
		int idx = updates.indexOf(update);
		
		// The first update has no predecessor, so its name is always shown.
		if (idx == 0)
			return false;
		
		TaskUpdate previous = (TaskUpdate) updates.get(idx - 1);
		
		String creator1 = update.getStaffCreated();
		String creator2 = previous.getStaffCreated();
		
		FuzzyDate locationName1 = update.getLocationName();
		FuzzyDate locationName2 = previous.getLocationName();
		
		// Both the creator id and the day must match. For example, two updates created by the same
		// staff member on the same day give true, and the second hides the name.
		return StringUtils.areEqual(creator1, creator2) && locationName1.isSameDay(locationName2);
	}
}
