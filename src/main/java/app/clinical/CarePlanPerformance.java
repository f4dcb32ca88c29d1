/*
 * Represents one run through a care plan: the plan id, completed and total instruction counts, and
 * the list of CarePlanInstructionPerformance children that writeTo and readFrom nest as child tags
 * and remapIds cascades into. The SummaryProvider methods turn this into HTML: getSummaryLines
 * gives a single line with the counts, and getDetailLines gives two lines per performed
 * instruction in the plan's own instruction order. getDetailLines also rebuilds extraWeightings,
 * so getExtraSummaryWeightings only reflects the last detail call. The patient is held strongly or
 * weakly according to a client configuration flag.
 */
package app.clinical;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public final class CarePlanPerformance extends AbstractClinicalEntry implements SummaryProvider
{
	public static final String TAG_NAME = "CPPerf";
	private static final String carePlanIdKey = "CPId";
	private static final String instCountTotalKey = "InstCtTotal";
	private static final String instCountCompletedKey = "InstCtCompl";
	private String carePlanId = "";
	/**
	 * -1 marks an unset count; readFrom falls back to the same value when the tag lacks it.
	 */
	private long completedCount = -1;
	private long totalCount = -1;
	private WeakReference patientRef = null;
	private Patient patient = null;
	/**
	 * Holds CarePlanInstructionPerformance entries; findPerformance searches it and callers append
	 * to it through getPerformances.
	 */
	private DataList performances = new DataList(); // CarePlanInstructionPerformance
	/**
	 * Stays null until getDetailLines first runs.
	 */
	private DataList extraWeightings = null;

	public CarePlanPerformance(Patient patient)
	{
		super();
		this.storePatient(patient);
	}

	/**
	 * Create a new performance entry.
	 * @param carePlan the care plan to which this relates.
	 */
	public CarePlanPerformance(CarePlan carePlan)
	{
		// No patient is stored here, so getStoredPatient returns null for a performance built this
		// way.
		super();
		this.carePlanId = carePlan.getUniqueId();
	}

	@Override
	public void writeTo(XmlTag parent,boolean bForArchive)
	{
		parent.addText(CarePlanPerformance.carePlanIdKey,this.carePlanId);
		parent.addLong(CarePlanPerformance.instCountCompletedKey,this.completedCount);
		parent.addLong(CarePlanPerformance.instCountTotalKey,this.totalCount);

		int count = this.performances.size();

		for (int ix = 0; ix < count; ++ix)
		{
			CarePlanInstructionPerformance nextPerformance = (CarePlanInstructionPerformance)this.performances.get(ix);
			// Each child receives the same archive flag, so each one drops its note in archive
			// output.
			parent.addChild(nextPerformance.toRecord(bForArchive));
		}
	}

	@Override
	public void readFrom(XmlTag tag)
	{
		this.carePlanId = tag.getString(carePlanIdKey);
		this.completedCount = tag.getLongOrDefault(instCountCompletedKey,-1L);
		this.totalCount = tag.getLongOrDefault(instCountTotalKey,-1L);

		DataList instructions = tag.getChildren(CarePlanInstructionPerformance.TAG_NAME);
		int count = instructions.size();

		for (int ix = 0; ix < count; ++ix)
		{
			XmlTag nextInstTag = (XmlTag)instructions.get(ix);
			// Every child is given this performance's stored patient, which it needs to resolve
			// its instruction and register its note.
			CarePlanInstructionPerformance nextInstruction = new CarePlanInstructionPerformance(getStoredPatient());
			nextInstruction.fromData(nextInstTag);
			this.performances.add(nextInstruction);
		}
	}

	@Override
	public void remapIds(HashMap map)
	{
		super.remapIds(map);
		this.carePlanId = this.remapId("CarePlan",this.carePlanId,map);

		int count = this.performances.size();
		for (int ix = 0; ix < count; ++ix)
		{
			CarePlanInstructionPerformance nextPerformance = (CarePlanInstructionPerformance)this.performances.get(ix);
			// Cascading keeps the children's instruction and performance ids consistent with the
			// same remap.
			nextPerformance.remapIds(map);
		}
	}

	public DataList getPerformances()
	{
		return this.performances;
	}

	public void setPerformances(DataList performances)
	{
		this.performances = performances;
	}

	public String getCarePlanId()
	{
		return this.carePlanId;
	}

	/** The plan performed, by unique id, as getCarePlanId. */
	public String getLocationName()
	{
		return getCarePlanId();
	}

	/** The instruction performances (CarePlanInstructionPerformance), as getPerformances. */
	public DataList getInstructionPerformances()
	{
		return getPerformances();
	}

	public void setCarePlanId(String carePlanId)
	{
		this.carePlanId = carePlanId;
	}

	public long getCompletedCount()
	{
		return this.completedCount;
	}

	public void setCompletedCount(long completedCount)
	{
		this.completedCount = completedCount;
	}

	public long getTotalCount()
	{
		return this.totalCount;
	}

	public void setTotalCount(long totalCount)
	{
		this.totalCount = totalCount;
	}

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

		if (ClientProperties.getBoolean(ConfigKey.USE_WEAK_PATIENT_REFERENCE_IN_CARE_PLAN_PERFORMANCE))
			this.patientRef = new WeakReference(patient);
		else
			this.patient = patient;
	}

	/**
	 * Given this performance, finds the care plan.
	 * @return the care plan, otherwise null if not found.
	 */
	private CarePlan findCarePlan()
	{
		CarePlan entry = null;
		// This lookup uses the inherited getPatient, not the stored patient.
		Patient patient = this.getPatient();
		DataList carePlans = patient.getCarePlanList();
		int count = carePlans.size();

		// The loop stops at the first plan whose id matches.
		for (int ix = 0; ix < count && entry == null; ++ix)
		{
			CarePlan plan = (CarePlan)carePlans.get(ix);

			if (plan.getUniqueId().equals(this.carePlanId))
				entry = plan;
		}

		// A missing plan is logged and null is returned; callers fall back to unknown text or an
		// empty list.
		if (entry == null)
			DiagnosticLog.warn("Could not find care plan with id: " + this.carePlanId + " for carePlanPerformance: " + this.getUniqueId());

		return entry;
	}

	/**
	 * Find out if the given instruction has a performance in this care plan.
	 * @param instruction the instruction to look for.
	 * @return the instruction performance, or null if there is none.
	 */
	public CarePlanInstructionPerformance findPerformance(CarePlanInstruction instruction)
	{
		CarePlanInstructionPerformance found = null;

		for (int ix = 0; ix < this.performances.size(); ++ix)
		{
			CarePlanInstructionPerformance performance = (CarePlanInstructionPerformance)performances.get(ix);

			// Matching compares resolved instruction objects with equals, so children whose
			// instruction cannot be resolved never match.
			if (performance.getInstruction() != null && performance.getInstruction().equals(instruction))
			{
				found = performance;
				break;
			}
		}

		return found;
	}

	@Override
	public String getTagName()
	{
		return CarePlanPerformance.TAG_NAME;
	}


	@Override
	public DataList getSummaryLines(Patient patient)
	{
		DataList summary = new DataList();
		String summaryLine = null;
		CarePlan carePlan = this.findCarePlan();

		summaryLine = "<HTML>Care Plan: <B>";

		if (carePlan == null) summaryLine += "UNKNOWN CARE PLAN</B>";
		else
		{
			String escapedName = HtmlText.escapeHtml(carePlan.getTitle());
			summaryLine += escapedName + "</B> - ";

			// Equal counts read as fully performed, e.g. 5 and 5, or both still -1; otherwise 3 of
			// 5 gives "3/5 instructions performed".
			if (this.totalCount == this.completedCount) summaryLine += " fully performed";
			else summaryLine += " " + this.completedCount + "/" + this.totalCount + " instructions performed";
		}

		summaryLine += "</HTML>";
		summary.add(summaryLine);

		return summary;
	}


	@Override
	public String getShortSummaryWeightings()
	{
	// None required - single line.
	return "%1";
	}


	@Override
	public DataList getDetailLines(Patient patient)
	{
		// Generate the detail lines - instruction first, note second.
		this.extraWeightings = new DataList();
		// -- Store the detail info in a map keyed by instruction id.
		DataList lines = null;
		// Keyed by instruction id, so a later child for the same instruction replaces an earlier
		// one's lines.
		HashMap instDetail = new HashMap();

		for (int ix = 0; ix < this.performances.size(); ++ix)
		{
			CarePlanInstructionPerformance instPerformance = (CarePlanInstructionPerformance)performances.get(ix);
			CarePlanNote nextNote = instPerformance.getNote();
			CarePlanInstruction instruction = instPerformance.getInstruction();

			if (instruction != null)
			{
				String instId = instruction.getUniqueId();
				lines = new DataList();

				// Instruction detail and text.
				String instTitle = HtmlText.escapeHtml(instruction.getName());
				// The italic second half shows the instruction's own note text, escaped for HTML.
				String responseChoiceName = HtmlText.escapeHtml(instruction.getInstructionNoteText());
				lines.add("<HTML>" + instTitle + "<BR><I>" + responseChoiceName + "</I></HTML>");

				// Note
				String noteText = "";

				if (nextNote != null)
				{
					noteText = "<HTML><I>" + HtmlText.escapeHtml(nextNote.getNoteText()) + "</I></HTML>";
				}

				// An empty string stands in for a missing note so every entry has exactly two
				// lines.
				lines.add(noteText);
				instDetail.put(instId,lines);
			}
		}

		// Add the details in the order of the care plan's instructions.
		CarePlan carePlan = this.findCarePlan();
		DataList instructions;
		DataList sortedLines = new DataList();

		if (carePlan != null)
		{
			instructions = carePlan.getInstructions(true);
			CollectionUtils.trimToSize2(instructions);

			for (int ixInst = 0; ixInst < instructions.size(); ++ixInst)
			{
				CarePlanInstruction inst = (CarePlanInstruction)instructions.get(ixInst);
				String instId = inst.getUniqueId();
				// Plan instructions without a performance are skipped, and performed instructions
				// not in this list never appear; with no plan found the result is empty.
				lines = (DataList)instDetail.get(instId);

				if (lines != null)
				{
					sortedLines.add(lines);
					// One "%1;%1" weighting per two-line entry, kept parallel to sortedLines by
					// index.
					this.extraWeightings.add("%1;%1");
				}
			}
		}
		return sortedLines;
	}


	@Override
	public DataList getExtraSummaryWeightings()
	{
	// Returns null if getDetailLines has not been called yet.
	return this.extraWeightings;
	}


	@Override
	public short getIcon()
	{
	return 11;
	}


	@Override
	public String getTypeDescription()
	{
	return "Care Plan Performed";
	}

	@Override
	public UniqueEntity newInstance()
	{
		// The copy shares this performance's stored patient, which may be null.
		return new CarePlanPerformance(this.getStoredPatient());
	}

	@Override
	public boolean getShouldBeDisplayed()
	{
		return true;
	}
}
