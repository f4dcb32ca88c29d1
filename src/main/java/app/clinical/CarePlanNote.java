package app.clinical;

import java.lang.ref.WeakReference;
import java.util.HashMap;

/**
 * A read-only note tied to a care plan, an instruction and an event by their ids.
 */
public final class CarePlanNote extends AbstractClinicalEntry
{
	public static final String TAG_NAME = "CarePlanNote";

	private static String carePlanIdKey = "CPId";
	private static String carePlanInstIdKey = "CPInstId";
	private static String eventIdKey = "EventId";
	private static String expirationKey = "DNoteExp";
	private static String noteTypeKey = "NoteType";
	private String carePlanId = "";
	/**
	 * The instruction id starts as null and is written only when set. The other ids start as "".
	 */
	private String instructionId = null;
	private String eventId = "";
	private FuzzyDate expiration = null;
	public static final short TYPE_DEFAULT = 0;
	public static final short TYPE_ALTERNATE = 1;
	private short noteType = 0;
	private WeakReference patientRef = null;
	private Patient patient = null;

	public CarePlanNote(Patient patient)
	{
		super();
		this.storePatient(patient);
	}

	/**
	 * Create a new note and add it to the patient record.
	 * @param noteText the text of the note.
	 * @param instruction the instruction to attach the note to.
	 * @param event the event to which the note related.
	 * @param patient the patient record.
	 * @return the created note.
	 */
	public static CarePlanNote create(String noteText,CarePlanInstruction instruction,Event event,Patient patient)
	{
		// Builds the note and adds it to the patient's care plan note list in one step.
		CarePlanNote note = new CarePlanNote(patient);
		note.initNew();
		note.setInstructionId(instruction.getUniqueId());
		note.setCarePlanId(instruction.getCarePlanId());
		note.setEventId(event.getUniqueId());
		note.setNoteText(noteText,patient);
		note.setEvent(event);
		patient.getCarePlanNotes().add(note);
		return note;
	}

	/**
	 * Convenience method to create a note using the current event and attach it to a new parent instruction.
	 * @param noteText the text of the note.
	 * @param newParent the instruction to attach the note to.
	 * @param patient the patient record.
	 * @return the created note.
	 */
	public static CarePlanNote createAndAttach(String noteText,CarePlanInstruction newParent,Patient patient)
	{
		CarePlanNote note = create(noteText,newParent,patient.getCurrentEvent(),patient);
		// Notes attached this way are TYPE_ALTERNATE. Others keep TYPE_DEFAULT, which is 0.
		note.setNoteType(TYPE_ALTERNATE);
		newParent.setCarePlanNote(note);
		return note;
	}

	@Override
	public void writeTo(XmlTag parent,boolean bForArchive)
	{
		parent.addText(CarePlanNote.carePlanIdKey,this.carePlanId);
		if(this.instructionId != null)
			parent.addText(CarePlanNote.carePlanInstIdKey,this.instructionId);
		parent.addText(CarePlanNote.eventIdKey,this.eventId);
		if(this.expiration != null)
			parent.addDate(CarePlanNote.expirationKey,this.expiration);

		parent.addShort(CarePlanNote.noteTypeKey,this.noteType);
	}

	@Override
	public void readFrom(XmlTag tag)
	{
		this.carePlanId = tag.getString(carePlanIdKey);
		this.instructionId = tag.getString(carePlanInstIdKey);
		this.eventId = tag.getString(eventIdKey);
		this.expiration = tag.getDate(expirationKey);

		// Records without a note type read back as TYPE_DEFAULT.
		this.noteType = tag.getShortOrDefault(noteTypeKey, TYPE_DEFAULT);
	}

	@Override
	public void remapIds(HashMap map)
	{
		super.remapIds(map);
		this.carePlanId = this.remapId("CarePlan",this.carePlanId,map);
		this.instructionId = this.remapId(CarePlanInstruction.TAG_NAME,this.instructionId,map);
		this.eventId = this.remapId("Event",this.eventId,map);
	}

	/** Reads the note (with its id) from its care plan's child tag, for the patient. */
	public void readFrom(XmlTag tag, Patient patient)
	{
		storePatient(patient);
		fromData(tag);
	}

	/** The note as a child tag of its care plan, as toRecord. */
	public XmlTag toElement(boolean databaseMode)
	{
		return toRecord(databaseMode);
	}

	/** Makes this a new note to be sent: a fresh unsaved id, marked dirty. */
	public void initialise()
	{
		initNew();
	}

	/** A note still in force: displayable (not expired). */
	public boolean isActive()
	{
		return isDisplayable();
	}

	/**
	 * A note with no expiration always displays. One with an expiration displays only while that
	 * date is after now.
	 */
	public boolean isDisplayable()
	{
		boolean bDisplay = true;

		if(this.expiration != null)
		{
			FuzzyDate fdateNow = FuzzyDate.now();
			bDisplay = this.expiration.isAfter(fdateNow);
		}

		return bDisplay;
	}

	@Override
	public boolean isReadOnly()
	{
		return true;
	}

	@Override
	public Event getEvent()
	{
		// On first use, resolves the event from the patient's events by eventId and caches it. If
		// nothing matches, null is stored and the search repeats on the next call.
		if (super.getEvent() == null)
		{
			Patient patient = this.getStoredPatient();
			Event foundEvent = null;
			DataList events = patient.getEvents();

			int count = events.size();
			
			// Stops at the first match.
			for (int ix = 0; ix < count && foundEvent == null; ++ix)
			{
				Event nextEvent = (Event)events.get(ix);
				if (nextEvent.getUniqueId().equals(this.eventId))
				{
					foundEvent = nextEvent;
				}
			}
			
			this.setEvent(foundEvent);
		}
		
		return super.getEvent();
	}
	
	@Override
	public boolean isEditable()
	{
		return false;
	}

	private Patient getStoredPatient()
	{
		if (this.patient != null)
		{
			return this.patient;
		}
		if (this.patientRef != null)
		{
			return (Patient)this.patientRef.get();
		}

		return null;
	}

	private void storePatient(Patient patient)
	{
		this.patientRef = null;
		this.patient = null;

		// The choice between a strong and a weak hold is made per note, from a client property,
		// when the patient is stored.
		if (ClientProperties.getBoolean(ConfigKey.USE_WEAK_PATIENT_REFERENCE_IN_CARE_PLAN_NOTE))
		{
			this.patientRef = new WeakReference(patient);
		}
		else
		{
			this.patient = patient;
		}
	}

	public String getCarePlanId()
	{
		return this.carePlanId;
	}

	public void setCarePlanId(String carePlanId)
	{
		this.carePlanId = carePlanId;
	}

	public String getInstructionId()
	{
		return this.instructionId;
	}

	public void setInstructionId(String instructionId)
	{
		this.instructionId = instructionId;
	}

	@Override
	public String getEventUniqueId()
	{
		return this.eventId;
	}

	public void setEventId(String eventId)
	{
		this.eventId = eventId;
	}

	public FuzzyDate getExpiration()
	{
		return this.expiration;
	}

	public void setExpiration(FuzzyDate expiration)
	{
		this.expiration = expiration;
	}

	public short getNoteType()
	{
		return noteType;
	}

	public void setNoteType(short noteType)
	{
		this.noteType = noteType;
	}

	@Override
	public String getTagName()
	{
		return CarePlanNote.TAG_NAME;
	}

	@Override
	public UniqueEntity newInstance()
	{
		return new CarePlanNote(this.getStoredPatient());
	}
}
