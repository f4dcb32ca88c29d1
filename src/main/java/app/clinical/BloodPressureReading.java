package app.clinical;

/**
 * A blood pressure reading being entered: systolic and diastolic values (-1 while not entered),
 * the kind of reading and its optional qualifiers (laterality, body region, cuff size, Korotkoff
 * sound). It is the source object of the blood pressure inputs and saves itself as coded entries.
 */
public class BloodPressureReading implements SourceObject
{
	private static final String LATERALITY_SECTION = "LATERALITY_SIDE";
	private static final String BODY_REGION_SECTION = "BP_BODY_REGION_SECTION_CODE";

	private int systolic = -1;
	private int diastolic = -1;
	private BloodPressureType type = BloodPressureType.UNSPECIFIED;
	private ReadCode laterality = null;
	private ReadCode bodyRegion = null;
	private ReadCode cuffSize = null;
	private ReadCode korotkoffSound = null;
	private String notes = "";

	public BloodPressureReading()
	{
	}

	public BloodPressureReading(BloodPressureType type)
	{
		this.type = type == null ? BloodPressureType.UNSPECIFIED : type;
	}

	/** The cuff sizes, as ReadCode/label choices; a size with no code mapping has a null code. */
	public static AnswerMap getCuffSizeList()
	{
		AnswerMap list = new AnswerMap();
		addMapped(list, ClinicalKeys.CUFF_SIZE_STANDARD, "Standard");
		addMapped(list, ClinicalKeys.CUFF_SIZE_LARGE, "Large");
		addMapped(list, ClinicalKeys.CUFF_SIZE_SMALL, "Small");
		addMapped(list, ClinicalKeys.CUFF_SIZE_PAEDIATRIC, "Paediatric");
		return list;
	}

	/** The Korotkoff sounds the diastolic can be taken at, as ReadCode/label choices. */
	public static AnswerMap getKorotkoffSoundList()
	{
		AnswerMap list = new AnswerMap();
		addMapped(list, ClinicalKeys.KOROTKOFF_SOUND_4, "Korotkoff sound 4");
		addMapped(list, ClinicalKeys.KOROTKOFF_SOUND_5, "Korotkoff sound 5");
		return list;
	}

	/** The laterality codes mapped to the LATERALITY key, as ReadCode/description choices. */
	public static AnswerMap getLateralityList()
	{
		AnswerMap list = new AnswerMap();
		DataList codes = CodeMapping.findMappings(ClinicalKeys.LATERALITY);
		for (int i = 0; i < codes.size(); i++)
		{
			ReadCode code = (ReadCode) codes.get(i);
			list.addLabelled(code, code.getDescription());
		}
		return list;
	}

	private static void addMapped(AnswerMap list, String key, String label)
	{
		list.addLabelled(CodeMapping.findSingleCodeMapping(key, false), label);
	}

	/**
	 * "120 / 80"; a missing side is left blank ("120 / "), and no values give "".
	 */
	public String format()
	{
		return BloodPressureEntry.formatPair(systolic, diastolic);
	}

	/** True until both values are entered. */
	public boolean isIncomplete()
	{
		return systolic == -1 || diastolic == -1;
	}

	/**
	 * Records the reading on event: a coded entry for each value, the laterality and body region
	 * as qualifiers of the systolic entry, and the cuff size and Korotkoff sound as coded entries.
	 * The notes go on the systolic entry.
	 */
	public void saveReading(Patient patient, Event event)
	{
		ClinicalEvent systolicEntry = createValue(patient, event, type.getSystolicKey(), systolic, notes);
		createValue(patient, event, type.getDiastolicKey(), diastolic, null);
		if (systolicEntry != null)
		{
			if (laterality != null)
				QualifiedDiagnosis.create(patient, systolicEntry, laterality.getCode(), LATERALITY_SECTION);
			if (bodyRegion != null)
				QualifiedDiagnosis.create(patient, systolicEntry, bodyRegion.getCode(), BODY_REGION_SECTION);
		}
		if (cuffSize != null)
			ClinicalEvent.createWithEvent(cuffSize.getCode(), null, patient, event);
		if (korotkoffSound != null)
			ClinicalEvent.createWithEvent(korotkoffSound.getCode(), null, patient, event);
	}

	private static ClinicalEvent createValue(Patient patient, Event event, String key, int value, String notes)
	{
		ReadCode code = CodeMapping.findCodeMapping(key);
		if (code == null || value == -1)
			return null;
		ClinicalEvent entry = ClinicalEvent.createWithEvent(code.getCode(), notes, patient, event);
		entry.setNumericValue(value);
		return entry;
	}

	public int getSystolic()
	{
		return systolic;
	}

	public void setSystolic(int systolic)
	{
		this.systolic = systolic;
	}

	public int getDiastolic()
	{
		return diastolic;
	}

	public void setDiastolic(int diastolic)
	{
		this.diastolic = diastolic;
	}

	/** The systolic for a number input: null while not entered. */
	public Long getSystolicLong()
	{
		return systolic == -1 ? null : Long.valueOf(systolic);
	}

	public void setSystolicLong(Long value)
	{
		systolic = value == null ? -1 : value.intValue();
	}

	/** The diastolic for a number input: null while not entered. */
	public Long getDiastolicLong()
	{
		return diastolic == -1 ? null : Long.valueOf(diastolic);
	}

	public void setDiastolicLong(Long value)
	{
		diastolic = value == null ? -1 : value.intValue();
	}

	public BloodPressureType getType()
	{
		return type;
	}

	public ReadCode getLaterality()
	{
		return laterality;
	}

	public void setLaterality(ReadCode laterality)
	{
		this.laterality = laterality;
	}

	public ReadCode getBodyRegion()
	{
		return bodyRegion;
	}

	public void setBodyRegion(ReadCode bodyRegion)
	{
		this.bodyRegion = bodyRegion;
	}

	public ReadCode getCuffSize()
	{
		return cuffSize;
	}

	public void setCuffSize(ReadCode cuffSize)
	{
		this.cuffSize = cuffSize;
	}

	public ReadCode getKorotkoffSound()
	{
		return korotkoffSound;
	}

	public void setKorotkoffSound(ReadCode korotkoffSound)
	{
		this.korotkoffSound = korotkoffSound;
	}

	public String getNotes()
	{
		return notes;
	}

	public void setNotes(String notes)
	{
		this.notes = notes;
	}
}
