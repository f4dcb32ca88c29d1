/*
 * Records that the patient marked one clinical entry as incorrect, by storing that entry's tag
 * name and unique id. create builds the flag in the patient's current event and attaches a note
 * holding the message. For an episode that is shared in, it also raises a task. It then appends
 * the flag to the patient's flag list, which findFor scans and which getOwningList returns.
 */
package app.clinical;

/**
 * Marks a clinical entry of the patient as incorrect.
 */
public class IncorrectDataFlag extends AbstractClinicalEntry implements
	DataKeys
{
	public static final int MAX_LENGTH = 2000;

	private String	entityTag			= null;
	private String	entityUniqueId		= null;

	public IncorrectDataFlag()
	{

	}

	public static IncorrectDataFlag create(Patient patient, AbstractClinicalEntry entry, String message)
	{
		Event event = patient.getCurrentEvent();
		IncorrectDataFlag newEntry = new IncorrectDataFlag();
		newEntry.initNew();
		newEntry.setEvent(event);

		newEntry.entityTag = entry.getTagName();
		newEntry.entityUniqueId = entry.getUniqueId();

		// The message goes into an attached note; the flag itself stores only the entry's tag and
		// id.
		PxNote.createWithText(message, newEntry, event);

		// Runs before the flag joins the patient's list. For an episode that is not shared in,
		// this step does nothing.
		raiseIncorrectDataTask(message, entry);

		patient.getIncorrectDataFlags().add(newEntry);

		return newEntry;
	}

	@Override
	public void writeFields(XmlTag x, boolean writeAllFields)
	{
		x.setAttribute("DataEntityTag", entityTag);
		x.setAttribute("DataUniqueId", entityUniqueId);
	}

	@Override
	public void readFields(XmlTag tag)
	{
		entityTag = tag.getAttribute("DataEntityTag");
		entityUniqueId = tag.getAttribute("DataUniqueId");
	}

	@Override
	public String getTagName()
	{
		return "IncorrectDataFlag";
	}

	@Override
	public UniqueEntity newInstance()
	{
		return new IncorrectDataFlag();
	}

	/**
	 * Iterates through the patient's incorrect data flags and returns the one for the given entry
	 * 
	 * @param item
	 * @return {@code IncorrectDataFlag} or null if it doesn't exist
	 */
	public static IncorrectDataFlag findFor(AbstractClinicalEntry item)
	{
		// Linear scan of the patient's flags that returns the first flag whose tag and id both
		// match the entry.
		DataList entries = item.getPatient().getIncorrectDataFlags();

		IncorrectDataFlag entry = null;
		for (int i = 0; i < entries.size(); i++)
		{
			entry = (IncorrectDataFlag) entries.get(i);
			if (entry.matches(item))
			{
				return entry;
			}
		}

		return null;
	}

	private boolean matches(AbstractClinicalEntry item)
	{
		String tag2Check = item.getTagName();
		String uuid2Check = item.getUniqueId();

		// Both the tag and the unique id must be equal. A stored null never matches, because
		// equals with null is false.
		return tag2Check.equals(entityTag) && uuid2Check.equals(entityUniqueId);
	}

	public static void raiseIncorrectDataTask(String message, AbstractClinicalEntry item)
	{
		// A task is raised only when the entry's care episode is shared in.
		CareEpisode episode = item.getEvent().getCareEpisode();
		if (!episode.isSharingIn())
		{
			return;
		}

		// The task goes to the organisation the episode was transferred to, or to the episode's
		// own organisation if there is none; that organisation's ODS id is passed to the task as
		// well.
		Organisation organisation = episode.getTransferredTo();
		if (organisation == null)
		{
			organisation = episode.getOrganisation();
		}
		String careEpiodeOds = organisation.getOdsId();
		String uuid = item.getUniqueId();
		Patient patient = item.getPatient();
		String msg2Patient = TranslationCalls.translateWithArg("The patient marked this data in error with reason: {0}", message);

		Task task2Raise = Task.newOfType(337);
		task2Raise.initialise(StringUtils.EMPTY_STRING,
			msg2Patient,
			false,
			false,
			"Not Started",
			false,
			"Unassigned",
			careEpiodeOds,
			FuzzyDate.maxValue(),
			true,
			false,
			patient,
			new DataList(),
			organisation);
		// The entry's unique id is carried in the task's extra details under KeyIncorrectData.
		XmlTag tag = new XmlTag("ExtraDetails");
		tag.setAttribute("KeyIncorrectData", uuid);
		task2Raise.setExtraDetails(tag);

		patient.addTask(task2Raise);
	}

	@Override
	public boolean isUnsaved()
	{
		// Reports the flag as unsaved no matter what its state is.
		return true;
	}

	@Override
	protected DataList getOwningList()
	{
		// The same list that create appends to and that findFor scans.
		return getPatient().getIncorrectDataFlags();
	}

}
