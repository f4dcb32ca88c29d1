/*
 * Stores user-facing messages as EntityDatabase entities. Each holds text, a creation time, a
 * type, an optional out-of-hours case id, a notification id, a sender name and a patient id.
 * Static helpers create and save error notices, including an HTML report when a patient save
 * fails. createNotificationFor matches an incoming message to an existing notice by notification
 * id or, for notices without an id, by type and text, so a repeat updates the existing one. The
 * DatedFeedItem methods expose the date, sender and message to a feed, and
 * deleteTransientNotifications removes the logon, banner and unit message notices.
 */
package app.clinical;

public class Notification extends StorableEntity implements DatedFeedItem
{
	// The types of notifications we can allow:
	public static final int TYPE_GENERAL = 0;
	public static final int TYPE_SYSTEM = 1;
	public static final int TYPE_ERROR = 2;
	public static final int TYPE_SAVE_FAILED = 3;

	public static final String SYSTEM_WIDE_BANNER_ID = "SystemWideBanner";
	public static final String LOGON_MESSAGE_ID = "LogonMessage";
	public static final String PRUNIT_MESSAGE_PREFIX = "PrunitMessage_";

	/**
	 * Null until set, as is created. createNotification fills created with the current time.
	 */
	private String message = null;
	private FuzzyDate created = null;
	private int type = TYPE_GENERAL;
	private String oohCaseUniqueId = null;
	/**
	 * Empty by default; writeFields leaves it out while it stays empty.
	 */
	private String notificationId = "";
	private String senderName = "";
	
	/**
	 * For notification type "Failed to save patient", give some details of the patient.
	 */
	private String patientUid = "";

	/** Whether the user must acknowledge the notification; case download notices need none. */
	private boolean requiresAck = true;
	
	/**
	 * Sorts notifications by creation date. ID_EXTRACTOR maps a notification to its
	 * notificationId, which is used when logging failed deletes.
	 */
	public static final FieldComparator DATE_EXTRACTOR = new NotificationDateExtractor();
	public static final Transformer ID_EXTRACTOR = new NotificationIdExtractor();
	
	public Notification()
	{
		// Nothing to do in here.
	}
	
	public static int[] getValidTypes()
	{
		return new int[]{TYPE_GENERAL, TYPE_SYSTEM, TYPE_ERROR, TYPE_SAVE_FAILED};
	}
	
	@Override
	public int getTypeCode()
	{
		return 37;
	}

	@Override
	public XmlTag toData()
	{
		return toElement(false);
	}

	@Override
	public void loadData(XmlTag element)
	{
		fromData(element);
	}

	@Override
	public DataList getStorableFields()
	{
		return new DataList(0);
	}
	
	public CachedMessage getOwner()
	{
		return null;
	}
	
	@Override
	public void writeFields(XmlTag tag, boolean clientSide)
	{
		tag.setStringAttribute("Message", message);
		tag.setDateTimeAttribute("Created", created);
		tag.setIntAttribute("Type", type);
		// Blank case ids are not written. readFields turns a missing one into an empty string, not
		// null.
		tag.setAttributeIfNotBlank("OohCaseUniqueId", oohCaseUniqueId);
		// These three are written only when they differ from empty, matching the empty defaults
		// readFields applies.
		tag.setAttributeIfChanged("NotificationId", notificationId, "");
		tag.setAttributeIfChanged("SenderName", senderName, "");
		tag.setAttributeIfChanged("PatientUid", patientUid, "");
	}

	@Override
	public void readFields(XmlTag tag)
	{
		message = tag.getAttribute("Message");
		created = tag.getDateTimeRaw("Created");
		type = tag.getIntAttribute("Type", 0);
		oohCaseUniqueId = tag.getAttributeOrEmpty("OohCaseUniqueId");
		notificationId = tag.getStringAttributeOr("NotificationId", "");
		senderName = tag.getStringAttributeOr("SenderName", "");
		patientUid = tag.getStringAttributeOr("PatientUid", "");
	}

	@Override
	public String getTagName()
	{
		return "Notification";
	}

	@Override
	public UniqueEntity createBlank()
	{
		return new Notification();
	}

	public boolean hasOohCase()
	{
		return !StringUtils.isEmpty(oohCaseUniqueId);
	}

	public static Notification createUserNotification()
	{
		return createNotification(false);
	}
	
	public static Notification createNotification(boolean madeSilently)
	{
		// In patient app mode an error is logged unless madeSilently is set, but the notification
		// is still created.
		if (AppSession.getDeviceStore().isPatientAppMode() && !madeSilently)
			DiagnosticLog.logErrorMessage("Trying to factory a notification in the patient app. The user won't see this message (which is probably an error message) and we should figure out how they are getting to this point.");
		Notification n = new Notification();
		n.assignNewUniqueId();
		n.setCreated(FuzzyDate.now());
		return n;
	}
	
	public static void saveUserError(String message)
	{
		Notification n = createUserNotification();
		n.setMessage(message);
		n.setType(TYPE_GENERAL);
		// A failed save is only logged; the caller is not told.
		boolean success = EntityDatabase.getInstance().saveEntity(n);
		if(!success)
			Log.debug("Failed to save user error notification: " + message);
	}
	
	public static void saveErrorWithDetail(String message, String patientUniqueId)
	{
		Notification n = createUserNotification();
		n.setMessage(message);
		n.setType(TYPE_SAVE_FAILED);
		n.setPatientUid(patientUniqueId);
		boolean success = EntityDatabase.getInstance().saveEntity(n);
		if(!success)
			Log.debug("Failed to save user error notification: " + message);
	}
	
	public static DataList getUserErrors()
	{
		// 37 is the value getTypeCode returns, so this asks for stored Notification entities
		// regardless of their type field.
		return EntityDatabase.getInstance().getAllEntities(37);
	}
	
	public static void clearUserErrors()
	{
		// Deletes by the same type code that getUserErrors reads.
		EntityDatabase.getInstance().deleteByType(37);
	}
	
	public static void reportPatientSaveFailure(PatientRecord patient, String serverMessage)
	{
		// The first name is HTML-escaped before it goes into the dialog arguments.
		String firstName = HtmlText.escapeHtml(patient.getFirstName());
		Messages.showErrorArgsWithId("There was a problem saving the patient {0} to SystmOne.\n\nPlease manually add the information you recorded on this device into SystmOne, and then delete the patient from this device.\n\nSee the notification for more details.",
				new Object[]{firstName});
        StringBuilder detailBuilder = new StringBuilder();
        detailBuilder.append("<HTML>");
        detailBuilder.append("<B>");
        detailBuilder.append(HtmlRenderer.toEscapedHtml("Patient save failed."));
        detailBuilder.append("</B><BR>");
		detailBuilder.append(HtmlRenderer.toEscapedHtml("Please manually add the information you recorded on this device into SystmOne, and then delete the patient from this device."));
        // The server message is added after two breaks, and only when it is non-empty.
        if(!StringUtils.isEmpty(serverMessage))
        {
        	detailBuilder.append("<BR>");
        	detailBuilder.append("<BR>");
        	detailBuilder.append(serverMessage);
        }
		// Patient details are appended before the closing tag. The result is saved as a
		// TYPE_SAVE_FAILED notification tied to the patient's unique id.
		patient.appendTo(detailBuilder);
		detailBuilder.append("</HTML>");
		saveErrorWithDetail(detailBuilder.toString(), patient.getUniqueId());
	}

	public static String getViewBlockedMessage()
	{
		return Messages.translate("You must save or discard the patient record before you can view notifications.");
	}
	
	@Override
	public FuzzyDate getDate()
	{
		return created;
	}

	@Override
	public String getLabel()
	{
		return senderName;
	}

	@Override
	public String getSubtitle()
	{
		return "";
	}

	@Override
	public String getDetail()
	{
		return message;
	}

	@Override
	public void refresh()
	{
		// Refreshing writes this notification back to the database through updateEntity.
		EntityDatabase.getInstance().updateEntity(this);
	}

	@Override
	public void markAsRead()
	{
	}

	@Override
	public boolean isReadOnly()
	{
		return false;
	}

	@Override
	public boolean isSelectable()
	{
		return false;
	}

	@Override
	public String getTemplateUniqueId()
	{
		return "";
	}
	
	public String getMessageText()
	{
		return message;
	}

	public void setMessage(String message)
	{
		this.message = message;
	}

	public FuzzyDate getCreatedDate()
	{
		return created;
	}

	public void setCreated(FuzzyDate created)
	{
		this.created = created;
	}

	public int getType()
	{
		return type;
	}

	public void setType(int type)
	{
		this.type = type;
	}

	public String getOohCaseUniqueId()
	{
		return oohCaseUniqueId;
	}

	public void setOohCaseUniqueId(String oohCaseUniqueId)
	{
		this.oohCaseUniqueId = oohCaseUniqueId;
	}

	public String getNotificationId()
	{
		return notificationId;
	}

	public void setNotificationId(String notificationId)
	{
		this.notificationId = notificationId;
	}

	public String getSenderNameValue()
	{
		return senderName;
	}

	public void setSenderName(String senderName)
	{
		this.senderName = senderName;
	}

	public String getPatientUid()
	{
		return patientUid;
	}

	public void setPatientUid(String patientUid)
	{
		this.patientUid = patientUid;
	}
	
	/**
	 * Updates the matching notification in the given list, or creates a new one if none matches.
	 * @param existingNotifications
	 * @param notificationId
	 * @param type
	 * @param message
	 * @param senderName
	 * @return the updated or new notification, or null if the matching one was unchanged
	 */
	public static Notification createNotificationFor(DataList existingNotifications, String notificationId, int type, String message, String senderName)
	{
		// Either update the existing notification, or record the new one.
		Notification notification = findExisting(existingNotifications, notificationId, type, message);
		// A match that updateFields leaves unchanged returns null, so the caller has nothing to
		// save. A changed match is returned with a new creation time.
		if (notification != null)
		{
			if(notification.updateFields(notificationId, type, message, senderName))
				return notification;
			return null;
		}
		// Made silently so no patient-app error is logged. The new notification is returned but
		// not saved here.
		notification = Notification.createNotification(true);
		notification.setMessage(message);
		notification.setType(type);
		notification.setNotificationId(notificationId);
		notification.setSenderName(senderName);
		return notification;
	}

	private static Notification findExisting(DataList existingNotifications, String notificationId, int type,
			String message)
	{
		// The first match in list order wins.
		for(int i = 0; i < existingNotifications.size(); i++)
		{
			Notification nextNotification = (Notification)existingNotifications.get(i);
			String nextNotificationId = nextNotification.getNotificationId();
			// Equality is checked first, so a blank notificationId argument matches the first
			// entry whose id is also blank, whatever its type or message.
			if (nextNotificationId.equals(notificationId))
				return nextNotification;
			else if(StringUtils.isBlank(nextNotificationId))
			{
				int nextNotificationType = nextNotification.getType();
				String nextNotificationMessage = nextNotification.getDetail();
				if(nextNotificationType == type && message.equals(nextNotificationMessage))
					return nextNotification;
			}
		}
		return null;
	}

	private boolean updateFields(String notificationId2, int type2,
			String message2, String senderName2)
	{
		boolean hasChanged = false;
		// Each field is compared and overwritten on its own, so one call can change any mix of
		// them.
		if(!notificationId.equals(notificationId2))
		{
			notificationId = notificationId2;
			hasChanged = true;
		}
		if(type != type2)
		{
			type = type2;
			hasChanged = true;
		}
		if(!message.equals(message2))
		{
			message = message2;
			hasChanged = true;
		}
		if(!senderName.equals(senderName2))
		{
			senderName = senderName2;
			hasChanged = true;
		}
		// Any change refreshes the creation time, so an updated message takes the current time.
		if(hasChanged)
			created = FuzzyDate.now();
		return hasChanged;
	}

	/**
	 * Deletes the logon message, system-wide banner and unit message notifications.
	 */
	public static void deleteTransientNotifications()
	{
		// Does nothing unless isOpenDatabaseId(2) reports that database open.
		if(!EntityDatabase.getInstance().isOpenDatabaseId(2))
			return;
		DataList allNotifications = getUserErrors();
		DataList permanentList = new DataList();
		for(int i = 0; i < allNotifications.size(); i++)
		{
			Notification notifications = (Notification)allNotifications.get(i);
			String notificationId = notifications.getNotificationId();
			// Collects the logon message, the system-wide banner and any id starting with
			// PRUNIT_MESSAGE_PREFIX. Every other notification is left in place.
			if(notificationId.equals(LOGON_MESSAGE_ID) || notificationId.equals(SYSTEM_WIDE_BANNER_ID) || notificationId.startsWith(PRUNIT_MESSAGE_PREFIX))
				permanentList.add(notifications);
		}
		// On failure only the ids of the collected notices are logged.
		boolean success = EntityDatabase.getInstance().deleteEntities(permanentList);
		if(!success)
		{
			DataList permanentIds = DataList.map(permanentList, ID_EXTRACTOR);
			Log.debug("Couldn't delete permanent notifications: " + permanentIds);
		}
	}

	public OutlineItem getOwnerInterface()
	{
		return getOwner();
	}

	/** A new user notification (same as createUserNotification). */
	public static Notification create()
	{
		return createUserNotification();
	}

	public static int[] getItemTypes()
	{
		return getValidTypes();
	}

	public void setText(String text)
	{
		setMessage(text);
	}

	/**
	 * requiresAck is neither written by writeFields nor read by readFields, so a notification read
	 * from XML has the default true.
	 */
	public boolean isRequiresAck()
	{
		return requiresAck;
	}

	public void setRequiresAck(boolean requiresAck)
	{
		this.requiresAck = requiresAck;
	}
}
