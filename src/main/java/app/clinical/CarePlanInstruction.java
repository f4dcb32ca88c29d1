package app.clinical;

import java.util.HashMap;
import java.util.Objects;

/**
 * An instruction within a care plan, linked to it by care plan id. Instructions are ordered by
 * position and stored as an XML record.
 */
public final class CarePlanInstruction extends AbstractClinicalEntry implements ResultCallback
{
	public static final int DEFAULT_LIMIT = 1000;
	public static final String TAG_NAME = "CarePlanInstruction";

	private static String carePlanIdKey = "CPId";
	private static String nameKey = "Name";
	private static String templateIdKey = "DETemplId";
	private static String deletedKey = "Del";
	private static String positionKey = "Pos";
	private static String responseChoiceIdKey = "RespChoiceId";
	private static String deleteReasonKey = "DelReason";
	private String carePlanId = "";
	private String name = "";
	private String templateId = "";
	private boolean deleted = false;
	private long position = -1;
	private String responseChoiceId = "";
	private String deleteReason = "";
	private CarePlanNote carePlanNote = null;

	public static CarePlanInstruction createFor(CarePlan carePlan)
	{
		String carePlanId = carePlan.getUniqueId();
		Event event = carePlan.getPatient().getCurrentEvent();

		CarePlanInstruction instruction = new CarePlanInstruction();
		instruction.initNew();
		instruction.setCarePlanId(carePlanId);
		instruction.setEvent(event);
		return instruction;
	}

	@Override
	public void writeTo(XmlTag parent,boolean bForArchive)
	{
		// The care plan id is written only when set, so an empty id leaves the element out.
		if (!StringUtils.isEmpty(this.carePlanId))
			parent.addText(CarePlanInstruction.carePlanIdKey,this.carePlanId);
		parent.addText(CarePlanInstruction.nameKey,this.name);
		// The template id and delete reason are left out when empty and read back with
		// getOptionalString.
		parent.addTextIfNotDefault(CarePlanInstruction.templateIdKey,this.templateId,"");

		parent.addBoolean(CarePlanInstruction.deletedKey,this.deleted);
		parent.addLong(CarePlanInstruction.positionKey,this.position);
		parent.addString(CarePlanInstruction.responseChoiceIdKey,this.responseChoiceId);
		parent.addTextIfNotDefault(CarePlanInstruction.deleteReasonKey,this.deleteReason,"");
		// The note is embedded only in non-archive output.
		if (this.carePlanNote != null && !bForArchive)
			parent.addChild(this.carePlanNote.toRecordFull(bForArchive));
	}

	@Override
	public void readFrom(XmlTag tag)
	{
		this.carePlanId = tag.getOptionalString(carePlanIdKey);
		this.name = tag.getString(nameKey);
		this.templateId = tag.getOptionalString(templateIdKey);

		this.deleted = tag.getBoolean(deletedKey);
		this.position = tag.getLong(positionKey);
		this.responseChoiceId = tag.getString(responseChoiceIdKey);
		this.deleteReason = tag.getOptionalString(deleteReasonKey);
		// An embedded note is rebuilt and also added to the patient's care plan note list.
		XmlTag noteTag = tag.getChild(CarePlanNote.TAG_NAME);
		if (noteTag != null)
		{
			Patient patient = getPatient();
			this.carePlanNote = new CarePlanNote(patient);
			this.carePlanNote.loadFromRecord(noteTag,patient);
			patient.getCarePlanNotes().add(this.carePlanNote);
		}
	}

	@Override
	public void remapIds(HashMap map)
	{
		super.remapIds(map);
		// Only the care plan id is remapped; responseChoiceId keeps its value.
		this.carePlanId = this.remapId("CarePlan",this.carePlanId,map);
	}

	public String getCarePlanId()
	{
		return this.carePlanId;
	}

	public void setCarePlanId(String carePlanId)
	{
		this.carePlanId = carePlanId;
	}

	public String getName()
	{
		return this.name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public String getTemplateId()
	{
		return this.templateId;
	}

	public void setTemplateId(String templateId)
	{
		this.templateId = templateId;
	}

	public boolean isDeleted()
	{
		return this.deleted;
	}

	public void setDeleted(boolean b)
	{
		this.deleted = b;
	}

	public long getPosition()
	{
		return this.position;
	}

	public void setPosition(long l)
	{
		this.position = l;
	}

	public String getResponseChoiceId()
	{
		return this.responseChoiceId;
	}

	public void setResponseChoiceId(String responseChoiceId)
	{
		this.responseChoiceId = responseChoiceId;
	}

	public String getDeleteReason()
	{
		return this.deleteReason;
	}

	public void setDeleteReason(String deleteReason)
	{
		this.deleteReason = deleteReason;
	}

	/** The instruction text, as getName. */
	public String getLocationName()
	{
		return getName();
	}

	/** The note shown to the patient, as getInstructionNoteText. */
	public String getNoteText2()
	{
		return getInstructionNoteText();
	}

	public void markUpdated()
	{
		setDirty(true);
	}

	public CarePlanNote getCarePlanNote()
	{
		return this.carePlanNote;
	}

	public void setCarePlanNote(CarePlanNote carePlanNote)
	{
		this.carePlanNote = carePlanNote;
	}

	public PrunitChoice getResponseChoice()
	{
		String id = this.getResponseChoiceId();
		return PrunitChoice.getById(id);
	}

	/**
	 * Returns "" rather than null when there is no note, so callers can compare it with equals.
	 */
	public String getInstructionNoteText()
	{
		String noteText = "";
		if (this.carePlanNote != null)
			noteText = this.carePlanNote.getNoteText();

		return noteText;
	}

	public CarePlan getCarePlan()
	{
		CarePlan carePlan = null;
		Patient patient = this.getPatient();
		DataList carePlans = patient.getCarePlanList();
		carePlan = (CarePlan)BaseRecord.findByUniqueId(this.carePlanId,carePlans);
		return carePlan;
	}

	@Override
	public String getTagName()
	{
		return "CarePlanInstruction";
	}

	@Override
	public int compareDtEvent(AbstractClinicalEntry clinicalEntry)
	{
		// Orders by position only. For example, positions 3 and 5 give -2, so 3 sorts first. The
		// long difference is cast to int.
		CarePlanInstruction that = (CarePlanInstruction)clinicalEntry;
		return (int)(this.position-that.getPosition());
	}

	@Override
	public UniqueEntity newInstance()
	{
		// Returns a fresh, empty instance, not a copy of these fields.
		return new CarePlanInstruction();
	}

	/**
	 * Returns null, meaning no objection, for a saved instruction or for an unsaved one with no
	 * performance. Only an unsaved, performed instruction gets a message: translated plain text
	 * for the GUI, untranslated HTML otherwise.
	 */
	public String getDeleteMessage(boolean bFromGui)
	{
		if(!(getInsertMode()))
		{
			return null;
		}
		if(isPerformed())
		{
			if(bFromGui)
			{
				return(TranslationCalls.translate("The instruction cannot be deleted, because it has been performed. You must save the patient, then re-retrieve to delete the instruction."));
			}
			else
			{
				return("The instruction cannot be deleted because it has been performed.<BR>You can:<LI> -save the patient and re-retrieve to delete the instruction or</LI><LI> -discard the patient and delete the instruction before re-performing the care plan.</LI>");
			}
		}
		return null;
	}

	private boolean isPerformed()
	{
		boolean bPerformed = false; // Assume originally that this doesn't have a performance.
		Patient patient = getPatient();
		DataList performances = patient.getCarePlanPerformances();

		int iPerformanceCount = performances.size();

		// Looks through every performance of this instruction's care plan for an instruction
		// performance carrying this instruction's unique id.
		for(int iNextPerformance = 0; iNextPerformance < iPerformanceCount; iNextPerformance++)
		{
			CarePlanPerformance nextPerformance = (CarePlanPerformance) performances.get(iNextPerformance);
			String strPerformanceKey = nextPerformance.getCarePlanId();

			if(strPerformanceKey.equals(this.carePlanId))
			{
				DataList instructionPerformances = nextPerformance.getPerformances();

				int iInstructionPerformanceCount = instructionPerformances.size();

				for(int iNextInstructionPerformance = 0; iNextInstructionPerformance < iInstructionPerformanceCount; iNextInstructionPerformance++)
				{
					CarePlanInstructionPerformance nextInstructionPerformance = (CarePlanInstructionPerformance) instructionPerformances.get(iNextInstructionPerformance);

					String strInstructionKey = nextInstructionPerformance.getInstructionId();

					if(strInstructionKey.equals(this.getUniqueId()))
					{
						bPerformed = true;
						// The break leaves only the inner loop; the outer loop still runs to the
						// end.
						break; // Found a match in this performance.
					}
				}
			}
		}

		return(bPerformed);
	}

	/**
	 * Record an instance of this instruction having been performed.
	 *
	 * @param performance the performance in which this instruction was performed.
	 * @param noteText    a note about the instruction performance (optional).
	 */
	public void recordPerformance(CarePlanPerformance performance, String noteText)
	{
		// Keeps at most one instruction performance per instruction in a performance. An existing
		// one has its note replaced and is marked dirty instead of a second being added.
		CarePlanInstructionPerformance existingInstPerf = performance.findPerformance(this);
		if(existingInstPerf == null)
		{
			CarePlanInstructionPerformance instPerf = new CarePlanInstructionPerformance(this,performance,noteText);
			instPerf.initNew();
			performance.getPerformances().add(instPerf);
		}
		else
		{
			existingInstPerf.setNoteText(noteText);
			existingInstPerf.setDirty(true);
		}
	}

	@Override
	public void onResult(ReferenceDataLinker linker)
	{
		linker.addId(this.responseChoiceId);
	}

	/**
	 * Applies the given values to an instruction. Returns null when nothing changed, the original alone when only
	 * its position changed or it was deleted, otherwise the original marked as deleted (unless it has not been
	 * saved yet, in which case it is amended in place) followed by the amended instruction.
	 *
	 * @param original the original instruction that is being amended
	 * @param name text to set the instruction name to
	 * @param deleted boolean indicating if this instruction is deleted
	 * @param responseChoice the selected response choice or null
	 * @param newNote note text for the amended instruction
	 * @param pos the position of the instruction
	 * @param templateId the template id, or null to keep the original one
	 * @return the changed instructions, or null if nothing changed
	 */
	public static DataList amend(CarePlanInstruction original,
																String name,
																boolean deleted,
																PrunitChoice responseChoice,
																String newNote,
																long pos,
																String templateId)
	{
		String originalName = original.getName();
		boolean originalDeleted = original.isDeleted();
		long originalPos = original.getPosition();
		PrunitChoice originalResponseChoice = original.getResponseChoice();
		String originalNote = original.getInstructionNoteText();
		String originalTemplateId = original.getTemplateId();

		// Position is compared apart from the other values, so that a move on its own can be
		// applied without deleting and re-creating the instruction. Objects.equals is used for the
		// response choice because either side may be null.
		boolean valueChanged = (! originalName.equals(name))
				|| (originalDeleted != deleted)
				|| (! Objects.equals(originalResponseChoice,responseChoice))
				|| (! originalNote.equals(newNote));
		// A null templateId means keep the original, so it never counts as a change.
		if (templateId != null)
		{
			boolean templateIdChanged = (! originalTemplateId.equals(templateId));
			valueChanged = valueChanged || templateIdChanged;
		}

		boolean posChanged = originalPos != pos;
		boolean hasChange = valueChanged || posChanged;
		boolean posOnly = (! valueChanged) && posChanged;

		// No changes - just return
		if (! hasChange) return null;

		// Marked updated on every change path, including a pure deletion, and before an amended
		// original is flagged deleted.
		original.markUpdated();
		// -- Only a position change has occurred
		if (posOnly)
		{
			original.setPosition(pos);
			return DataList.of(original);
		}
		else
		{
			// -- Return a deletion, if indicated
			if (deleted)
			{
				// A deletion takes priority over other changed values. Any new name, response or
				// note is dropped.
				original.setDeleted(deleted);
				original.setDeleteReason(TranslationCalls.translate("Deleted via mobile working."));
				return DataList.of(original);
			}
			else
			{
				DataList rc = new DataList();
				Patient patient = original.getPatient();
				CarePlanInstruction newInstr = null;

				// An instruction that has not been saved yet is amended in place.
				if (original.getInsertMode()) newInstr = original;
				else
				// -- Otherwise clone the instruction, mark the original as deleted and insert the clone
				{
					// A saved instruction stays in the list, flagged deleted with reason
					// "Amended". A new instruction under the same care plan carries the changes,
					// and the result holds both, original first.
					original.setDeleted(true);
					original.setDeleteReason(TranslationCalls.translate("Amended"));
					rc.add(original);

					CarePlan carePlan = original.getCarePlan();
					CarePlanInstruction newInstruction = CarePlanInstruction.createFor(carePlan);
					newInstr = newInstruction;

					// Set the template id from the original if one wasn't provided
					if (templateId == null) newInstr.setTemplateId(original.getTemplateId());
				}

				// No response choice is stored as "".
				String responseChoiceId = (responseChoice == null ? "" : responseChoice.getUniqueId());

				newInstr.setName(name);
				newInstr.setPosition(pos);
				newInstr.setResponseChoiceId(responseChoiceId);
				// A blank note adds nothing. Any note is created as the alternate type and
				// attached to newInstr.
				if (! StringUtils.isBlank(newNote)) CarePlanNote.createAndAttach(newNote, newInstr, patient);

				// This runs after the template id is copied from the original, so an explicit
				// template id wins.
				if (templateId != null) newInstr.setTemplateId(templateId);

				rc.add(newInstr);

				return rc;
			}
		}
	}

	/**
	 * Merges new instructions into the original set: adds those not present and not deleted, and removes
	 * deleted ones that have not been saved yet.
	 *
	 * @param originalInstructions all the original instructions
	 * @param newInstructions all the new instructions
	 */
	public static void mergeInstructions(DataList originalInstructions, DataList newInstructions)
	{
		// A null list is ignored.
		if (newInstructions == null) return;

		// Add new instructions
		int count = newInstructions.size();
		for(int ix = 0; ix < count; ix++)
		{
			CarePlanInstruction newInstruction = (CarePlanInstruction)newInstructions.get(ix);

			// Membership depends on the equality used by DataList.contains.
			boolean exists = originalInstructions.contains(newInstruction);
			boolean deleted = newInstruction.isDeleted();

			if (! exists && ! deleted) originalInstructions.add(newInstruction);
			else
			{
				// A deleted instruction already present is removed only while still unsaved. A
				// saved one stays in the list, flagged deleted. A deleted one that is not present
				// is ignored.
				if (deleted && exists && newInstruction.getInsertMode()) originalInstructions.remove(newInstruction);
			}

		}
	}

	@Override
	public int compareTo(Object obj) {
		// Same ordering as compareDtEvent. obj must be a CarePlanInstruction or the cast fails.
		return this.compareDtEvent((AbstractClinicalEntry)obj);
	}
}
