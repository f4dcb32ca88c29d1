/*
 * Records that one care plan instruction was carried out within a care plan performance, holding
 * the instruction and performance ids plus an optional note. The patient is kept either strongly
 * or through a WeakReference, chosen by a client configuration flag; storePatient sets it and
 * getStoredPatient reads it, and setNoteText, readFrom and getInstruction all resolve data through
 * it. writeTo and readFrom carry the two ids and the note as a child tag, and the note is left out
 * when writing for archive.
 */
package app.clinical;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public class CarePlanInstructionPerformance extends AbstractClinicalEntry
{
	public static String TAG_NAME = "CPInstPerf";
	private static String instIdKey = "InstId";
	private static String perfIdKey = "PerfId";
	private String instructionId = "";
	private String performanceId = "";
	private CarePlanNote note = null;
	private WeakReference patientRef = null;
	private Patient patient = null;

	/**
	 * Create an instruction performance stub.
	 * @param patient the patient for this object.
	 */
	public CarePlanInstructionPerformance(Patient patient)
	{
		// Stub form: both ids stay empty until readFrom fills them from a tag.
		this.storePatient(patient);
	}

	/**
	 * Create a new instruction performance.
	 * @param instruction the instruction to refer to.
	 * @param carePlanPerformance the performance in which this occured.
	 * @param noteText the text of a note for this performance, if any.
	 */
	public CarePlanInstructionPerformance(CarePlanInstruction instruction,CarePlanPerformance carePlanPerformance,String noteText)
	{
		this.instructionId = instruction.getUniqueId();
		this.performanceId = carePlanPerformance.getUniqueId();

		// The stored patient comes from the performance, while the note below is created against
		// the instruction's patient.
		this.storePatient(carePlanPerformance.getPatient());
		this.setEvent(carePlanPerformance.getEvent());

		// -- Only create a note when text is given.
		if(!StringUtils.isEmpty(noteText))
		{
			Patient patient = instruction.getPatient();
			// CarePlanNote.create also appends the note to the patient's care plan notes list.
			this.note = CarePlanNote.create(noteText,instruction,carePlanPerformance.getEvent(),patient);
		}
	}

	/**
	 * Set the text of the note relating to this instruction performance.
	 * @param noteText the text of the note, or "" to delete the note.
	 */
	public void setNoteText(String noteText)
	{
		Patient patient = this.getStoredPatient();
		// Null, empty or whitespace-only text counts as no note, which removes any existing one.
		boolean bNoNote = StringUtils.isBlank(noteText);

		if(bNoNote)
		{
			// Taking the note out of the patient's list keeps that list in step with create and
			// readFrom, which both add to it.
			patient.getCarePlanNotes().remove(this.note);
			this.note = null;
		}
		else
		{
			if (this.note != null)
			{
				this.note.setNoteText(noteText,patient);
				this.note.setDirty(true);
			}
			else // Needs a new note
			{
				// The new note is tied to the instruction this performance resolves to and to this
				// entry's event.
				this.note = CarePlanNote.create(noteText,this.getInstruction(),this.getEvent(),patient);
			}
		}
	}

	@Override
	public void writeTo(XmlTag parent,boolean bForArchive)
	{
		parent.addText(CarePlanInstructionPerformance.instIdKey,this.instructionId);
		parent.addText(CarePlanInstructionPerformance.perfIdKey,this.performanceId);
		// Archive output carries only the two ids, never the note.
		if(this.note != null && !bForArchive)
			parent.addChild(this.note.toRecordFull(bForArchive));
	}

	@Override
	public void readFrom(XmlTag tag)
	{
		this.instructionId = tag.getString(instIdKey);
		this.performanceId = tag.getString(perfIdKey);

		XmlTag noteTag = tag.getChild(CarePlanNote.TAG_NAME);
		if(noteTag != null)
		{
			Patient patient = this.getStoredPatient();
			this.note = new CarePlanNote(patient);
			this.note.loadFromRecord(noteTag, patient);
			// A loaded note is registered with the patient, as create does for a new one.
			patient.getCarePlanNotes().add(this.note);
		}
	}

	@Override
	public void remapIds(HashMap map)
	{
		super.remapIds(map);
		// Each id is remapped under its own entity's tag name, so a map built per entity type
		// resolves them.
		this.instructionId = this.remapId(CarePlanInstruction.TAG_NAME,this.instructionId,map);
		this.performanceId = this.remapId(CarePlanPerformance.TAG_NAME,this.performanceId,map);
	}

	public CarePlanInstruction getInstruction()
	{
		CarePlanInstruction entry = null;
		Patient patient = this.getStoredPatient();
		DataList instructions = patient.getCarePlanInstructions();
		int count = instructions.size();

		for (int ix = 0; ix < count; ++ix)
		{
			CarePlanInstruction candidate = (CarePlanInstruction)instructions.get(ix);

			// There is no break, so when several instructions share the id the last match wins;
			// with no match null is returned.
			if (candidate.getUniqueId().equals(this.instructionId))
				entry = candidate;
		}

		return entry;
	}

	public String getInstructionId()
	{
		return this.instructionId;
	}

	public void setInstructionId(String instructionId)
	{
		this.instructionId = instructionId;
	}

	public String getPerformanceId()
	{
		return this.performanceId;
	}

	public void setPerformanceId(String performanceId)
	{
		this.performanceId = performanceId;
	}

	public CarePlanNote getNote()
	{
		return this.note;
	}

	public void setNote(CarePlanNote newNote)
	{
		this.note = newNote;
	}

	/**
	 * The strong reference is checked first; null comes back when neither is set or the weak
	 * reference has been cleared.
	 */
	private Patient getStoredPatient()
	{
		if (this.patient != null)
			return this.patient;
		if (this.patientRef != null)
			return (Patient)this.patientRef.get();

		return null;
	}

	private void storePatient(Patient patient)
	{
		this.patientRef = null;
		this.patient = null;
		// The flag is read on every store, so a config change affects only patients stored
		// afterwards.
		if (ClientProperties.getBoolean(ConfigKey.USE_WEAK_PATIENT_REFERENCE_IN_CARE_PLAN_INSTRUCTION_PERFORMANCE))
			this.patientRef = new WeakReference(patient);
		else
			this.patient = patient;
	}

	@Override
	public String getTagName()
	{
		return CarePlanInstructionPerformance.TAG_NAME;
	}

	@Override
	public UniqueEntity copy()
	{
		// Gives a fresh stub sharing only the patient; the ids and note are not carried over.
		return new CarePlanInstructionPerformance(this.getStoredPatient());
	}
}
