/*
 * Holds eight free-text consultation sections in a stored form. Setters convert text in with
 * StringUtils.toStoredForm, and getters convert it back with fromStoredForm. The raw accessors,
 * save and load pass the stored form through unchanged. load and save use the same attribute
 * names, so the two must change together. buildJournalLines walks the configured consultation
 * fields, maps each field id to one raw section and builds a bold-labelled HTML line for each
 * populated section. toHtml joins those lines, and the Session2 offline and layout settings change
 * the labels and spacing.
 */
package app.clinical;

/**
 * A consultation note made of several free text sections, such as History, Examination, Diagnoses and Plans,
 * stored as attributes of a single XML tag.
 */
public class ConsultationNote implements ProtocolConstants3
{
	/**
	 * These are the attribute names that load reads and save writes. Renaming one means notes
	 * saved earlier no longer load that section.
	 */
	private static final String DIAGNOSES_KEY = "Diagnoses";
	private static final String PLANS_KEY = "Plans";
	private static final String HISTORY_KEY = "History";
	private static final String EXAMINATION_KEY = "Examination";
	private static final String CHIEF_COMPLAINT_KEY = "ChiefComplaint";
	private static final String PAST_HISTORY_KEY = "PastHistory";
	private static final String TCM_ANALYSIS_KEY = "TcmAnalysis";

	/**
	 * Every field defaults to an empty string, so a note built with the no-argument constructor
	 * reports isEmpty as true.
	 */
	private String history = "";
	private String examination = "";
	private String diagnoses = "";
	private String plans = "";
	private String chiefComplaint = "";
	private String pastHistory = "";
	private String medication = "";
	private String tcmAnalysis = "";

	public ConsultationNote()
	{
		//Empty record started
	}

	public ConsultationNote(XmlTag data)
	{
		load(data);
	}

	/**
	 * Only four sections are set here. Chief complaint, past history, medication and TCM analysis
	 * stay empty.
	 */
	public ConsultationNote(String history, String examination, String diagnoses, String plans)
	{
		this.history = StringUtils.toStoredForm(history);
		this.examination = StringUtils.toStoredForm(examination);
		this.diagnoses = StringUtils.toStoredForm(diagnoses);
		this.plans = StringUtils.toStoredForm(plans);
	}

	/**
	 * Load consultation notes from an XML value.
	 */
	public void load(XmlTag data)
	{
		// A null tag leaves every field as it was. The first six attributes are read with no
		// fallback, while medication and TCM analysis fall back to an empty string when absent.
		if (data != null)
		{
			this.history = data.getAttribute(HISTORY_KEY);
			this.examination = data.getAttribute(EXAMINATION_KEY);
			this.diagnoses = data.getAttribute(DIAGNOSES_KEY);
			this.plans = data.getAttribute(PLANS_KEY);
			this.chiefComplaint = data.getAttribute(CHIEF_COMPLAINT_KEY);
			this.pastHistory = data.getAttribute(PAST_HISTORY_KEY);
			this.medication = data.getAttributeOr("Medication", "");
			this.tcmAnalysis = data.getAttributeOr(TCM_ANALYSIS_KEY, "");
		}
	}

	/**
	 * Serialise this consultation notes object to XML
	 */
	public XmlTag save()
	{
		// Values are written exactly as held, still in stored form, under the same names load
		// reads.
		XmlTag data = new XmlTag("ConsultationNote");
		data.setAttribute(HISTORY_KEY, this.history);
		data.setAttribute(EXAMINATION_KEY, this.examination);
		data.setAttribute(DIAGNOSES_KEY, this.diagnoses);
		data.setAttribute(PLANS_KEY, this.plans);
		data.setAttribute(CHIEF_COMPLAINT_KEY, this.chiefComplaint);
		data.setAttribute(PAST_HISTORY_KEY, this.pastHistory);
		data.setAttribute("Medication", this.medication);
		data.setAttribute(TCM_ANALYSIS_KEY, this.tcmAnalysis);
		return data;
	}

	/**
	 * Lines are joined with one break, or two in the alternative layout, and nothing is added
	 * after the last line. For example, lines A and B in the alternative layout give
	 * "<HTML>A<br><br>B</HTML>". A note with no populated section gives "<HTML></HTML>".
	 */
	public String toHtml()
	{
		StringBuilder sb = new StringBuilder("<HTML>");

		DataList fields = buildJournalLines();

		for (int i = 0; i < fields.size(); i++)
		{
			if (i > 0)
			{
				sb.append("<br>");

				if (Session2.getInstance().usesAlternativeLayout())
				{
					sb.append("<br>");
				}
			}

			sb.append((String) fields.get(i));
		}

		sb.append("</HTML>");
		return sb.toString();
	}

	/**
	 * Returns the list of HTML lines representing populated fields.
	 */
	public DataList buildJournalLines()
	{
		DataList result = new DataList();

		// Field labels are requested translated only when the session is not offline.
		boolean translated = !Session2.isOfflineMode();

		// a loop over all fields and add content if exists
		DataList fields = ConsultationField.getAllFields();

		for (int i = 0, n = fields.size(); i < n; i++)
		{
			ConsultationField field = (ConsultationField) fields.get(i);
			String value = fieldText(field);

			// fieldText gives null for field ids with no matching section, and those fields are
			// skipped. Empty sections are filtered later, in addLine.
			if (value != null)
			{
				// The label is wrapped in the "{0}:" pattern, so a field label "Diagnosis" becomes
				// "Diagnosis:".
				String fieldLabel = field.getLabel(translated, 0L);
				String label = TranslationCalls.translateWithContextAndArg(
						"{0}:",
						"Consultation field journal prefix, e.g. 'Diagnosis:' or 'D:'",
						fieldLabel);

				addLine(result, label, value);
			}
		}

		return result;
	}

	private String fieldText(ConsultationField field)
	{
		// Ids 1 to 7 and 15 map to sections; any other id gives null. The raw stored text is
		// returned, not the getter's converted form.
		switch (field.getFieldId())
		{
		case 1:
			return this.rawHistory();
		case 2:
			return this.rawExamination();
		case 3:
			return this.rawDiagnoses();
		case 4:
			return this.rawPlans();
		case 5:
			return this.rawChiefComplaint();
		case 6:
			return this.rawPastHistory();
		case 7:
			return this.rawMedication();
		case 15:
			return this.rawTcmAnalysis();
		default:
			return null;
		}
	}

	private void addLine(DataList data, String label, String answer)
	{
		// Null or empty answers add no line, so the result holds only populated sections. A line
		// reads "<b>Label:</b> text", and offline mode puts a break after the label so the text
		// starts on the next line.
		if (!StringUtils.isNullOrEmpty(answer))
		{
			String line = "<b>" + label + "</b> ";

			if(Session2.isOfflineMode())
			{
				line += "<br>";
			}

			line += answer;

			data.add(line);
		}
	}

	/**
	 * Getter for history.
	 */
	public String getHistory()
	{
		// Each getter and setter pair round-trips through StringUtils. Text read from a getter is
		// in display form, not the form held in the field.
		return StringUtils.fromStoredForm(this.history);
	}

	/**
	 * Setter for history.
	 */
	public void setHistory(String history)
	{
		this.history = StringUtils.toStoredForm(history);
	}

	/**
	 * Getter for examination.
	 */
	public String getExamination()
	{
		return StringUtils.fromStoredForm(this.examination);
	}

	/**
	 * Setter for examination.
	 */
	public void setExamination(String examination)
	{
		this.examination = StringUtils.toStoredForm(examination);
	}

	/**
	 * Getter for diagnoses.
	 */
	public String getDiagnoses()
	{
		return StringUtils.fromStoredForm(this.diagnoses);
	}

	/**
	 * Setter for diagnoses.
	 */
	public void setDiagnoses(String Diagnoses)
	{
		this.diagnoses = StringUtils.toStoredForm(Diagnoses);
	}

	/**
	 * Getter for plans.
	 */
	public String getPlans()
	{
		return StringUtils.fromStoredForm(this.plans);
	}

	/**
	 * Setter for plans.
	 */
	public void setPlans(String plans)
	{
		this.plans = StringUtils.toStoredForm(plans);
	}

	public String getChiefComplaint()
	{
		return StringUtils.fromStoredForm(this.chiefComplaint);
	}

	public void setChiefComplaint(String value)
	{
		this.chiefComplaint = StringUtils.toStoredForm(value);
	}

	public String getPastHistory()
	{
		return StringUtils.fromStoredForm(this.pastHistory);
	}

	public void setPastHistory(String value)
	{
		this.pastHistory = StringUtils.toStoredForm(value);
	}

	public String getMedication()
	{
		return StringUtils.fromStoredForm(this.medication);
	}

	public void setMedication(String value)
	{
		this.medication = StringUtils.toStoredForm(value);
	}

	public String getTcmAnalysis()
	{
		return StringUtils.fromStoredForm(this.tcmAnalysis);
	}

	public void setTcmAnalysis(String value)
	{
		this.tcmAnalysis = StringUtils.toStoredForm(value);
	}

	/**
	 * The raw accessors return the stored form with no conversion. fieldText uses them to build
	 * the journal HTML.
	 */
	public String rawHistory()
	{
		return history;
	}

	public String rawExamination()
	{
		return examination;
	}

	public String rawDiagnoses()
	{
		return diagnoses;
	}

	public String rawPlans()
	{
		return plans;
	}

	public String rawChiefComplaint()
	{
		return chiefComplaint;
	}

	public String rawPastHistory()
	{
		return pastHistory;
	}

	public String rawMedication()
	{
		return medication;
	}

	public String rawTcmAnalysis()
	{
		return tcmAnalysis;
	}

	public boolean isEmpty()
	{
		// True only when all eight stored sections are null or empty.
		return StringUtils.isNullOrEmpty(history)
				&& StringUtils.isNullOrEmpty(examination)
				&& StringUtils.isNullOrEmpty(diagnoses)
				&& StringUtils.isNullOrEmpty(plans)
				&& StringUtils.isNullOrEmpty(chiefComplaint)
				&& StringUtils.isNullOrEmpty(pastHistory)
				&& StringUtils.isNullOrEmpty(medication)
				&& StringUtils.isNullOrEmpty(tcmAnalysis);
	}
}
