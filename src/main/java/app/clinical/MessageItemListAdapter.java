/*
 * Turns a task's timeline into a flat, date-grouped list for a conversation view and draws each
 * entry. buildItems sorts the timeline, inserts a date string whenever the day changes, and adds
 * TaskUpdate messages plus Pair items for attachments and timeline entries. getItemType picks one
 * of five view types from each item's class and from whether its update is the user's own;
 * createItem builds the matching widget and bindItem fills it. The owning screen must be a
 * TaskConversationScreen, since binding and refreshing read the task from it.
 */
package app.clinical;

import java.util.Comparator;

/**
 * Responsible for handling the data in and representation of the items on a list for a job.
 */
class MessageItemListAdapter extends ItemList<Toggleable, Object>
{
	/**
	 * These values must stay in step with getItemTypes and with the switch in createItem.
	 */
	public static final int TYPE_HEADER = 0;
	public static final int TYPE_MESSAGE_SELF = 1;
	public static final int TYPE_MESSAGE = 2;
	public static final int TYPE_ATTACHMENT_SELF = 3;
	public static final int TYPE_ATTACHMENT = 4;

	// The order in which updates should be added to the list.
	public static final Comparator TIMELINE_ORDER = new UpdateOrderComparator();

	public MessageItemListAdapter(MobileScreen p, DataList iData)
	{
		super(p, iData);
	}

	public CompoundWidgetBase createItem(MobileScreen screen, int viewType)
	{
		// The two booleans are own-message and attachment, following the type names; for example,
		// TYPE_ATTACHMENT_SELF passes true, true.
		switch (viewType)
		{
			case TYPE_HEADER:
				return new MessageHeaderWidget(screen);
			case TYPE_MESSAGE_SELF:
				return new SpeechBubblePanel(screen, true, false);
			case TYPE_MESSAGE:
				return new SpeechBubblePanel(screen, false, false);
			case TYPE_ATTACHMENT_SELF:
				return new SpeechBubblePanel(screen, true, true);
			case TYPE_ATTACHMENT:
				return new SpeechBubblePanel(screen, false, true);
			default:
				Log.debug("Unexpected itemType [" + viewType + "}");
				return null;
		}
	}

	public void bindItem(CompoundWidgetBase item, Object data)
	{
		if (item instanceof MessageHeaderWidget)
		{
			MessageHeaderWidget header = (MessageHeaderWidget) item;
			header.setText((String) data);
		}
		else
		{
			// Anything that is not a header is a bubble: a TaskUpdate binds as a message, and any
			// other item is taken as a Pair.
			SpeechBubblePanel msg = (SpeechBubblePanel) item;
			if (data instanceof TaskUpdate)
			{
				TaskUpdate update = (TaskUpdate) data;
				msg.bindUpdate(getConversationTask(), update);
			}
			else
			{
				Pair attData = (Pair) data;
				msg.bindTask(getConversationTask(), attData);
			}
		}
	}

	@Override
	public int[] getItemTypes()
	{
		return new int[]{TYPE_HEADER, TYPE_MESSAGE_SELF, TYPE_MESSAGE, TYPE_ATTACHMENT_SELF, TYPE_ATTACHMENT};
	}

	@Override
	public int getItemType(Object obj)
	{
		if (obj instanceof String)
		{
			return TYPE_HEADER;
		}
		else if (obj instanceof Pair)
		{
			// Pairs are treated as attachments whose first element is a TaskUpdate, as
			// addMessageItems builds them.
			if (((TaskUpdate) ((Pair) obj).getFirst()).isOwn())
				return TYPE_ATTACHMENT_SELF;
			else
				return TYPE_ATTACHMENT;
		}
		else
		{
			if (((TaskUpdate) obj).isOwn())
				return TYPE_MESSAGE_SELF;
			else
				return TYPE_MESSAGE;
		}
	}

	@Override
	protected DataList getSubItems(Object data)
	{
		return null;
	}

	@Override
	public String getGhostText()
	{
		return "";
	}

	private Task getConversationTask()
	{
		TaskConversationScreen tWindow = (TaskConversationScreen) getScreen();
		return tWindow.getTask();
	}

	public void refreshItems()
	{
		// Rebuilds the whole list from the screen's task rather than patching it.
		setItems(MessageItemListAdapter.buildItems(getConversationTask()));
	}

	public static MessageItemListAdapter create(MobileScreen p, Task task)
	{
		DataList iItems = buildItems(task);
		return new MessageItemListAdapter(p, iItems);
	}

	// Returns the list of items
	private static DataList buildItems(Task task)
	{
		DataList items = new DataList();
		FuzzyDate lastDate = null;

		// Sort the job updates by date
		DataList updates = task.getTimelineItems();
		updates.sort(TIMELINE_ORDER);

		for (int i1 = 0; i1 < updates.size(); i1++)
		{
			Object msgItem = updates.get(i1);

			// Insert the date
			FuzzyDate date = FuzzyDate.dateOf(getItemDate(msgItem));
			// lastDate starts null, so the first item always gets a header. Example: updates at
			// day A 09:00, day A 15:00 and day B 08:00 give header, update, update, header,
			// update.
			if (!date.equals(lastDate))
			{
				items.add(date.toDateString());
			}
			// The header is added before the visibility check, so a day whose updates are all
			// hidden still shows its date.
			lastDate = date;

			if (msgItem instanceof Pair)
			{
				Pair msgData = (Pair) msgItem;
				// The same flag that getItemDate uses to choose the start or end date is passed on
				// to build the list item.
				items.add(((TimelineEntry) msgData.getFirst()).toListItem(msgData.getFlag()));
			}
			else if (msgItem instanceof TaskUpdate){
				TaskUpdate update = (TaskUpdate) msgItem;
				if (update.isVisible())
				{
					addMessageItems(items, update);
				}
			}
		}
		return items;
	}

	public static void addMessageItems(DataList items, TaskUpdate update)
	{
		String msgText = update.getText();
		DataList atachments = update.getAttachments();

		// The text bubble appears when there is text or no attachment at all, so an update with
		// only attachments shows just those. Example: text plus two attachments gives three items.
		if (!StringUtils.isEmpty(msgText) || DataList.isNullOrEmpty(atachments))
			items.add(update);

		// Need to display attachments
		for(int i2 = 0; i2 < atachments.size(); i2++)
		{
			TaskUpdateAttachment attachObj = (TaskUpdateAttachment) atachments.get(i2);
			items.add(new Pair(update, attachObj));
		}
	}

	static FuzzyDate getItemDate(Object msgItem)
	{
		if (msgItem instanceof Pair)
		{
			Pair msgPair = (Pair) msgItem;
			TimelineEntry entry = (TimelineEntry) msgPair.getFirst();
			// A true flag dates the entry by its start and false by its end; items of any other
			// class get null.
			if (msgPair.getFlag())
				return entry.getStartDate();
			else
				return entry.getEndDate();
		}
		else if (msgItem instanceof TaskUpdate)
			return ((TaskUpdate) msgItem).getDate();
		return null;
	}

	@Override
	public String getItemLabel(Object msgItem)
	{
		if (msgItem instanceof TaskUpdate)
			return "Show Details";
		else if (msgItem instanceof Pair)
			return "View Attachment";
		else
			return null;
	}

	@Override
	public void onItemClick(Object msgItem)
	{
		if (msgItem instanceof TaskUpdate)
		{
			TaskUpdate update = (TaskUpdate) msgItem;
			// An update still in insert mode has not been sent yet.
			if (update.getInsertMode())
				Messages.showNotice("This message will be sent when you are next online.");
		}
		else if (msgItem instanceof Pair)
		{
			Pair msgPair = (Pair) msgItem;
			TaskUpdateAttachment updateAtt = (TaskUpdateAttachment) msgPair.getSecond();

			// Retrieve the attachment id for this item
			String imgId = updateAtt.getBlobId();

			// Different behaviour if this is an image or another attachment
			if (updateAtt.isImage())
			{
				// The attachment must already be stored locally; when the lookup finds nothing,
				// the user is told to retry and nothing opens.
				BinaryData media = (BinaryData) EntityDatabase.getInstance().findEntity(50, imgId);
				if (media == null)
				{
					Messages.showAlert("This file has not yet been downloaded. Please try again later.");
					return;
				}
				else if (media != null)
				{
					DataList images = DataList.of(imgId);
					ImageGalleryScreen.showTextItems(TranslationCalls.translate("Attached Image"), images);
				}
			}
			else
			{
				BinaryData media = (BinaryData) EntityDatabase.getInstance().findEntity(50, imgId);
				if (media == null)
				{
					Messages.showAlert("This file has not yet been downloaded. Please try again later.");
					return;
				}
				byte[] bytes = media.getData(0);
				String fileName = updateAtt.getFileName();
				// Non-image attachments open from their bytes under the attachment's own file
				// name.
				CacheFacade.getStore().openFile(fileName, bytes);
			}
		}
		else
			super.onItemClick(msgItem);
	}

	@Override
	public void bindViewHolder(Toggleable viewHolder, Object obj) {
		this.bindItem((CompoundWidgetBase)viewHolder, obj);
	}

	@Override
	public Toggleable createViewHolder(MobileScreen pContext, int viewType) {
		return this.createItem(pContext, viewType);
	}
}
