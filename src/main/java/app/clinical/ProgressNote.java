package app.clinical;

/**
 * A progress (observation) note on the patient: the note text, its type and the date it was made
 * final. Stored under the tag "PatientObservation".
 */
public class ProgressNote extends AbstractClinicalEntry
{
	private String notes = "";
	private String notesType = "";
	private long observationType = 0L;
	private FuzzyDate finalDate = null;

	@Override
	public String getTagName()
	{
		return "PatientObservation";
	}

	@Override
	public UniqueEntity newInstance()
	{
		return new ProgressNote();
	}

	@Override
	public void writeFields(XmlTag output, boolean saving)
	{
		output.setAttribute("Notes", notes);
		output.setAttribute("NotesType", notesType);
		output.setLongAttribute("ObservationType", observationType);
		output.setDateTimeIfNotNull("FinalDate", finalDate);
	}

	@Override
	public void readFields(XmlTag input)
	{
		notes = input.getAttributeOr("Notes", "");
		notesType = input.getAttributeOr("NotesType", "");
		observationType = input.getLongAttributeOr("ObservationType", 0L);
		finalDate = input.getDateTimeOr("FinalDate", (FuzzyDate) null);
	}

	/**
	 * Gives a new note its id and marks it for saving.
	 */
	public void finishEntry()
	{
		if (getFinalDate() == null)
		{
			setFinalDate(FuzzyDate.now());
		}
		initNew();
	}

	/**
	 * True for a note that has been made final (it has a final date); a draft has none.
	 */
	public boolean isRecentFinal()
	{
		return finalDate != null && !finalDate.isUnset();
	}

	public String getEventDateText()
	{
		return getDtEvent() == null ? "" : getDtEvent().toString();
	}

	@Override
	public String getTypeDescription()
	{
		return "Progress Note";
	}

	/** The type description, then the note's text. */
	@Override
	public DataList getSummaryLines(Patient patient)
	{
		return DataList.listOf(new String[] { getTypeDescription(), notes });
	}

	@Override
	public String getShortSummaryWeightings()
	{
		return "%1;%1";
	}

	public String getProgressNoteText()
	{
		return notes;
	}

	public void setNotes(String notes)
	{
		this.notes = notes == null ? "" : notes;
	}

	public String getNotesType()
	{
		return notesType;
	}

	public void setNotesType(String notesType)
	{
		this.notesType = notesType == null ? "" : notesType;
	}

	public long getObservationType()
	{
		return observationType;
	}

	public void setObservationType(long observationType)
	{
		this.observationType = observationType;
	}

	public FuzzyDate getFinalDate()
	{
		return finalDate;
	}

	public void setFinalDate(FuzzyDate finalDate)
	{
		this.finalDate = finalDate;
	}
}
