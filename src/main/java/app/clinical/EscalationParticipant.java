package app.clinical;

/**
 * A staff member taking part in an escalation task: a TaskNotification entry naming them. The
 * current user's own entry is their subscription (TaskSubscriptions).
 */
public class EscalationParticipant extends TaskNotification
{
	/** Keys a participant by the staff member it names. */
	public static final Transformer ID_EXTRACTOR = new Transformer<EscalationParticipant, String>()
	{
		@Override
		public String transform(EscalationParticipant participant)
		{
			return participant.getStaffUniqueId();
		}
	};

	public EscalationParticipant()
	{
	}

	/** The task's current participants (entries not ended, for one staff member each). */
	public static DataList getParticipants(Task task)
	{
		DataList participants = new DataList();
		DataList entries = EntityDatabase.getInstance().findEntities(ENTITY_ID, "T:" + task.getUniqueId());
		for (int i = 0; i < entries.size(); i++)
		{
			TaskNotification entry = (TaskNotification) entries.get(i);
			if (!entry.groupEntry && !entry.ended.hasDate())
			{
				EscalationParticipant participant = new EscalationParticipant();
				participant.fromData(entry.toStoreRecord());
				participants.add(participant);
			}
		}
		return participants;
	}

	/** The task's participant for this staff member, or null. */
	public static EscalationParticipant findParticipant(Task task, String staffUid)
	{
		DataList participants = getParticipants(task);
		for (int i = 0; i < participants.size(); i++)
		{
			EscalationParticipant participant = (EscalationParticipant) participants.get(i);
			if (participant.recipientUid.equals(staffUid))
			{
				return participant;
			}
		}
		return null;
	}

	/** The current user's participation in the task, or null. */
	public static EscalationParticipant findParticipant(Task task)
	{
		return findParticipant(task, Session2.getStaffUniqueId());
	}

	/** A new (unsaved) participant naming the staff member, created by the current user. */
	public static EscalationParticipant createParticipant(Task task, String staffUid)
	{
		EscalationParticipant participant = new EscalationParticipant();
		participant.initNew();
		participant.taskUid = task.getUniqueId();
		participant.recipientUid = staffUid;
		participant.created = StaffDateValue.forCurrentUser();
		return participant;
	}

	/** Makes the current user a participant (saved), unless they already are one. */
	public static void subscribe(Task task)
	{
		TaskSubscriptions.subscribe(task);
	}

	/** Ends the current user's participation, if any. */
	public static void unsubscribe(Task task)
	{
		TaskSubscriptions.unsubscribe(task);
	}

	public String getStaffUniqueId()
	{
		return recipientUid;
	}

	/** Ends the participation (a soft delete stamped with who and when). */
	public void setDeleted(StaffDateValue deleted)
	{
		ended = deleted;
		setDirty(true);
	}
}
